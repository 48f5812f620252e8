/*
 * Moves a LastPark across an Android Parcel with the same identity-key scheme as the other
 * wrappers. LastPark declares no fields, so each instance takes up only its key. writeToParcel and
 * the CREATOR start with an empty IdentityCollection, while the static write and read accept a
 * shared one, so a caller writing a list of parks can pass one collection across all elements.
 */
package dev.ttx.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for LastPark. write and read must handle the same fields in the same
 * order.
 */
public class LastPark$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ttx.api.model.LastPark>
{

    private dev.ttx.api.model.LastPark lastPark$$0;

    public LastPark$$Parcelable(dev.ttx.api.model.LastPark lastPark) {
        lastPark$$0 = lastPark;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(lastPark$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(dev.ttx.api.model.LastPark lastPark, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // A park already written through this collection yields its earlier key; a new one gets a
        // fresh key from put. Nothing follows the key in either case.
        int identity = identityCollection .getKey(lastPark);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            parcel .writeInt(identityCollection .put(lastPark));
        }
    }

    @Override
    public dev.ttx.api.model.LastPark getParcel() {
        return lastPark$$0;
    }

    public static final Parcelable.Creator<dev.ttx.api.model.LastPark$$Parcelable> CREATOR = new Parcelable.Creator<dev.ttx.api.model.LastPark$$Parcelable>() {


        @Override
        public dev.ttx.api.model.LastPark$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level read starts with an empty collection, so keys in this parcel resolve
            // only to instances built during this read.
            return new dev.ttx.api.model.LastPark$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public dev.ttx.api.model.LastPark$$Parcelable[] newArray(int size) {
            return new dev.ttx.api.model.LastPark$$Parcelable[size] ;
        }

    }
    ;

    public static dev.ttx.api.model.LastPark read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel .readInt();
        if (identityCollection .containsKey(identity)) {
            if (identityCollection .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((dev.ttx.api.model.LastPark) identityCollection .get(identity));
        }
        // The empty LastPark is put in a reserved slot and then under the parcel's key; with no
        // fields to read, nothing happens between the two puts.
        int reservation = identityCollection .reserve();
        dev.ttx.api.model.LastPark lastPark;
        lastPark = new dev.ttx.api.model.LastPark();
        identityCollection .put(reservation, lastPark);
        identityCollection .put(identity, lastPark);
        return lastPark;
    }

    @Override
    public int describeContents() {
        return  0;
    }

}
