/*
 * Moves a PacJobTripMoneySlip through an Android Parcel by writing an int key and then its four
 * fields, and reading them back in the same order into a new instance. writeToParcel and
 * CREATOR.createFromParcel each open a fresh IdentityCollection and pass it to the static write
 * and read. Callers can also give those methods a collection shared across several objects.
 * Through that collection, a slip met a second time in one pass is written as its key alone and
 * read back as the first object.
 */
package dev.ttx.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for PacJobTripMoneySlip. write and read must handle the same fields in the same
 * order.
 */
public class PacJobTripMoneySlip$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ttx.api.model.PacJobTripMoneySlip>
{

    /**
     * The wrapped slip; the constructor stores it and getParcel returns the same reference.
     */
    private dev.ttx.api.model.PacJobTripMoneySlip pacJobTripMoneySlip$$0;

    public PacJobTripMoneySlip$$Parcelable(dev.ttx.api.model.PacJobTripMoneySlip pacJobTripMoneySlip) {
        pacJobTripMoneySlip$$0 = pacJobTripMoneySlip;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(pacJobTripMoneySlip$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(dev.ttx.api.model.PacJobTripMoneySlip pacJobTripMoneySlip, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // getKey gives -1 for an instance not yet written with this collection; otherwise it gives
        // the key that instance received earlier.
        int identity = identityCollection .getKey(pacJobTripMoneySlip);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            // put assigns the next key. The four fields must follow in exactly the order read
            // consumes them, for example the Date third, or every later value is misread.
            parcel .writeInt(identityCollection .put(pacJobTripMoneySlip));
            parcel .writeString(pacJobTripMoneySlip.slipName);
            parcel .writeString(pacJobTripMoneySlip.slipBy);
            parcel .writeSerializable(pacJobTripMoneySlip.slipTime);
            parcel .writeString(pacJobTripMoneySlip.slipPath);
        }
    }

    @Override
    public dev.ttx.api.model.PacJobTripMoneySlip getParcel() {
        return pacJobTripMoneySlip$$0;
    }

    public static final Parcelable.Creator<dev.ttx.api.model.PacJobTripMoneySlip$$Parcelable> CREATOR = new Parcelable.Creator<dev.ttx.api.model.PacJobTripMoneySlip$$Parcelable>() {


        @Override
        public dev.ttx.api.model.PacJobTripMoneySlip$$Parcelable createFromParcel(Parcel parcel) {
            return new dev.ttx.api.model.PacJobTripMoneySlip$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public dev.ttx.api.model.PacJobTripMoneySlip$$Parcelable[] newArray(int size) {
            return new dev.ttx.api.model.PacJobTripMoneySlip$$Parcelable[size] ;
        }

    }
    ;

    public static dev.ttx.api.model.PacJobTripMoneySlip read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel .readInt();
        if (identityCollection .containsKey(identity)) {
            // A key still marked reserved belongs to an object whose reading has not finished, so
            // it is treated as a loop and stops with an exception.
            if (identityCollection .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((dev.ttx.api.model.PacJobTripMoneySlip) identityCollection .get(identity));
        }
        int reservation = identityCollection .reserve();
        dev.ttx.api.model.PacJobTripMoneySlip pacJobTripMoneySlip;
        pacJobTripMoneySlip = new dev.ttx.api.model.PacJobTripMoneySlip();
        identityCollection .put(reservation, pacJobTripMoneySlip);
        pacJobTripMoneySlip .slipName = parcel .readString();
        pacJobTripMoneySlip .slipBy = parcel .readString();
        pacJobTripMoneySlip .slipTime = ((Date) parcel .readSerializable());
        pacJobTripMoneySlip .slipPath = parcel .readString();
        // Also stores the slip under the key from the stream, so later back-references in the same
        // parcel resolve to it.
        identityCollection .put(identity, pacJobTripMoneySlip);
        return pacJobTripMoneySlip;
    }

    @Override
    public int describeContents() {
        return  0;
    }

}
