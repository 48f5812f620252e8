/*
 * Writes a PacJobCheckerReceiveAttach into a Parcel as an identity key followed by its id, crId,
 * path and type, and reads the same four values back in that order. It runs in two ways. On its
 * own, writeToParcel and CREATOR each use a fresh IdentityCollection. Nested inside
 * PacJobCheckerReceive$$Parcelable, it receives that wrapper's collection, so an attachment that
 * appears twice in one parcel comes back as one instance.
 */
package dev.ttx.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for PacJobCheckerReceiveAttach. write and read must handle the same fields in the same
 * order.
 */
public class PacJobCheckerReceiveAttach$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ttx.api.model.PacJobCheckerReceiveAttach>
{

    private dev.ttx.api.model.PacJobCheckerReceiveAttach pacJobCheckerReceiveAttach$$0;

    public PacJobCheckerReceiveAttach$$Parcelable(dev.ttx.api.model.PacJobCheckerReceiveAttach pacJobCheckerReceiveAttach) {
        pacJobCheckerReceiveAttach$$0 = pacJobCheckerReceiveAttach;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(pacJobCheckerReceiveAttach$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(dev.ttx.api.model.PacJobCheckerReceiveAttach pacJobCheckerReceiveAttach, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // -1 means this attachment has not been written in the current parcel. Otherwise only its
        // earlier key is written and the four fields are skipped.
        int identity = identityCollection .getKey(pacJobCheckerReceiveAttach);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            // Reordering, adding or removing any of these four writes changes the layout. read
            // must change in step, or every later value in the parcel shifts.
            parcel .writeInt(identityCollection .put(pacJobCheckerReceiveAttach));
            parcel .writeInt(pacJobCheckerReceiveAttach.id);
            parcel .writeInt(pacJobCheckerReceiveAttach.crId);
            parcel .writeString(pacJobCheckerReceiveAttach.path);
            parcel .writeInt(pacJobCheckerReceiveAttach.type);
        }
    }

    @Override
    public dev.ttx.api.model.PacJobCheckerReceiveAttach getParcel() {
        return pacJobCheckerReceiveAttach$$0;
    }

    public static final Parcelable.Creator<dev.ttx.api.model.PacJobCheckerReceiveAttach$$Parcelable> CREATOR = new Parcelable.Creator<dev.ttx.api.model.PacJobCheckerReceiveAttach$$Parcelable>() {


        @Override
        public dev.ttx.api.model.PacJobCheckerReceiveAttach$$Parcelable createFromParcel(Parcel parcel) {
            return new dev.ttx.api.model.PacJobCheckerReceiveAttach$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public dev.ttx.api.model.PacJobCheckerReceiveAttach$$Parcelable[] newArray(int size) {
            return new dev.ttx.api.model.PacJobCheckerReceiveAttach$$Parcelable[size] ;
        }

    }
    ;

    public static dev.ttx.api.model.PacJobCheckerReceiveAttach read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel .readInt();
        // A known key returns the instance already built for it, mirroring the key-only branch in
        // write.
        if (identityCollection .containsKey(identity)) {
            if (identityCollection .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((dev.ttx.api.model.PacJobCheckerReceiveAttach) identityCollection .get(identity));
        }
        int reservation = identityCollection .reserve();
        dev.ttx.api.model.PacJobCheckerReceiveAttach pacJobCheckerReceiveAttach;
        pacJobCheckerReceiveAttach = new dev.ttx.api.model.PacJobCheckerReceiveAttach();
        // The object is stored before the field reads, so the entry is no longer just reserved
        // when later lookups reach it.
        identityCollection .put(reservation, pacJobCheckerReceiveAttach);
        pacJobCheckerReceiveAttach .id = parcel .readInt();
        pacJobCheckerReceiveAttach .crId = parcel .readInt();
        pacJobCheckerReceiveAttach .path = parcel .readString();
        pacJobCheckerReceiveAttach .type = parcel .readInt();
        // The object is also registered under the parcel's key, so a later key-only entry with
        // this value resolves to this object.
        identityCollection .put(identity, pacJobCheckerReceiveAttach);
        return pacJobCheckerReceiveAttach;
    }

    @Override
    public int describeContents() {
        return  0;
    }

}
