/*
 * Parcels a PacJobCustomer as an identity key followed by its customer id, initials, first name
 * and last name. read takes them back in that order into a new object made with the no-argument
 * constructor. Identity keys come from the IdentityCollection passed in, and writeToParcel and
 * CREATOR each start an empty one. A customer repeated within one parcel is therefore sent once
 * and restored as one instance.
 */
package dev.ttx.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for PacJobCustomer. write and read must handle the same fields in the same
 * order.
 */
public class PacJobCustomer$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ttx.api.model.PacJobCustomer>
{

    private dev.ttx.api.model.PacJobCustomer pacJobCustomer$$0;

    public PacJobCustomer$$Parcelable(dev.ttx.api.model.PacJobCustomer pacJobCustomer) {
        pacJobCustomer$$0 = pacJobCustomer;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(pacJobCustomer$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(dev.ttx.api.model.PacJobCustomer pacJobCustomer, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // -1 here means the customer has not been written in this parcel yet. Any other key is
        // written alone, with no fields after it.
        int identity = identityCollection .getKey(pacJobCustomer);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            // The key comes first, then the four fields. read consumes one int and then three
            // strings, in exactly this order.
            parcel .writeInt(identityCollection .put(pacJobCustomer));
            parcel .writeInt(pacJobCustomer.customerId);
            parcel .writeString(pacJobCustomer.customerInitials);
            parcel .writeString(pacJobCustomer.customerFirstName);
            parcel .writeString(pacJobCustomer.customerLastName);
        }
    }

    @Override
    public dev.ttx.api.model.PacJobCustomer getParcel() {
        return pacJobCustomer$$0;
    }

    public static final Parcelable.Creator<dev.ttx.api.model.PacJobCustomer$$Parcelable> CREATOR = new Parcelable.Creator<dev.ttx.api.model.PacJobCustomer$$Parcelable>() {


        @Override
        public dev.ttx.api.model.PacJobCustomer$$Parcelable createFromParcel(Parcel parcel) {
            return new dev.ttx.api.model.PacJobCustomer$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public dev.ttx.api.model.PacJobCustomer$$Parcelable[] newArray(int size) {
            return new dev.ttx.api.model.PacJobCustomer$$Parcelable[size] ;
        }

    }
    ;

    public static dev.ttx.api.model.PacJobCustomer read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel .readInt();
        // A known key returns the existing object without reading fields. A key that is still only
        // reserved throws, because its object is unfinished.
        if (identityCollection .containsKey(identity)) {
            if (identityCollection .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((dev.ttx.api.model.PacJobCustomer) identityCollection .get(identity));
        }
        int reservation = identityCollection .reserve();
        dev.ttx.api.model.PacJobCustomer pacJobCustomer;
        pacJobCustomer = new dev.ttx.api.model.PacJobCustomer();
        // The object is stored under its reservation before the reads, so lookups made during them
        // find a built object.
        identityCollection .put(reservation, pacJobCustomer);
        pacJobCustomer .customerId = parcel .readInt();
        pacJobCustomer .customerInitials = parcel .readString();
        pacJobCustomer .customerFirstName = parcel .readString();
        pacJobCustomer .customerLastName = parcel .readString();
        // The object is also registered under the key from the parcel, for later back references.
        identityCollection .put(identity, pacJobCustomer);
        return pacJobCustomer;
    }

    @Override
    public int describeContents() {
        return  0;
    }

}
