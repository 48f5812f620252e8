/*
 * Moves an OfficeWorkTimeLocation, an id and a name, across an Android Parcel. write sends an
 * identity key and, the first time an instance is seen in the given IdentityCollection, the id and
 * then the name. read takes the key and returns the instance already built for it or builds a new
 * one from the two fields that follow. writeToParcel and the CREATOR each begin with an empty
 * collection, so a location parcelled alone always carries its fields.
 */
package dev.ttx.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for OfficeWorkTimeLocation. write and read must handle the same fields in the same
 * order.
 */
public class OfficeWorkTimeLocation$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ttx.api.model.OfficeWorkTimeLocation>
{

    private dev.ttx.api.model.OfficeWorkTimeLocation officeWorkTimeLocation$$0;

    public OfficeWorkTimeLocation$$Parcelable(dev.ttx.api.model.OfficeWorkTimeLocation officeWorkTimeLocation) {
        officeWorkTimeLocation$$0 = officeWorkTimeLocation;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(officeWorkTimeLocation$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(dev.ttx.api.model.OfficeWorkTimeLocation officeWorkTimeLocation, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // getKey returns -1 for a location not yet written through this collection; any other
        // value is its earlier key and is written alone.
        int identity = identityCollection .getKey(officeWorkTimeLocation);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            parcel .writeInt(identityCollection .put(officeWorkTimeLocation));
            parcel .writeInt(officeWorkTimeLocation.id);
            parcel .writeString(officeWorkTimeLocation.name);
        }
    }

    @Override
    public dev.ttx.api.model.OfficeWorkTimeLocation getParcel() {
        return officeWorkTimeLocation$$0;
    }

    public static final Parcelable.Creator<dev.ttx.api.model.OfficeWorkTimeLocation$$Parcelable> CREATOR = new Parcelable.Creator<dev.ttx.api.model.OfficeWorkTimeLocation$$Parcelable>() {


        @Override
        public dev.ttx.api.model.OfficeWorkTimeLocation$$Parcelable createFromParcel(Parcel parcel) {
            // createFromParcel wraps the result of read, so getParcel on the new wrapper returns
            // the rebuilt location.
            return new dev.ttx.api.model.OfficeWorkTimeLocation$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public dev.ttx.api.model.OfficeWorkTimeLocation$$Parcelable[] newArray(int size) {
            // newArray only allocates; each slot stays null until the caller fills it.
            return new dev.ttx.api.model.OfficeWorkTimeLocation$$Parcelable[size] ;
        }

    }
    ;

    public static dev.ttx.api.model.OfficeWorkTimeLocation read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel .readInt();
        // A key seen before returns the existing instance, unless it is still only reserved, in
        // which case read throws ParcelerRuntimeException instead of returning a partly filled
        // object.
        if (identityCollection .containsKey(identity)) {
            if (identityCollection .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((dev.ttx.api.model.OfficeWorkTimeLocation) identityCollection .get(identity));
        }
        int reservation = identityCollection .reserve();
        dev.ttx.api.model.OfficeWorkTimeLocation officeWorkTimeLocation;
        officeWorkTimeLocation = new dev.ttx.api.model.OfficeWorkTimeLocation();
        // The new location is held in a reserved slot while id and name are read in write's order,
        // then stored under the parcel's key.
        identityCollection .put(reservation, officeWorkTimeLocation);
        officeWorkTimeLocation .id = parcel .readInt();
        officeWorkTimeLocation .name = parcel .readString();
        identityCollection .put(identity, officeWorkTimeLocation);
        return officeWorkTimeLocation;
    }

    @Override
    public int describeContents() {
        // 0: nothing written here is a file descriptor.
        return  0;
    }

}
