/*
 * Converts a Poi to and from an Android Parcel one field at a time, so it can be passed through
 * Parcelable APIs. writeToParcel and the CREATOR each start with an empty IdentityCollection and
 * then call the static write and read. Other wrappers can call those two methods directly and pass
 * in an identity table they share. Every record begins with an identity integer. The first time an
 * object appears, its nine fields follow that integer; later appearances write only the integer.
 */
package dev.ttx.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Poi$$Parcelable
    implements Parcelable, ParcelWrapper<Poi>
{

    /**
     * The instance that writeToParcel serializes and getParcel returns.
     */
    private Poi poi$$0;
    public static final Creator<Poi$$Parcelable> CREATOR = new Creator<Poi$$Parcelable>() {


        // Each top-level unparcel gets its own identity table, so identities from one parcel never
        // resolve against objects from another.
        public Poi$$Parcelable createFromParcel(Parcel parcel$$0) {
            return new Poi$$Parcelable(Poi$$Parcelable.read(parcel$$0, (new IdentityCollection())));
        }

        public Poi$$Parcelable[] newArray(int size$$0) {
            return new Poi$$Parcelable[size$$0] ;
        }

    }
    ;

    public Poi$$Parcelable(Poi poi$$1) {
        poi$$0 = poi$$1;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(poi$$0, parcel$$0, flags, (new IdentityCollection()));
    }

    /**
     * This method is static so an enclosing wrapper can embed a Poi in its own stream and share
     * one identity table. No type tag is written, so the reader must already know that a Poi comes
     * next.
     */
    public static void write(Poi poi$$1, Parcel parcel$$0, int flags, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0 .getKey(poi$$1);
        // This object was already written in this stream, so only its identity goes out, and read
        // returns the earlier instance for it.
        if (identity$$0 != -1) {
            parcel$$0 .writeInt(identity$$0);
        } else {
            // put assigns this object a new identity, which is written ahead of its fields.
            parcel$$0 .writeInt(identityMap$$0 .put(poi$$1));
            // The field order from here down is the wire format and must match read exactly. For
            // example, writing poiName before poiAddress here would swap the two strings on the
            // reading side.
            parcel$$0 .writeString(poi$$1 .poiTypeName);
            parcel$$0 .writeDouble(poi$$1 .radiusDistance);
            parcel$$0 .writeString(poi$$1 .poiAddress);
            parcel$$0 .writeString(poi$$1 .poiName);
            parcel$$0 .writeInt(poi$$1 .poiOrder);
            parcel$$0 .writeDouble(poi$$1 .poiRadius);
            parcel$$0 .writeInt(poi$$1 .poiTypeId);
            parcel$$0 .writeInt(poi$$1 .poiId);
            parcel$$0 .writeString(poi$$1 .poiLatlng);
        }
    }

    /**
     * Returns 0 because no special contents such as file descriptors are written.
     */
    public int describeContents() {
        return  0;
    }

    public Poi getParcel() {
        return poi$$0;
    }

    public static Poi read(Parcel parcel$$0, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$0 .readInt();
        // An identity that has been seen before means a back-reference to an object already read
        // in this stream.
        if (identityMap$$1 .containsKey(identity$$1)) {
            // A slot that is still reserved means the object is referenced before it can exist,
            // and no instance can be returned for it.
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((Poi) identityMap$$1 .get(identity$$1));
        } else {
            // A slot is reserved and the empty Poi is stored before its fields are read, so any
            // nested reference to it can resolve to this instance.
            int index$$0 = identityMap$$1 .reserve();
            Poi poi$$2 = new Poi();
            identityMap$$1 .put(index$$0, poi$$2);
            // Reads happen in the same order as the writes in write: string, double, string,
            // string, int, double, int, int, string.
            poi$$2 .poiTypeName = parcel$$0 .readString();
            poi$$2 .radiusDistance = parcel$$0 .readDouble();
            poi$$2 .poiAddress = parcel$$0 .readString();
            poi$$2 .poiName = parcel$$0 .readString();
            poi$$2 .poiOrder = parcel$$0 .readInt();
            poi$$2 .poiRadius = parcel$$0 .readDouble();
            poi$$2 .poiTypeId = parcel$$0 .readInt();
            poi$$2 .poiId = parcel$$0 .readInt();
            poi$$2 .poiLatlng = parcel$$0 .readString();
            // The object is also registered under the identity taken from the stream, so later
            // back-references with that number return it.
            identityMap$$1 .put(identity$$1, poi$$2);
            return poi$$2;
        }
    }

}
