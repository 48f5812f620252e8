/*
 * Converts a PacJobTripList to and from an Android Parcel; getParcel returns the wrapped response.
 * writeToParcel and CREATOR each create one IdentityCollection and pass it through write and read
 * into PacJobTrip$$Parcelable for every trip. A trip or list appearing twice is therefore
 * serialized once and later referenced by number. The order is identity, data list, hasMoreData,
 * dataTotal, success and error, and read must mirror write exactly.
 */
package dev.ttx.api.model.customresponse;

import android.os.Parcel;
import android.os.Parcelable;

import dev.ttx.api.model.PacJobTrip;
import dev.ttx.api.model.PacJobTrip$$Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PacJobTripList$$Parcelable implements Parcelable, ParcelWrapper<PacJobTripList> {

    private PacJobTripList pacJobTripList$$0;

    public PacJobTripList$$Parcelable(PacJobTripList pacJobTripList$$2) {
        this.pacJobTripList$$0 = pacJobTripList$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(pacJobTripList$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * Writes every field the first time the object is met in a pass, and only its key afterwards.
     * Example: data null, hasMoreData true, dataTotal 5 and success true give int key, int -1, int
     * 1, long 5, int 1, int 1, then error.
     */
    public static void write(PacJobTripList pacJobTripList$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityCollection$$0) {
        int identity$$0 = identityCollection$$0.getKey(pacJobTripList$$1);
        if (identity$$0 != -1) {// Write the reference to the identity collection.
            parcel$$1.writeInt(identity$$0);
        } else {// There is not yet a reference so create the Parcelable representation.
            parcel$$1.writeInt(identityCollection$$0.put(pacJobTripList$$1));
            // Size -1 tells read to restore null instead of an empty list.
            if (pacJobTripList$$1.data == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(pacJobTripList$$1.data.size());
                for (PacJobTrip pacJobTrip$$0 : pacJobTripList$$1.data) {
                    PacJobTrip$$Parcelable.write(pacJobTrip$$0, parcel$$1, flags$$0, identityCollection$$0);
                }
            }
            parcel$$1.writeInt(pacJobTripList$$1.hasMoreData ? 1 : 0);
            parcel$$1.writeLong(pacJobTripList$$1.dataTotal);
            // success is nullable, so -1 marks null and 1 precedes the 1 or 0 value.
            if (pacJobTripList$$1.success == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(1);
                parcel$$1.writeInt(pacJobTripList$$1.success ? 1 : 0);
            }
            parcel$$1.writeString(pacJobTripList$$1.error);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public PacJobTripList getParcel() {
        return pacJobTripList$$0;
    }

    public static final Parcelable.Creator<PacJobTripList$$Parcelable> CREATOR = new Creator<PacJobTripList$$Parcelable>() {
        @Override
        public PacJobTripList$$Parcelable createFromParcel(Parcel parcel$$2) {
            return new PacJobTripList$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public PacJobTripList$$Parcelable[] newArray(int size) {
            return new PacJobTripList$$Parcelable[size];
        }
    };

    /**
     * Returns the trip list for the identity number just read, building it only when this pass has
     * not produced it yet.
     */
    public static PacJobTripList read(Parcel parcel$$3, IdentityCollection identityCollection$$1) {
        int identity$$1 = parcel$$3.readInt();
        if (identityCollection$$1.containsKey(identity$$1)) {
            // A key that is reserved but still unfilled is an object mid-construction, which
            // cannot be handed out, so reading aborts.
            if (identityCollection$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (PacJobTripList) identityCollection$$1.get(identity$$1);
        }
        // Registering the new instance before its trips are read lets any trip that refers back to
        // it resolve.
        int key$$0 = identityCollection$$1.reserve();
        PacJobTripList pacJobTripList$$2 = new PacJobTripList();
        identityCollection$$1.put(key$$0, pacJobTripList$$2);
        int size$$0 = parcel$$3.readInt();
        List<PacJobTrip> data$$0;
        if (size$$0 < 0) {
            data$$0 = null;
        } else {
            data$$0 = new ArrayList<PacJobTrip>(size$$0);
            for (int i$$0 = 0; i$$0 < size$$0; i$$0++) {
                PacJobTrip pacJobTrip$$0 = PacJobTrip$$Parcelable.read(parcel$$3, identityCollection$$1);
                data$$0.add(pacJobTrip$$0);
            }
        }
        pacJobTripList$$2.data = data$$0;
        pacJobTripList$$2.hasMoreData = parcel$$3.readInt() == 1;
        pacJobTripList$$2.dataTotal = parcel$$3.readLong();
        // The value int is read only if the marker is not negative, consuming exactly what write
        // produced.
        pacJobTripList$$2.success = (parcel$$3.readInt() < 0 ? null : parcel$$3.readInt() == 1);
        pacJobTripList$$2.error = parcel$$3.readString();
        // Stores the finished list under the parcel's identity number for later references in this
        // pass.
        identityCollection$$1.put(identity$$1, pacJobTripList$$2);
        return pacJobTripList$$2;
    }
}
