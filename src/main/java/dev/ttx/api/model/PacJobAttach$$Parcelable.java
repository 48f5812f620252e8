/*
 * Moves a PacJobAttach across an Android Parcel as an identity key followed, the first time an
 * instance is seen, by attachId, pacId, path, name and type. The static write and read share an
 * IdentityCollection with any caller that passes one in, so an attachment written twice through it
 * comes back as one instance. writeToParcel and the CREATOR each start with an empty collection.
 */
package dev.ttx.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for PacJobAttach. write and read must handle the same fields in the same
 * order.
 */
public class PacJobAttach$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ttx.api.model.PacJobAttach>
{

    private dev.ttx.api.model.PacJobAttach pacJobAttach$$0;

    public PacJobAttach$$Parcelable(dev.ttx.api.model.PacJobAttach pacJobAttach) {
        pacJobAttach$$0 = pacJobAttach;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(pacJobAttach$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(dev.ttx.api.model.PacJobAttach pacJobAttach, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // -1 from getKey marks an attachment not yet written; otherwise the earlier key is written
        // alone.
        int identity = identityCollection .getKey(pacJobAttach);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            parcel .writeInt(identityCollection .put(pacJobAttach));
            // The two ints come first and type comes last; read takes them in that same order, so
            // moving type ahead in only one method would read string data as an int.
            parcel .writeInt(pacJobAttach.attachId);
            parcel .writeInt(pacJobAttach.pacId);
            parcel .writeString(pacJobAttach.path);
            parcel .writeString(pacJobAttach.name);
            parcel .writeInt(pacJobAttach.type);
        }
    }

    @Override
    public dev.ttx.api.model.PacJobAttach getParcel() {
        return pacJobAttach$$0;
    }

    public static final Parcelable.Creator<dev.ttx.api.model.PacJobAttach$$Parcelable> CREATOR = new Parcelable.Creator<dev.ttx.api.model.PacJobAttach$$Parcelable>() {


        @Override
        public dev.ttx.api.model.PacJobAttach$$Parcelable createFromParcel(Parcel parcel) {
            return new dev.ttx.api.model.PacJobAttach$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public dev.ttx.api.model.PacJobAttach$$Parcelable[] newArray(int size) {
            return new dev.ttx.api.model.PacJobAttach$$Parcelable[size] ;
        }

    }
    ;

    public static dev.ttx.api.model.PacJobAttach read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel .readInt();
        // A key already in the collection returns the stored attachment, or throws if that slot is
        // still reserved while an instance is being built.
        if (identityCollection .containsKey(identity)) {
            if (identityCollection .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((dev.ttx.api.model.PacJobAttach) identityCollection .get(identity));
        }
        int reservation = identityCollection .reserve();
        dev.ttx.api.model.PacJobAttach pacJobAttach;
        pacJobAttach = new dev.ttx.api.model.PacJobAttach();
        // The empty attachment goes into a reserved slot first, is then filled field by field, and
        // is finally stored under the parcel's key so later back-references find it.
        identityCollection .put(reservation, pacJobAttach);
        pacJobAttach .attachId = parcel .readInt();
        pacJobAttach .pacId = parcel .readInt();
        pacJobAttach .path = parcel .readString();
        pacJobAttach .name = parcel .readString();
        pacJobAttach .type = parcel .readInt();
        identityCollection .put(identity, pacJobAttach);
        return pacJobAttach;
    }

    @Override
    public int describeContents() {
        // 0: the written values hold no file descriptors.
        return  0;
    }

}
