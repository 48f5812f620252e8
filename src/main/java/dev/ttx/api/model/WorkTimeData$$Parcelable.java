/*
 * Moves a WorkTimeData through an Android Parcel as an int key plus docJobNo and two int
 * quantities, and restores them in the same order. writeToParcel and CREATOR.createFromParcel open
 * a new IdentityCollection and call the static write and read. Those methods also accept a shared
 * collection, so the same object seen twice in one pass is written once and read back as one
 * instance.
 */
package dev.ttx.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for WorkTimeData. write and read must handle the same fields in the same
 * order.
 */
public class WorkTimeData$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ttx.api.model.WorkTimeData>
{

    /**
     * The wrapped object handed in by the constructor and returned by getParcel.
     */
    private dev.ttx.api.model.WorkTimeData workTimeData$$0;

    public WorkTimeData$$Parcelable(dev.ttx.api.model.WorkTimeData workTimeData) {
        workTimeData$$0 = workTimeData;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(workTimeData$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(dev.ttx.api.model.WorkTimeData workTimeData, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int identity = identityCollection .getKey(workTimeData);
        // Any key other than -1 means this object was written earlier with this collection, so it
        // is referenced by key alone.
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            parcel .writeInt(identityCollection .put(workTimeData));
            parcel .writeString(workTimeData.docJobNo);
            // parcelReceiveQty is written before parcelSentQty, and read follows the same order.
            // Since both are ints, a mismatch would swap them without any error.
            parcel .writeInt(workTimeData.parcelReceiveQty);
            parcel .writeInt(workTimeData.parcelSentQty);
        }
    }

    @Override
    public dev.ttx.api.model.WorkTimeData getParcel() {
        return workTimeData$$0;
    }

    public static final Parcelable.Creator<dev.ttx.api.model.WorkTimeData$$Parcelable> CREATOR = new Parcelable.Creator<dev.ttx.api.model.WorkTimeData$$Parcelable>() {


        @Override
        public dev.ttx.api.model.WorkTimeData$$Parcelable createFromParcel(Parcel parcel) {
            return new dev.ttx.api.model.WorkTimeData$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public dev.ttx.api.model.WorkTimeData$$Parcelable[] newArray(int size) {
            return new dev.ttx.api.model.WorkTimeData$$Parcelable[size] ;
        }

    }
    ;

    public static dev.ttx.api.model.WorkTimeData read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel .readInt();
        // A stored key returns the earlier object, but a key still marked reserved is an
        // unfinished read and aborts with ParcelerRuntimeException.
        if (identityCollection .containsKey(identity)) {
            if (identityCollection .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((dev.ttx.api.model.WorkTimeData) identityCollection .get(identity));
        }
        int reservation = identityCollection .reserve();
        dev.ttx.api.model.WorkTimeData workTimeData;
        workTimeData = new dev.ttx.api.model.WorkTimeData();
        identityCollection .put(reservation, workTimeData);
        workTimeData .docJobNo = parcel .readString();
        workTimeData .parcelReceiveQty = parcel .readInt();
        workTimeData .parcelSentQty = parcel .readInt();
        // Binds the key from the stream to the completed object, for later back-references.
        identityCollection .put(identity, workTimeData);
        return workTimeData;
    }

    @Override
    public int describeContents() {
        return  0;
    }

}
