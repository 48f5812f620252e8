/*
 * Flattens a PacJobRejectRemark, an int id with name and detail strings, into an Android Parcel
 * and rebuilds it. writeToParcel and CREATOR.createFromParcel start a fresh IdentityCollection;
 * the static write and read also accept one from an enclosing wrapper. An object already written
 * in the same pass is sent as its int key alone, and read returns the instance already built for
 * that key.
 */
package dev.ttx.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for PacJobRejectRemark. write and read must handle the same fields in the same
 * order.
 */
public class PacJobRejectRemark$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ttx.api.model.PacJobRejectRemark>
{

    /**
     * Holds the caller's instance, or the one read rebuilt under CREATOR.
     */
    private dev.ttx.api.model.PacJobRejectRemark pacJobRejectRemark$$0;

    public PacJobRejectRemark$$Parcelable(dev.ttx.api.model.PacJobRejectRemark pacJobRejectRemark) {
        pacJobRejectRemark$$0 = pacJobRejectRemark;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Keys from this collection mean something only within this parcel.
        write(pacJobRejectRemark$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(dev.ttx.api.model.PacJobRejectRemark pacJobRejectRemark, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // -1 means not yet written in this pass; any other key becomes a back-reference with no
        // fields.
        int identity = identityCollection .getKey(pacJobRejectRemark);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            // The key goes first, then id, name and detail.
            parcel .writeInt(identityCollection .put(pacJobRejectRemark));
            parcel .writeInt(pacJobRejectRemark.id);
            parcel .writeString(pacJobRejectRemark.name);
            parcel .writeString(pacJobRejectRemark.detail);
        }
    }

    @Override
    public dev.ttx.api.model.PacJobRejectRemark getParcel() {
        return pacJobRejectRemark$$0;
    }

    public static final Parcelable.Creator<dev.ttx.api.model.PacJobRejectRemark$$Parcelable> CREATOR = new Parcelable.Creator<dev.ttx.api.model.PacJobRejectRemark$$Parcelable>() {


        @Override
        public dev.ttx.api.model.PacJobRejectRemark$$Parcelable createFromParcel(Parcel parcel) {
            // Each unmarshal uses its own new IdentityCollection.
            return new dev.ttx.api.model.PacJobRejectRemark$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public dev.ttx.api.model.PacJobRejectRemark$$Parcelable[] newArray(int size) {
            return new dev.ttx.api.model.PacJobRejectRemark$$Parcelable[size] ;
        }

    }
    ;

    public static dev.ttx.api.model.PacJobRejectRemark read(Parcel parcel, IdentityCollection identityCollection) {
        // A key already held is a back-reference and has no field data.
        int identity = parcel .readInt();
        if (identityCollection .containsKey(identity)) {
            // A reserved key with no bound instance cannot be resolved, so reading aborts.
            if (identityCollection .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((dev.ttx.api.model.PacJobRejectRemark) identityCollection .get(identity));
        }
        // The empty instance is bound to the reservation before its fields are read.
        int reservation = identityCollection .reserve();
        dev.ttx.api.model.PacJobRejectRemark pacJobRejectRemark;
        pacJobRejectRemark = new dev.ttx.api.model.PacJobRejectRemark();
        identityCollection .put(reservation, pacJobRejectRemark);
        // id, name, detail: the same sequence write used.
        pacJobRejectRemark .id = parcel .readInt();
        pacJobRejectRemark .name = parcel .readString();
        pacJobRejectRemark .detail = parcel .readString();
        // Binds the instance under the parcel's key for later references.
        identityCollection .put(identity, pacJobRejectRemark);
        return pacJobRejectRemark;
    }

    @Override
    public int describeContents() {
        // Zero: no file descriptors in the contents.
        return  0;
    }

}
