/*
 * Flattens a PacJobRefuelAttach, a path plus an int type, into an Android Parcel and rebuilds it,
 * either on its own through writeToParcel and CREATOR or nested inside PacJobRefuel$$Parcelable,
 * which calls the static write and read with its own IdentityCollection. Each object is keyed by
 * an int, and an attachment already seen in the same pass is written as its key alone.
 */
package dev.ttx.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for PacJobRefuelAttach. write and read must handle the same fields in the same
 * order.
 */
public class PacJobRefuelAttach$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ttx.api.model.PacJobRefuelAttach>
{

    /**
     * The wrapped attachment: the caller's instance, or the one read rebuilt.
     */
    private dev.ttx.api.model.PacJobRefuelAttach pacJobRefuelAttach$$0;

    public PacJobRefuelAttach$$Parcelable(dev.ttx.api.model.PacJobRefuelAttach pacJobRefuelAttach) {
        pacJobRefuelAttach$$0 = pacJobRefuelAttach;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A new collection per top-level write keeps keys local to this parcel.
        write(pacJobRefuelAttach$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(dev.ttx.api.model.PacJobRefuelAttach pacJobRefuelAttach, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // A key other than -1 means this attachment was written earlier in the pass, so only the
        // key is written.
        int identity = identityCollection .getKey(pacJobRefuelAttach);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            // Writes the new key, then path and type, in that order.
            parcel .writeInt(identityCollection .put(pacJobRefuelAttach));
            parcel .writeString(pacJobRefuelAttach.path);
            parcel .writeInt(pacJobRefuelAttach.type);
        }
    }

    @Override
    public dev.ttx.api.model.PacJobRefuelAttach getParcel() {
        return pacJobRefuelAttach$$0;
    }

    /**
     * Android locates this field by the name CREATOR.
     */
    public static final Parcelable.Creator<dev.ttx.api.model.PacJobRefuelAttach$$Parcelable> CREATOR = new Parcelable.Creator<dev.ttx.api.model.PacJobRefuelAttach$$Parcelable>() {


        @Override
        public dev.ttx.api.model.PacJobRefuelAttach$$Parcelable createFromParcel(Parcel parcel) {
            // A fresh IdentityCollection is used for each standalone unmarshal.
            return new dev.ttx.api.model.PacJobRefuelAttach$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public dev.ttx.api.model.PacJobRefuelAttach$$Parcelable[] newArray(int size) {
            return new dev.ttx.api.model.PacJobRefuelAttach$$Parcelable[size] ;
        }

    }
    ;

    public static dev.ttx.api.model.PacJobRefuelAttach read(Parcel parcel, IdentityCollection identityCollection) {
        // A known key means a back-reference with no fields after it.
        int identity = parcel .readInt();
        if (identityCollection .containsKey(identity)) {
            // An unbound reserved slot cannot be returned, so reading stops with an exception.
            if (identityCollection .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((dev.ttx.api.model.PacJobRefuelAttach) identityCollection .get(identity));
        }
        // Reserve, then bind the empty instance, before reading fields, the same sequence the
        // other wrappers use.
        int reservation = identityCollection .reserve();
        dev.ttx.api.model.PacJobRefuelAttach pacJobRefuelAttach;
        pacJobRefuelAttach = new dev.ttx.api.model.PacJobRefuelAttach();
        identityCollection .put(reservation, pacJobRefuelAttach);
        // path then type, matching write.
        pacJobRefuelAttach .path = parcel .readString();
        pacJobRefuelAttach .type = parcel .readInt();
        identityCollection .put(identity, pacJobRefuelAttach);
        return pacJobRefuelAttach;
    }

    @Override
    public int describeContents() {
        // Zero: no file descriptors inside.
        return  0;
    }

}
