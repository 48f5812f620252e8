/*
 * Carries a PacJobOptionValue across an Android Parcel as four values: optionId, pacId and zoneId
 * as ints, then optionValue as a string. writeToParcel and CREATOR each open a new
 * IdentityCollection and call the static write and read. Other wrappers can also call those with
 * their own collection so that shared instances stay shared.
 */
package dev.ttx.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for PacJobOptionValue. write and read must handle the same fields in the same
 * order.
 */
public class PacJobOptionValue$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ttx.api.model.PacJobOptionValue>
{

    /**
     * Object held by this wrapper; set by the constructor and returned unchanged by getParcel.
     */
    private dev.ttx.api.model.PacJobOptionValue pacJobOptionValue$$0;

    public PacJobOptionValue$$Parcelable(dev.ttx.api.model.PacJobOptionValue pacJobOptionValue) {
        pacJobOptionValue$$0 = pacJobOptionValue;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(pacJobOptionValue$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * If the collection already has this instance, only its key is written, and read will hand
     * back the stored object; otherwise a new key precedes the four fields.
     */
    public static void write(dev.ttx.api.model.PacJobOptionValue pacJobOptionValue, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int identity = identityCollection .getKey(pacJobOptionValue);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            parcel .writeInt(identityCollection .put(pacJobOptionValue));
            // The three ints and the string must keep this order because read assigns them by
            // position: swapping pacId and zoneId here alone would silently exchange their values.
            parcel .writeInt(pacJobOptionValue.optionId);
            parcel .writeInt(pacJobOptionValue.pacId);
            parcel .writeInt(pacJobOptionValue.zoneId);
            parcel .writeString(pacJobOptionValue.optionValue);
        }
    }

    @Override
    public dev.ttx.api.model.PacJobOptionValue getParcel() {
        return pacJobOptionValue$$0;
    }

    public static final Parcelable.Creator<dev.ttx.api.model.PacJobOptionValue$$Parcelable> CREATOR = new Parcelable.Creator<dev.ttx.api.model.PacJobOptionValue$$Parcelable>() {


        @Override
        public dev.ttx.api.model.PacJobOptionValue$$Parcelable createFromParcel(Parcel parcel) {
            // Builds the wrapper around a freshly read instance, using a collection that lives
            // only for this call.
            return new dev.ttx.api.model.PacJobOptionValue$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public dev.ttx.api.model.PacJobOptionValue$$Parcelable[] newArray(int size) {
            return new dev.ttx.api.model.PacJobOptionValue$$Parcelable[size] ;
        }

    }
    ;

    public static dev.ttx.api.model.PacJobOptionValue read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel .readInt();
        // For a known key, returns the stored instance, or fails with ParcelerRuntimeException if
        // that key was only reserved and never filled.
        if (identityCollection .containsKey(identity)) {
            if (identityCollection .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((dev.ttx.api.model.PacJobOptionValue) identityCollection .get(identity));
        }
        int reservation = identityCollection .reserve();
        dev.ttx.api.model.PacJobOptionValue pacJobOptionValue;
        pacJobOptionValue = new dev.ttx.api.model.PacJobOptionValue();
        identityCollection .put(reservation, pacJobOptionValue);
        pacJobOptionValue .optionId = parcel .readInt();
        pacJobOptionValue .pacId = parcel .readInt();
        pacJobOptionValue .zoneId = parcel .readInt();
        pacJobOptionValue .optionValue = parcel .readString();
        identityCollection .put(identity, pacJobOptionValue);
        return pacJobOptionValue;
    }

    @Override
    public int describeContents() {
        return  0;
    }

}
