/*
 * Flattens a PacJobRejectRemarkValue into an Android Parcel and rebuilds it. The object holds
 * three strings, rejectName, rejectDetail and valueRemark, plus a valueTime Date. writeToParcel
 * and CREATOR.createFromParcel each start a new IdentityCollection; the static write and read can
 * also run inside an enclosing wrapper's collection. Every object is preceded by an int key, and a
 * repeat within one pass is written and read back as that key only.
 */
package dev.ttx.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for PacJobRejectRemarkValue. write and read must handle the same fields in the same
 * order.
 */
public class PacJobRejectRemarkValue$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ttx.api.model.PacJobRejectRemarkValue>
{

    /**
     * The caller's instance, or the copy read produced when created through CREATOR.
     */
    private dev.ttx.api.model.PacJobRejectRemarkValue pacJobRejectRemarkValue$$0;

    public PacJobRejectRemarkValue$$Parcelable(dev.ttx.api.model.PacJobRejectRemarkValue pacJobRejectRemarkValue) {
        pacJobRejectRemarkValue$$0 = pacJobRejectRemarkValue;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A fresh collection per top-level write scopes keys to this parcel.
        write(pacJobRejectRemarkValue$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(dev.ttx.api.model.PacJobRejectRemarkValue pacJobRejectRemarkValue, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // -1 means the value is new to this pass; any other key is written alone as a
        // back-reference.
        int identity = identityCollection .getKey(pacJobRejectRemarkValue);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            // The key comes first, then the three strings and finally the Date.
            parcel .writeInt(identityCollection .put(pacJobRejectRemarkValue));
            parcel .writeString(pacJobRejectRemarkValue.rejectName);
            parcel .writeString(pacJobRejectRemarkValue.rejectDetail);
            parcel .writeString(pacJobRejectRemarkValue.valueRemark);
            // The Date uses Java serialization; read casts the Serializable back to Date.
            parcel .writeSerializable(pacJobRejectRemarkValue.valueTime);
        }
    }

    @Override
    public dev.ttx.api.model.PacJobRejectRemarkValue getParcel() {
        return pacJobRejectRemarkValue$$0;
    }

    /**
     * Android finds this field by its exact name when unmarshalling.
     */
    public static final Parcelable.Creator<dev.ttx.api.model.PacJobRejectRemarkValue$$Parcelable> CREATOR = new Parcelable.Creator<dev.ttx.api.model.PacJobRejectRemarkValue$$Parcelable>() {


        @Override
        public dev.ttx.api.model.PacJobRejectRemarkValue$$Parcelable createFromParcel(Parcel parcel) {
            return new dev.ttx.api.model.PacJobRejectRemarkValue$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public dev.ttx.api.model.PacJobRejectRemarkValue$$Parcelable[] newArray(int size) {
            // Returns an array with every slot null.
            return new dev.ttx.api.model.PacJobRejectRemarkValue$$Parcelable[size] ;
        }

    }
    ;

    public static dev.ttx.api.model.PacJobRejectRemarkValue read(Parcel parcel, IdentityCollection identityCollection) {
        // The first int is the key; a known key means no field data follows.
        int identity = parcel .readInt();
        if (identityCollection .containsKey(identity)) {
            // A reserved key not yet bound to an instance has nothing to return, so reading stops.
            if (identityCollection .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((dev.ttx.api.model.PacJobRejectRemarkValue) identityCollection .get(identity));
        }
        // The empty instance is bound to the reservation before its fields are filled.
        int reservation = identityCollection .reserve();
        dev.ttx.api.model.PacJobRejectRemarkValue pacJobRejectRemarkValue;
        pacJobRejectRemarkValue = new dev.ttx.api.model.PacJobRejectRemarkValue();
        identityCollection .put(reservation, pacJobRejectRemarkValue);
        // Strings and the Date are read in write's sequence; swapping any two would mix up the
        // values.
        pacJobRejectRemarkValue .rejectName = parcel .readString();
        pacJobRejectRemarkValue .rejectDetail = parcel .readString();
        pacJobRejectRemarkValue .valueRemark = parcel .readString();
        pacJobRejectRemarkValue .valueTime = ((Date) parcel .readSerializable());
        // Binds the finished value under the parcel's key so later references resolve to it.
        identityCollection .put(identity, pacJobRejectRemarkValue);
        return pacJobRejectRemarkValue;
    }

    @Override
    public int describeContents() {
        // Zero: the contents carry no file descriptors.
        return  0;
    }

}
