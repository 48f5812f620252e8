/*
 * Flattens a PacJobProductInHubChecker into an Android Parcel and rebuilds it, wrapping the object
 * so it can travel as a Parcelable. writeToParcel and CREATOR.createFromParcel each start a new
 * IdentityCollection and pass it to the static write and read. Those methods share the same
 * collection with PacJobProductInHubCheckerDetail$$Parcelable for every entry in the detail list.
 * Each object is prefixed by an int key. An object already seen in the same pass is written as
 * that key alone, and read hands back the instance it built earlier for that key.
 */
package dev.ttx.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for PacJobProductInHubChecker. write and read must handle the same fields in the same
 * order.
 */
public class PacJobProductInHubChecker$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ttx.api.model.PacJobProductInHubChecker>
{

    /**
     * The wrapped object: either the caller's instance or the one rebuilt by read inside CREATOR.
     */
    private dev.ttx.api.model.PacJobProductInHubChecker pacJobProductInHubChecker$$0;

    public PacJobProductInHubChecker$$Parcelable(dev.ttx.api.model.PacJobProductInHubChecker pacJobProductInHubChecker) {
        pacJobProductInHubChecker$$0 = pacJobProductInHubChecker;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A fresh collection per top-level write means keys only have meaning inside this one
        // parcel.
        write(pacJobProductInHubChecker$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(dev.ttx.api.model.PacJobProductInHubChecker pacJobProductInHubChecker, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // getKey gives -1 for an object not yet written in this pass; otherwise only its key is
        // written and no fields follow.
        int identity = identityCollection .getKey(pacJobProductInHubChecker);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            // The object is registered before its fields are written, so a detail that refers back
            // to it is written as the key alone instead of recursing.
            parcel .writeInt(identityCollection .put(pacJobProductInHubChecker));
            parcel .writeInt(pacJobProductInHubChecker.id);
            parcel .writeString(pacJobProductInHubChecker.no);
            // Nullable Integer gets a marker int first: null writes -1 only, while hubId 7 writes
            // 1 then 7; read tests the marker with < 0.
            if (pacJobProductInHubChecker.hubId == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(1);
                parcel .writeInt(pacJobProductInHubChecker.hubId);
            }
            parcel .writeString(pacJobProductInHubChecker.hubName);
            parcel .writeSerializable(pacJobProductInHubChecker.checkDate);
            parcel .writeString(pacJobProductInHubChecker.createdBy);
            parcel .writeString(pacJobProductInHubChecker.remark);
            // A null list is written as -1. Otherwise the size comes first and then each detail;
            // an empty list writes 0 and reads back as an empty ArrayList, not null.
            if (pacJobProductInHubChecker.pacJobProductInHubCheckerDetailList == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(pacJobProductInHubChecker.pacJobProductInHubCheckerDetailList.size());
                for (dev.ttx.api.model.PacJobProductInHubCheckerDetail pacJobProductInHubCheckerDetail$$1 : pacJobProductInHubChecker.pacJobProductInHubCheckerDetailList) {
                    dev.ttx.api.model.PacJobProductInHubCheckerDetail$$Parcelable.write(pacJobProductInHubCheckerDetail$$1, parcel, flags, identityCollection);
                }
            }
        }
    }

    @Override
    public dev.ttx.api.model.PacJobProductInHubChecker getParcel() {
        // After unmarshalling, this is the instance read rebuilt, not the one originally written.
        return pacJobProductInHubChecker$$0;
    }

    /**
     * Android looks up this field by the name CREATOR to unmarshal the wrapper.
     */
    public static final Parcelable.Creator<dev.ttx.api.model.PacJobProductInHubChecker$$Parcelable> CREATOR = new Parcelable.Creator<dev.ttx.api.model.PacJobProductInHubChecker$$Parcelable>() {


        @Override
        public dev.ttx.api.model.PacJobProductInHubChecker$$Parcelable createFromParcel(Parcel parcel) {
            return new dev.ttx.api.model.PacJobProductInHubChecker$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public dev.ttx.api.model.PacJobProductInHubChecker$$Parcelable[] newArray(int size) {
            // Returns an array of nulls, as the Creator contract expects.
            return new dev.ttx.api.model.PacJobProductInHubChecker$$Parcelable[size] ;
        }

    }
    ;

    public static dev.ttx.api.model.PacJobProductInHubChecker read(Parcel parcel, IdentityCollection identityCollection) {
        // Reads the key written first by write; a key already held is a back-reference with no
        // field data after it.
        int identity = parcel .readInt();
        if (identityCollection .containsKey(identity)) {
            // A key that is still only reserved has no object bound to it, so it cannot be
            // resolved and reading stops with an exception.
            if (identityCollection .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((dev.ttx.api.model.PacJobProductInHubChecker) identityCollection .get(identity));
        }
        // The slot is bound to the new, still empty instance before any field is read, so nested
        // reads that point back here get this object.
        int reservation = identityCollection .reserve();
        dev.ttx.api.model.PacJobProductInHubChecker pacJobProductInHubChecker;
        pacJobProductInHubChecker = new dev.ttx.api.model.PacJobProductInHubChecker();
        identityCollection .put(reservation, pacJobProductInHubChecker);
        // Reads must follow write's sequence exactly, including the hubId marker between no and
        // hubName; a mismatch shifts every later value.
        pacJobProductInHubChecker .id = parcel .readInt();
        pacJobProductInHubChecker .no = parcel .readString();
        Integer hubId$$0;
        if (parcel .readInt() < 0) {
            hubId$$0 = null;
        } else {
            hubId$$0 = parcel .readInt();
        }
        pacJobProductInHubChecker .hubId = hubId$$0;
        pacJobProductInHubChecker .hubName = parcel .readString();
        pacJobProductInHubChecker .checkDate = ((Date) parcel .readSerializable());
        pacJobProductInHubChecker .createdBy = parcel .readString();
        pacJobProductInHubChecker .remark = parcel .readString();
        // A length below zero restores null; otherwise an ArrayList of that capacity is filled,
        // whatever List type was written.
        int length$$1 = parcel .readInt();
        ArrayList<dev.ttx.api.model.PacJobProductInHubCheckerDetail> list$$1;
        if (length$$1 < 0) {
            list$$1 = null;
        } else {
            list$$1 = new ArrayList<dev.ttx.api.model.PacJobProductInHubCheckerDetail>(length$$1);
            for (int i$$1 = 0; i$$1 < length$$1; i$$1++) {
                list$$1 .add(dev.ttx.api.model.PacJobProductInHubCheckerDetail$$Parcelable.read(parcel, identityCollection));
            }
        }
        pacJobProductInHubChecker .pacJobProductInHubCheckerDetailList = list$$1;
        // Binds the instance under the key read from the parcel, so later back-references with
        // that key return it.
        identityCollection .put(identity, pacJobProductInHubChecker);
        return pacJobProductInHubChecker;
    }

    @Override
    public int describeContents() {
        // Zero: the contents hold no file descriptors.
        return  0;
    }

}
