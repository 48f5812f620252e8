/*
 * Flattens a PacJobTripDetail into an Android Parcel and rebuilds it, so the object can cross
 * Bundle or Intent boundaries as a Parcelable. The instance wrapper hands off to the static write
 * and read methods. These share one IdentityCollection across the whole object graph, so each
 * object is written in full once and any later occurrence is written as its identity key alone.
 * Nested Hub, PacJobForInTrip and Poi values go through their own wrappers' static write and read
 * with the same collection. Read must consume the fields in exactly the order write emits them.
 */
package dev.ttx.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PacJobTripDetail$$Parcelable implements Parcelable, ParcelWrapper<dev.ttx.api.model.PacJobTripDetail> {

    /**
     * The wrapped model, serialized by writeToParcel and returned unchanged by getParcel.
     */
    private dev.ttx.api.model.PacJobTripDetail pacJobTripDetail$$0;

    public PacJobTripDetail$$Parcelable(dev.ttx.api.model.PacJobTripDetail pacJobTripDetail$$2) {
        pacJobTripDetail$$0 = pacJobTripDetail$$2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        // Each top-level write starts a fresh IdentityCollection, so identity keys only have
        // meaning within one parcel.
        write(pacJobTripDetail$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(dev.ttx.api.model.PacJobTripDetail pacJobTripDetail$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
        // getKey returns -1 for an object not yet seen in this write. Any other value means the
        // object was already written in full, so only its key goes out; if the same detail appears
        // twice in one graph, the second occurrence costs a single int.
        int identity$$0 = identityMap$$0.getKey(pacJobTripDetail$$1);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            // put registers the object and returns its new key, which is written ahead of the
            // fields so read can register the rebuilt instance under that key.
            parcel$$1.writeInt(identityMap$$0.put(pacJobTripDetail$$1));
            // From here the order defines the wire layout: Date (via Java serialization), hub,
            // rtId, pacJob, checkInSignaturePath, pacId, id, poi, type, order. Adding, removing or
            // reordering a field needs the same change in read.
            parcel$$1.writeSerializable(pacJobTripDetail$$1.checkInSignatureTime);
            Hub$$Parcelable.write(((pacJobTripDetail$$1)).hub, parcel$$1, flags, identityMap$$0);
            parcel$$1.writeInt(((pacJobTripDetail$$1)).rtId);
            PacJobForInTrip$$Parcelable.write(((pacJobTripDetail$$1)).pacJob, parcel$$1, flags, identityMap$$0);
            parcel$$1.writeString(((pacJobTripDetail$$1)).checkInSignaturePath);
            parcel$$1.writeInt(((pacJobTripDetail$$1)).pacId);
            parcel$$1.writeInt(((pacJobTripDetail$$1)).id);
            Poi$$Parcelable.write(((pacJobTripDetail$$1)).poi, parcel$$1, flags, identityMap$$0);
            parcel$$1.writeInt(((pacJobTripDetail$$1)).type);
            parcel$$1.writeInt(((pacJobTripDetail$$1)).order);
        }
    }

    @Override
    public PacJobTripDetail getParcel() {
        return pacJobTripDetail$$0;
    }

    public static final Creator<dev.ttx.api.model.PacJobTripDetail$$Parcelable> CREATOR = new Creator<dev.ttx.api.model.PacJobTripDetail$$Parcelable>() {

        @Override
        public PacJobTripDetail$$Parcelable[] newArray(int size$$0) {
            return new dev.ttx.api.model.PacJobTripDetail$$Parcelable[size$$0];
        }

        @Override
        public PacJobTripDetail$$Parcelable createFromParcel(Parcel parcel$$2) {
            // Reading also starts a fresh IdentityCollection, matching the one writeToParcel began
            // with.
            return new PacJobTripDetail$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }
    };

    public static dev.ttx.api.model.PacJobTripDetail read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
        // The leading int is the identity key from write; a key already in the collection means
        // the full object appeared earlier in this parcel.
        int identity$$1 = parcel$$3.readInt();
        if (identityMap$$1.containsKey(identity$$1)) {
            // A key that is still only reserved points at an instance whose construction has not
            // finished, so it cannot be handed out and reading stops with
            // ParcelerRuntimeException.
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (dev.ttx.api.model.PacJobTripDetail)identityMap$$1.get(identity$$1);
        } else {
            int reservation$$0 = identityMap$$1.reserve();
            dev.ttx.api.model.PacJobTripDetail pacJobTripDetail$$3 = new dev.ttx.api.model.PacJobTripDetail();
            // The empty instance fills a reserved slot before the nested Hub, PacJobForInTrip and
            // Poi reads below, which get the same collection. The serialized time is then cast
            // back to java.util.Date.
            identityMap$$1.put(reservation$$0, pacJobTripDetail$$3);
            ((pacJobTripDetail$$3)).checkInSignatureTime = (java.util.Date)parcel$$3.readSerializable();
            ((pacJobTripDetail$$3)).hub = Hub$$Parcelable.read(parcel$$3, identityMap$$1);
            ((pacJobTripDetail$$3)).rtId = parcel$$3.readInt();
            ((pacJobTripDetail$$3)).pacJob = PacJobForInTrip$$Parcelable.read(parcel$$3, identityMap$$1);
            ((pacJobTripDetail$$3)).checkInSignaturePath = parcel$$3.readString();
            ((pacJobTripDetail$$3)).pacId = parcel$$3.readInt();
            ((pacJobTripDetail$$3)).id = parcel$$3.readInt();
            ((pacJobTripDetail$$3)).poi = Poi$$Parcelable.read(parcel$$3, identityMap$$1);
            ((pacJobTripDetail$$3)).type = parcel$$3.readInt();
            ((pacJobTripDetail$$3)).order = parcel$$3.readInt();
            // Once every field is set, the instance is stored under the key read from the parcel,
            // so later references carrying that key return this object.
            identityMap$$1.put(identity$$1, pacJobTripDetail$$3);
            return pacJobTripDetail$$3;
        }
    }
}
