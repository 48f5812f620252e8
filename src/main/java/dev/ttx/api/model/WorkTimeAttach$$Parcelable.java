/*
 * Writes a WorkTimeAttach to an Android Parcel as an int key plus its id, wtId and path, and reads
 * those back in the same sequence into a new object. writeToParcel and CREATOR.createFromParcel
 * start a fresh IdentityCollection and delegate to the static write and read. Callers may give
 * those methods a shared collection, so repeated references in one pass collapse to a single key.
 */
package dev.ttx.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for WorkTimeAttach. write and read must handle the same fields in the same
 * order.
 */
public class WorkTimeAttach$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ttx.api.model.WorkTimeAttach>
{

    /**
     * The attachment being wrapped; getParcel returns it as given.
     */
    private dev.ttx.api.model.WorkTimeAttach workTimeAttach$$0;

    public WorkTimeAttach$$Parcelable(dev.ttx.api.model.WorkTimeAttach workTimeAttach) {
        workTimeAttach$$0 = workTimeAttach;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(workTimeAttach$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(dev.ttx.api.model.WorkTimeAttach workTimeAttach, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int identity = identityCollection .getKey(workTimeAttach);
        if (identity != -1) {
            // Already written in this pass, so only the earlier key goes out. For example, an
            // attachment keyed 0 writes just 0 on its second appearance, not its fields again.
            parcel .writeInt(identity);
        } else {
            parcel .writeInt(identityCollection .put(workTimeAttach));
            // id and wtId are both ints written back to back, so read must take them in this same
            // order or the two values trade places without any error.
            parcel .writeInt(workTimeAttach.id);
            parcel .writeInt(workTimeAttach.wtId);
            parcel .writeString(workTimeAttach.path);
        }
    }

    @Override
    public dev.ttx.api.model.WorkTimeAttach getParcel() {
        return workTimeAttach$$0;
    }

    public static final Parcelable.Creator<dev.ttx.api.model.WorkTimeAttach$$Parcelable> CREATOR = new Parcelable.Creator<dev.ttx.api.model.WorkTimeAttach$$Parcelable>() {


        @Override
        public dev.ttx.api.model.WorkTimeAttach$$Parcelable createFromParcel(Parcel parcel) {
            return new dev.ttx.api.model.WorkTimeAttach$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public dev.ttx.api.model.WorkTimeAttach$$Parcelable[] newArray(int size) {
            return new dev.ttx.api.model.WorkTimeAttach$$Parcelable[size] ;
        }

    }
    ;

    public static dev.ttx.api.model.WorkTimeAttach read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel .readInt();
        if (identityCollection .containsKey(identity)) {
            // A reserved key points at an object still being read, so deserialization stops with
            // ParcelerRuntimeException.
            if (identityCollection .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((dev.ttx.api.model.WorkTimeAttach) identityCollection .get(identity));
        }
        // The key is claimed and the empty object stored first; only then are its fields read.
        int reservation = identityCollection .reserve();
        dev.ttx.api.model.WorkTimeAttach workTimeAttach;
        workTimeAttach = new dev.ttx.api.model.WorkTimeAttach();
        identityCollection .put(reservation, workTimeAttach);
        workTimeAttach .id = parcel .readInt();
        workTimeAttach .wtId = parcel .readInt();
        workTimeAttach .path = parcel .readString();
        identityCollection .put(identity, workTimeAttach);
        return workTimeAttach;
    }

    @Override
    public int describeContents() {
        return  0;
    }

}
