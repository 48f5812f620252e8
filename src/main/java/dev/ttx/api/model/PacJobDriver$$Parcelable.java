/*
 * Carries a PacJobDriver through an Android Parcel by writing its eight fields and reading them
 * back in the same fixed order. writeToParcel and the CREATOR each start a fresh
 * IdentityCollection and pass it to the static write and read. Other wrappers can call write and
 * read with a shared collection. The collection gives each instance an integer key, so an instance
 * met again in the same parcel is stored as its key alone and comes back as the same object.
 */
package dev.ttx.api.model;

import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class PacJobDriver$$Parcelable implements Parcelable, ParcelWrapper<dev.ttx.api.model.PacJobDriver> {

private dev.ttx.api.model.PacJobDriver pacJobDriver$$0;

public PacJobDriver$$Parcelable(dev.ttx.api.model.PacJobDriver pacJobDriver$$2) {
    this.pacJobDriver$$0 = pacJobDriver$$2;
}

@Override
public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    write(pacJobDriver$$0, parcel$$0, flags, new IdentityCollection());
}

public static void write(dev.ttx.api.model.PacJobDriver pacJobDriver$$1, android.os.Parcel parcel$$1, int flags$$0, org.parceler.IdentityCollection identity$$0) {
    // getKey returns -1 when this instance has not yet been written with this collection.
    // Otherwise only its existing key goes into the parcel.
    int identity$$1 = identity$$0.getKey(pacJobDriver$$1);
    if (identity$$1 != -1) {
        parcel$$1.writeInt(identity$$1);
    } else {
        // put registers the instance and returns its new key. That key is written ahead of the
        // fields so that read can tell a first appearance from a repeat.
        parcel$$1.writeInt(identity$$0.put(pacJobDriver$$1));
        // The write order here (vendorType, number, driverId, name, typeName, imei, id,
        // tailerName) must match the read order exactly. Parcel values are positional, so any
        // mismatch shifts every later field.
        parcel$$1.writeString(pacJobDriver$$1.vendorType);
        parcel$$1.writeString(pacJobDriver$$1.number);
        parcel$$1.writeInt(pacJobDriver$$1.driverId);
        parcel$$1.writeString(pacJobDriver$$1.name);
        parcel$$1.writeString(pacJobDriver$$1.typeName);
        parcel$$1.writeString(pacJobDriver$$1.imei);
        parcel$$1.writeInt(pacJobDriver$$1.id);
        parcel$$1.writeString(pacJobDriver$$1.tailerName);
    }
}

@Override
public int describeContents() {
    return 0;
}

@Override
public dev.ttx.api.model.PacJobDriver getParcel() {
    return pacJobDriver$$0;
}

@SuppressWarnings("unchecked")
public static dev.ttx.api.model.PacJobDriver read(android.os.Parcel parcel$$2, org.parceler.IdentityCollection identity$$2) {
    int identity$$3 = parcel$$2.readInt();
    // A key already in the collection means the instance was read earlier in this parcel, so that
    // object is returned instead of a new one.
    if (identity$$2.containsKey(identity$$3)) {
        // A key that is reserved but not yet filled belongs to an object still being built, which
        // means a reference loop cannot be resolved.
        if (identity$$2.isReserved(identity$$3)) {
            throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        return (dev.ttx.api.model.PacJobDriver) identity$$2.get(identity$$3);
    }
    // The empty object is registered before its fields are read, so any nested read that refers
    // back to it finds it.
    int identity$$4 = identity$$2.reserve();
    dev.ttx.api.model.PacJobDriver pacJobDriver$$3 = new dev.ttx.api.model.PacJobDriver();
    identity$$2.put(identity$$4, pacJobDriver$$3);
    pacJobDriver$$3.vendorType = parcel$$2.readString();
    pacJobDriver$$3.number = parcel$$2.readString();
    pacJobDriver$$3.driverId = parcel$$2.readInt();
    pacJobDriver$$3.name = parcel$$2.readString();
    pacJobDriver$$3.typeName = parcel$$2.readString();
    pacJobDriver$$3.imei = parcel$$2.readString();
    pacJobDriver$$3.id = parcel$$2.readInt();
    pacJobDriver$$3.tailerName = parcel$$2.readString();
    // The object is also stored under the key taken from the parcel, so later occurrences of that
    // key resolve to it.
    identity$$2.put(identity$$3, pacJobDriver$$3);
    return pacJobDriver$$3;
}

public static final Parcelable.Creator<dev.ttx.api.model.PacJobDriver$$Parcelable> CREATOR = new Parcelable.Creator<dev.ttx.api.model.PacJobDriver$$Parcelable>() {

    @Override
    public dev.ttx.api.model.PacJobDriver$$Parcelable createFromParcel(android.os.Parcel parcel$$3) {
        // Each top-level unparcel uses its own IdentityCollection, so keys are never shared across
        // separate parcels.
        return new dev.ttx.api.model.PacJobDriver$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }

    @Override
    public dev.ttx.api.model.PacJobDriver$$Parcelable[] newArray(int size) {
        return new dev.ttx.api.model.PacJobDriver$$Parcelable[size];
    }
};
}
