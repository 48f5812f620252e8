/*
 * Puts a PacJobRefuelList into an Android Parcel and restores it, with getParcel returning the
 * wrapped list response. Each top-level call gets a new IdentityCollection that write and read
 * share with PacJobRefuel$$Parcelable for the elements. An instance met twice is therefore sent
 * once and then referenced by key. Fields travel as identity, data list, hasMoreData, dataTotal,
 * success and error, and both methods must keep that order.
 */
package dev.ttx.api.model.customresponse;

import android.os.Parcel;
import android.os.Parcelable;

import dev.ttx.api.model.PacJobRefuel;
import dev.ttx.api.model.PacJobRefuel$$Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PacJobRefuelList$$Parcelable implements Parcelable, ParcelWrapper<PacJobRefuelList> {

    private PacJobRefuelList pacJobRefuelList$$0;

    public PacJobRefuelList$$Parcelable(PacJobRefuelList pacJobRefuelList$$2) {
        this.pacJobRefuelList$$0 = pacJobRefuelList$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(pacJobRefuelList$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * Writes all fields on first sight of the object in this pass, and only its key on any repeat.
     * A null list becomes -1, a list of three becomes 3 followed by the three elements.
     */
    public static void write(PacJobRefuelList pacJobRefuelList$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityCollection$$0) {
        int identity$$0 = identityCollection$$0.getKey(pacJobRefuelList$$1);
        if (identity$$0 != -1) {// Write the reference to the identity collection.
            parcel$$1.writeInt(identity$$0);
        } else {// There is not yet a reference so create the Parcelable representation.
            // The key that put assigns is written ahead of the fields so read can file the rebuilt
            // object under it.
            parcel$$1.writeInt(identityCollection$$0.put(pacJobRefuelList$$1));
            if (pacJobRefuelList$$1.data == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(pacJobRefuelList$$1.data.size());
                for (PacJobRefuel pacJobRefuel$$0 : pacJobRefuelList$$1.data) {
                    PacJobRefuel$$Parcelable.write(pacJobRefuel$$0, parcel$$1, flags$$0, identityCollection$$0);
                }
            }
            parcel$$1.writeInt(pacJobRefuelList$$1.hasMoreData ? 1 : 0);
            parcel$$1.writeLong(pacJobRefuelList$$1.dataTotal);
            // Null success writes -1 alone; otherwise 1 and then the value as 1 or 0.
            if (pacJobRefuelList$$1.success == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(1);
                parcel$$1.writeInt(pacJobRefuelList$$1.success ? 1 : 0);
            }
            parcel$$1.writeString(pacJobRefuelList$$1.error);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public PacJobRefuelList getParcel() {
        return pacJobRefuelList$$0;
    }

    public static final Parcelable.Creator<PacJobRefuelList$$Parcelable> CREATOR = new Creator<PacJobRefuelList$$Parcelable>() {
        @Override
        public PacJobRefuelList$$Parcelable createFromParcel(Parcel parcel$$2) {
            return new PacJobRefuelList$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public PacJobRefuelList$$Parcelable[] newArray(int size) {
            return new PacJobRefuelList$$Parcelable[size];
        }
    };

    /**
     * Reconstructs a PacJobRefuelList, or returns the one already built for the same identity
     * number in this pass.
     */
    public static PacJobRefuelList read(Parcel parcel$$3, IdentityCollection identityCollection$$1) {
        int identity$$1 = parcel$$3.readInt();
        if (identityCollection$$1.containsKey(identity$$1)) {
            // Reaching a key that is reserved but not yet filled means the object is still being
            // built, so deserialization stops with an exception.
            if (identityCollection$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (PacJobRefuelList) identityCollection$$1.get(identity$$1);
        }
        // The object is registered before its elements are read so back-references from them
        // resolve to it.
        int key$$0 = identityCollection$$1.reserve();
        PacJobRefuelList pacJobRefuelList$$2 = new PacJobRefuelList();
        identityCollection$$1.put(key$$0, pacJobRefuelList$$2);
        int size$$0 = parcel$$3.readInt();
        List<PacJobRefuel> data$$0;
        // A negative size restores a null list rather than an empty one.
        if (size$$0 < 0) {
            data$$0 = null;
        } else {
            data$$0 = new ArrayList<PacJobRefuel>(size$$0);
            for (int i$$0 = 0; i$$0 < size$$0; i$$0++) {
                PacJobRefuel pacJobRefuel$$0 = PacJobRefuel$$Parcelable.read(parcel$$3, identityCollection$$1);
                data$$0.add(pacJobRefuel$$0);
            }
        }
        pacJobRefuelList$$2.data = data$$0;
        pacJobRefuelList$$2.hasMoreData = parcel$$3.readInt() == 1;
        pacJobRefuelList$$2.dataTotal = parcel$$3.readLong();
        // Reads a marker, then a value only when the marker is not negative; -1 gives null.
        pacJobRefuelList$$2.success = (parcel$$3.readInt() < 0 ? null : parcel$$3.readInt() == 1);
        pacJobRefuelList$$2.error = parcel$$3.readString();
        // Records the finished object under the identity number read first, for later references
        // in this pass.
        identityCollection$$1.put(identity$$1, pacJobRefuelList$$2);
        return pacJobRefuelList$$2;
    }
}
