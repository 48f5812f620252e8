/*
 * Writes and reads a PacJobNewsFile, its id and then its path, through an Android Parcel. The
 * static write and read take an IdentityCollection from the caller, so PacJobNews$$Parcelable can
 * pass each list element through them in one pass. writeToParcel and CREATOR start a new
 * collection for a file parcelled on its own.
 */
package dev.ttx.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for PacJobNewsFile. write and read must handle the same fields in the same
 * order.
 */
public class PacJobNewsFile$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ttx.api.model.PacJobNewsFile>
{

    private dev.ttx.api.model.PacJobNewsFile pacJobNewsFile$$0;

    public PacJobNewsFile$$Parcelable(dev.ttx.api.model.PacJobNewsFile pacJobNewsFile) {
        pacJobNewsFile$$0 = pacJobNewsFile;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(pacJobNewsFile$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * A repeat of the same instance costs one int, its key; a first visit writes a new key
     * followed by id and path.
     */
    public static void write(dev.ttx.api.model.PacJobNewsFile pacJobNewsFile, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int identity = identityCollection .getKey(pacJobNewsFile);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            parcel .writeInt(identityCollection .put(pacJobNewsFile));
            parcel .writeInt(pacJobNewsFile.id);
            parcel .writeString(pacJobNewsFile.path);
        }
    }

    @Override
    public dev.ttx.api.model.PacJobNewsFile getParcel() {
        return pacJobNewsFile$$0;
    }

    public static final Parcelable.Creator<dev.ttx.api.model.PacJobNewsFile$$Parcelable> CREATOR = new Parcelable.Creator<dev.ttx.api.model.PacJobNewsFile$$Parcelable>() {


        @Override
        public dev.ttx.api.model.PacJobNewsFile$$Parcelable createFromParcel(Parcel parcel) {
            return new dev.ttx.api.model.PacJobNewsFile$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public dev.ttx.api.model.PacJobNewsFile$$Parcelable[] newArray(int size) {
            // New array of the given length, all null.
            return new dev.ttx.api.model.PacJobNewsFile$$Parcelable[size] ;
        }

    }
    ;

    public static dev.ttx.api.model.PacJobNewsFile read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel .readInt();
        // Either returns the instance already read under this key or, if that key is still
        // reserved and unfilled, throws ParcelerRuntimeException.
        if (identityCollection .containsKey(identity)) {
            if (identityCollection .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((dev.ttx.api.model.PacJobNewsFile) identityCollection .get(identity));
        }
        int reservation = identityCollection .reserve();
        dev.ttx.api.model.PacJobNewsFile pacJobNewsFile;
        pacJobNewsFile = new dev.ttx.api.model.PacJobNewsFile();
        // Stored before the fields are read, so the collection knows the instance while it is
        // being filled.
        identityCollection .put(reservation, pacJobNewsFile);
        pacJobNewsFile .id = parcel .readInt();
        pacJobNewsFile .path = parcel .readString();
        // Makes the instance reachable by the key written in the Parcel, which is what later
        // repeated references carry.
        identityCollection .put(identity, pacJobNewsFile);
        return pacJobNewsFile;
    }

    @Override
    public int describeContents() {
        // 0: the contents hold no file descriptors.
        return  0;
    }

}
