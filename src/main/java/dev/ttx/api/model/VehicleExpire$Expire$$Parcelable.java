/*
 * Converts a VehicleExpire.Expire to and from a Parcel. Its fields are three booleans, an expiry
 * date string and a day difference. Each boolean is stored as an int, 1 for true and 0 for false.
 * Each record starts with an identity integer, and the five fields follow only the first time the
 * object appears in the stream. The static write and read take the caller's IdentityCollection, so
 * an Expire shared between several slots of a VehicleExpire comes back as one instance.
 */
package dev.ttx.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class VehicleExpire$Expire$$Parcelable
    implements Parcelable, ParcelWrapper<VehicleExpire.Expire>
{

    /**
     * The instance that writeToParcel serializes and getParcel returns.
     */
    private VehicleExpire.Expire expire$$0;
    public static final Creator<VehicleExpire$Expire$$Parcelable> CREATOR = new Creator<VehicleExpire$Expire$$Parcelable>() {


        public VehicleExpire$Expire$$Parcelable createFromParcel(Parcel parcel$$0) {
            return new VehicleExpire$Expire$$Parcelable(VehicleExpire$Expire$$Parcelable.read(parcel$$0, (new IdentityCollection())));
        }

        public VehicleExpire$Expire$$Parcelable[] newArray(int size$$0) {
            return new VehicleExpire$Expire$$Parcelable[size$$0] ;
        }

    }
    ;

    public VehicleExpire$Expire$$Parcelable(VehicleExpire.Expire expire$$1) {
        expire$$0 = expire$$1;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(expire$$0, parcel$$0, flags, (new IdentityCollection()));
    }

    /**
     * The caller's identity table is used here, so an Expire that was already written, for example
     * one reused for both insurance and tax, becomes a bare identity.
     */
    public static void write(VehicleExpire.Expire expire$$1, Parcel parcel$$0, int flags, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0 .getKey(expire$$1);
        if (identity$$0 != -1) {
            parcel$$0 .writeInt(identity$$0);
        } else {
            // The order here is identity, then isShowAlert, isOver and isExpiredToday as ints,
            // then expireDate and dayDiff; read consumes the fields in the same order.
            parcel$$0 .writeInt(identityMap$$0 .put(expire$$1));
            // Booleans become int 1 or 0 because they are encoded with writeInt.
            parcel$$0 .writeInt(expire$$1 .isShowAlert?1 :0);
            parcel$$0 .writeInt(expire$$1 .isOver?1 :0);
            parcel$$0 .writeInt(expire$$1 .isExpiredToday?1 :0);
            parcel$$0 .writeString(expire$$1 .expireDate);
            parcel$$0 .writeInt(expire$$1 .dayDiff);
        }
    }

    public int describeContents() {
        return  0;
    }

    public VehicleExpire.Expire getParcel() {
        return expire$$0;
    }

    public static VehicleExpire.Expire read(Parcel parcel$$0, IdentityCollection identityMap$$1) {
        VehicleExpire.Expire expire$$2;
        int identity$$1 = parcel$$0 .readInt();
        // A known identity returns the instance already read, unless its slot is still only
        // reserved.
        if (identityMap$$1 .containsKey(identity$$1)) {
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((VehicleExpire.Expire) identityMap$$1 .get(identity$$1));
        } else {
            // The empty Expire is reserved and stored before its fields are read, following the
            // same pattern as the other wrappers.
            int index$$0 = identityMap$$1 .reserve();
            expire$$2 = new VehicleExpire.Expire();
            identityMap$$1 .put(index$$0, expire$$2);
            // Only the value 1 decodes to true, so a 0 or any other int read here becomes false.
            expire$$2 .isShowAlert = (parcel$$0 .readInt() == 1);
            expire$$2 .isOver = (parcel$$0 .readInt() == 1);
            expire$$2 .isExpiredToday = (parcel$$0 .readInt() == 1);
            expire$$2 .expireDate = parcel$$0 .readString();
            expire$$2 .dayDiff = parcel$$0 .readInt();
            // The object is registered under the identity read from the stream, so later
            // back-references return this instance.
            identityMap$$1 .put(identity$$1, expire$$2);
            return expire$$2;
        }
    }

}
