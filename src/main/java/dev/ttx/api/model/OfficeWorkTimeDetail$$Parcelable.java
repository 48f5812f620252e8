/*
 * Moves an OfficeWorkTimeDetail across an Android Parcel as an identity key followed, the first
 * time an instance is seen, by its type, time and location name. OfficeWorkTime$$Parcelable calls
 * the static write and read once for each detail-list element with its own IdentityCollection, so
 * a detail shared within one record is sent once and restored as one instance. writeToParcel and
 * the CREATOR start an empty collection for a detail parcelled on its own.
 */
package dev.ttx.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for OfficeWorkTimeDetail. write and read must handle the same fields in the same
 * order.
 */
public class OfficeWorkTimeDetail$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ttx.api.model.OfficeWorkTimeDetail>
{

    private dev.ttx.api.model.OfficeWorkTimeDetail officeWorkTimeDetail$$0;

    public OfficeWorkTimeDetail$$Parcelable(dev.ttx.api.model.OfficeWorkTimeDetail officeWorkTimeDetail) {
        officeWorkTimeDetail$$0 = officeWorkTimeDetail;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(officeWorkTimeDetail$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(dev.ttx.api.model.OfficeWorkTimeDetail officeWorkTimeDetail, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // A detail already written through this collection gives its earlier key and no fields; -1
        // means it is new.
        int identity = identityCollection .getKey(officeWorkTimeDetail);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            // put returns the fresh key under which read later stores the rebuilt detail.
            parcel .writeInt(identityCollection .put(officeWorkTimeDetail));
            parcel .writeInt(officeWorkTimeDetail.type);
            // time goes through Java serialization, so read must take it back with
            // readSerializable and a Date cast in the same position.
            parcel .writeSerializable(officeWorkTimeDetail.time);
            parcel .writeString(officeWorkTimeDetail.locationName);
        }
    }

    @Override
    public dev.ttx.api.model.OfficeWorkTimeDetail getParcel() {
        return officeWorkTimeDetail$$0;
    }

    public static final Parcelable.Creator<dev.ttx.api.model.OfficeWorkTimeDetail$$Parcelable> CREATOR = new Parcelable.Creator<dev.ttx.api.model.OfficeWorkTimeDetail$$Parcelable>() {


        @Override
        public dev.ttx.api.model.OfficeWorkTimeDetail$$Parcelable createFromParcel(Parcel parcel) {
            return new dev.ttx.api.model.OfficeWorkTimeDetail$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public dev.ttx.api.model.OfficeWorkTimeDetail$$Parcelable[] newArray(int size) {
            return new dev.ttx.api.model.OfficeWorkTimeDetail$$Parcelable[size] ;
        }

    }
    ;

    public static dev.ttx.api.model.OfficeWorkTimeDetail read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel .readInt();
        // A known key returns the stored detail, or throws when that key is still only reserved,
        // rather than hand back a partly filled object.
        if (identityCollection .containsKey(identity)) {
            if (identityCollection .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((dev.ttx.api.model.OfficeWorkTimeDetail) identityCollection .get(identity));
        }
        int reservation = identityCollection .reserve();
        dev.ttx.api.model.OfficeWorkTimeDetail officeWorkTimeDetail;
        // Built with the no-argument constructor rather than the (type, time) one, so all three
        // fields, locationName included, come from the parcel.
        officeWorkTimeDetail = new dev.ttx.api.model.OfficeWorkTimeDetail();
        identityCollection .put(reservation, officeWorkTimeDetail);
        officeWorkTimeDetail .type = parcel .readInt();
        officeWorkTimeDetail .time = ((Date) parcel .readSerializable());
        officeWorkTimeDetail .locationName = parcel .readString();
        // After this put, a later element in the same parcel that carries only this key returns
        // this detail.
        identityCollection .put(identity, officeWorkTimeDetail);
        return officeWorkTimeDetail;
    }

    @Override
    public int describeContents() {
        // 0: the written values hold no file descriptors.
        return  0;
    }

}
