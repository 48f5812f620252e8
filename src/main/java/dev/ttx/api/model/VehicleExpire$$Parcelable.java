/*
 * Converts a VehicleExpire to and from a Parcel, writing its IMEI string directly and each of its
 * four Expire records through VehicleExpire$Expire$$Parcelable. All of these calls share the
 * caller's IdentityCollection. If the same Expire object fills more than one slot, it is written
 * once and later slots carry only its identity, so the reader gets one shared instance back. The
 * stream order is insurance, act, payExpire, imei, tax, which differs from the field declaration
 * order. read must follow that stream order exactly.
 */
package dev.ttx.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class VehicleExpire$$Parcelable
    implements Parcelable, ParcelWrapper<VehicleExpire>
{

    /**
     * The instance that writeToParcel serializes and getParcel returns.
     */
    private VehicleExpire vehicleExpire$$0;
    public static final Creator<VehicleExpire$$Parcelable> CREATOR = new Creator<VehicleExpire$$Parcelable>() {


        // A fresh identity table is used for each top-level read, so identities cannot leak
        // between parcels.
        public VehicleExpire$$Parcelable createFromParcel(Parcel parcel$$0) {
            return new VehicleExpire$$Parcelable(VehicleExpire$$Parcelable.read(parcel$$0, (new IdentityCollection())));
        }

        public VehicleExpire$$Parcelable[] newArray(int size$$0) {
            return new VehicleExpire$$Parcelable[size$$0] ;
        }

    }
    ;

    public VehicleExpire$$Parcelable(VehicleExpire vehicleExpire$$1) {
        vehicleExpire$$0 = vehicleExpire$$1;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(vehicleExpire$$0, parcel$$0, flags, (new IdentityCollection()));
    }

    /**
     * When this is called from Vehicle$$Parcelable.write, the identity table passed in is the
     * Vehicle's, so numbering continues across the whole object graph.
     */
    public static void write(VehicleExpire vehicleExpire$$1, Parcel parcel$$0, int flags, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0 .getKey(vehicleExpire$$1);
        // This VehicleExpire was already written in this stream, so only its identity goes out.
        if (identity$$0 != -1) {
            parcel$$0 .writeInt(identity$$0);
        } else {
            // The identity is assigned and written first; the four Expire records and the IMEI
            // string then follow in this fixed order.
            parcel$$0 .writeInt(identityMap$$0 .put(vehicleExpire$$1));
            // insurance is written first even though payExpire is declared first; read depends on
            // this order.
            VehicleExpire$Expire$$Parcelable.write(vehicleExpire$$1 .insurance, parcel$$0, flags, identityMap$$0);
            VehicleExpire$Expire$$Parcelable.write(vehicleExpire$$1 .act, parcel$$0, flags, identityMap$$0);
            VehicleExpire$Expire$$Parcelable.write(vehicleExpire$$1 .payExpire, parcel$$0, flags, identityMap$$0);
            parcel$$0 .writeString(vehicleExpire$$1 .imei);
            // tax comes after the IMEI string, so a reader that skipped imei would read the
            // string's bytes as an Expire identity.
            VehicleExpire$Expire$$Parcelable.write(vehicleExpire$$1 .tax, parcel$$0, flags, identityMap$$0);
        }
    }

    public int describeContents() {
        return  0;
    }

    public VehicleExpire getParcel() {
        return vehicleExpire$$0;
    }

    /**
     * Three locals hold the first three Expire records, while tax is assigned directly. Either
     * way, the values come from the same shared identity table.
     */
    public static VehicleExpire read(Parcel parcel$$0, IdentityCollection identityMap$$1) {
        VehicleExpire vehicleExpire$$2;
        VehicleExpire.Expire expire$$0;
        VehicleExpire.Expire expire$$1;
        VehicleExpire.Expire expire$$2;
        int identity$$1 = parcel$$0 .readInt();
        if (identityMap$$1 .containsKey(identity$$1)) {
            // The identity's slot is still reserved, which means a reference points to an object
            // that cannot be returned yet.
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((VehicleExpire) identityMap$$1 .get(identity$$1));
        } else {
            // The empty VehicleExpire is reserved and stored first, so nested records can refer
            // back to it during the reads below.
            int index$$0 = identityMap$$1 .reserve();
            vehicleExpire$$2 = new VehicleExpire();
            identityMap$$1 .put(index$$0, vehicleExpire$$2);
            // The reads mirror the write order: insurance, act, payExpire, imei, tax.
            expire$$0 = VehicleExpire$Expire$$Parcelable.read(parcel$$0, identityMap$$1);
            vehicleExpire$$2 .insurance = expire$$0;
            expire$$1 = VehicleExpire$Expire$$Parcelable.read(parcel$$0, identityMap$$1);
            vehicleExpire$$2 .act = expire$$1;
            expire$$2 = VehicleExpire$Expire$$Parcelable.read(parcel$$0, identityMap$$1);
            vehicleExpire$$2 .payExpire = expire$$2;
            vehicleExpire$$2 .imei = parcel$$0 .readString();
            vehicleExpire$$2 .tax = VehicleExpire$Expire$$Parcelable.read(parcel$$0, identityMap$$1);
            // The object is registered under the identity read from the stream, so back-references
            // to it resolve.
            identityMap$$1 .put(identity$$1, vehicleExpire$$2);
            return vehicleExpire$$2;
        }
    }

}
