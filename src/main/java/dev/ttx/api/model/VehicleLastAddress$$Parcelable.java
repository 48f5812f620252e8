/*
 * Sends a VehicleLastAddress through an Android Parcel as an int key followed by its address and
 * latLng strings, and rebuilds it from the same layout. writeToParcel and CREATOR.createFromParcel
 * each create a new IdentityCollection for the static write and read. Those methods can also run
 * against a shared collection, so a repeated instance is stored once and restored as the same
 * object.
 */
package dev.ttx.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for VehicleLastAddress. write and read must handle the same fields in the same
 * order.
 */
public class VehicleLastAddress$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ttx.api.model.VehicleLastAddress>
{

    /**
     * The wrapped value passed to the constructor and returned by getParcel.
     */
    private dev.ttx.api.model.VehicleLastAddress vehicleLastAddress$$0;

    public VehicleLastAddress$$Parcelable(dev.ttx.api.model.VehicleLastAddress vehicleLastAddress) {
        vehicleLastAddress$$0 = vehicleLastAddress;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(vehicleLastAddress$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(dev.ttx.api.model.VehicleLastAddress vehicleLastAddress, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // -1 marks an address not yet written with this collection.
        int identity = identityCollection .getKey(vehicleLastAddress);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            // Both fields are strings, so swapping their order on one side would not fail. It
            // would silently exchange address and latLng on the other side.
            parcel .writeInt(identityCollection .put(vehicleLastAddress));
            parcel .writeString(vehicleLastAddress.address);
            parcel .writeString(vehicleLastAddress.latLng);
        }
    }

    @Override
    public dev.ttx.api.model.VehicleLastAddress getParcel() {
        return vehicleLastAddress$$0;
    }

    public static final Parcelable.Creator<dev.ttx.api.model.VehicleLastAddress$$Parcelable> CREATOR = new Parcelable.Creator<dev.ttx.api.model.VehicleLastAddress$$Parcelable>() {


        @Override
        public dev.ttx.api.model.VehicleLastAddress$$Parcelable createFromParcel(Parcel parcel) {
            return new dev.ttx.api.model.VehicleLastAddress$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public dev.ttx.api.model.VehicleLastAddress$$Parcelable[] newArray(int size) {
            return new dev.ttx.api.model.VehicleLastAddress$$Parcelable[size] ;
        }

    }
    ;

    public static dev.ttx.api.model.VehicleLastAddress read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel .readInt();
        // An existing key yields the earlier object. A key still reserved means its read has not
        // completed, and it raises ParcelerRuntimeException.
        if (identityCollection .containsKey(identity)) {
            if (identityCollection .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((dev.ttx.api.model.VehicleLastAddress) identityCollection .get(identity));
        }
        // Reserving a key and storing the new object before reading its fields registers the
        // object as soon as it exists.
        int reservation = identityCollection .reserve();
        dev.ttx.api.model.VehicleLastAddress vehicleLastAddress;
        vehicleLastAddress = new dev.ttx.api.model.VehicleLastAddress();
        identityCollection .put(reservation, vehicleLastAddress);
        vehicleLastAddress .address = parcel .readString();
        vehicleLastAddress .latLng = parcel .readString();
        // Maps the stream's key to the finished object, so later references to it resolve.
        identityCollection .put(identity, vehicleLastAddress);
        return vehicleLastAddress;
    }

    @Override
    public int describeContents() {
        return  0;
    }

}
