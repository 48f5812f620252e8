/*
 * Copies a PacJobLineHaul to and from an Android Parcel. writeToParcel and CREATOR each start a
 * fresh IdentityCollection, then call the static write or read. Those move the scalar fields,
 * three Dates and the product list, and hand each product to PacJobLineHaulProduct$$Parcelable
 * with the same collection. The collection lets an instance met twice in one pass be written once
 * and read back as one shared object.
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
 * Parcelable wrapper for PacJobLineHaul. write and read must handle the same fields in the same
 * order.
 */
public class PacJobLineHaul$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ttx.api.model.PacJobLineHaul>
{

    /**
     * The wrapped instance; getParcel returns it unchanged, and CREATOR fills it with the freshly
     * read object.
     */
    private dev.ttx.api.model.PacJobLineHaul pacJobLineHaul$$0;

    public PacJobLineHaul$$Parcelable(dev.ttx.api.model.PacJobLineHaul pacJobLineHaul) {
        pacJobLineHaul$$0 = pacJobLineHaul;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(pacJobLineHaul$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * An instance already in the collection is written as just its key, so the reader must already
     * have that key registered; otherwise a new key is written first and the fields follow it.
     */
    public static void write(dev.ttx.api.model.PacJobLineHaul pacJobLineHaul, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int identity = identityCollection .getKey(pacJobLineHaul);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            parcel .writeInt(identityCollection .put(pacJobLineHaul));
            parcel .writeInt(pacJobLineHaul.id);
            parcel .writeString(pacJobLineHaul.docNo);
            parcel .writeInt(pacJobLineHaul.hubId);
            parcel .writeString(pacJobLineHaul.hubName);
            parcel .writeInt(pacJobLineHaul.objectId);
            parcel .writeString(pacJobLineHaul.objectNumber);
            parcel .writeSerializable(pacJobLineHaul.createdDate);
            parcel .writeString(pacJobLineHaul.problem);
            parcel .writeString(pacJobLineHaul.remark);
            // The boolean goes as 1 or 0; read turns only 1 back into true, so any other int reads
            // as false.
            parcel .writeInt((pacJobLineHaul.late ? 1 : 0));
            parcel .writeSerializable(pacJobLineHaul.signatureDatePickup);
            parcel .writeSerializable(pacJobLineHaul.signatureDateReceive);
            // The length slot carries -1 for a null list, so read can tell null from empty: null
            // comes back null, and an empty list comes back as an empty ArrayList.
            if (pacJobLineHaul.pacJobLineHaulProductList == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(pacJobLineHaul.pacJobLineHaulProductList.size());
                for (dev.ttx.api.model.PacJobLineHaulProduct pacJobLineHaulProduct$$0 : pacJobLineHaul.pacJobLineHaulProductList) {
                    dev.ttx.api.model.PacJobLineHaulProduct$$Parcelable.write(pacJobLineHaulProduct$$0, parcel, flags, identityCollection);
                }
            }
        }
    }

    @Override
    public dev.ttx.api.model.PacJobLineHaul getParcel() {
        return pacJobLineHaul$$0;
    }

    public static final Parcelable.Creator<dev.ttx.api.model.PacJobLineHaul$$Parcelable> CREATOR = new Parcelable.Creator<dev.ttx.api.model.PacJobLineHaul$$Parcelable>() {


        @Override
        public dev.ttx.api.model.PacJobLineHaul$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level read gets its own IdentityCollection, so shared references are
            // rebuilt only within one unparcelled object.
            return new dev.ttx.api.model.PacJobLineHaul$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public dev.ttx.api.model.PacJobLineHaul$$Parcelable[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new dev.ttx.api.model.PacJobLineHaul$$Parcelable[size] ;
        }

    }
    ;

    public static dev.ttx.api.model.PacJobLineHaul read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel .readInt();
        // A key already seen is a back-reference: the stored instance is returned and no fields
        // are read. If that key is still only reserved, the object it names is unfinished, and
        // reading stops with ParcelerRuntimeException.
        if (identityCollection .containsKey(identity)) {
            if (identityCollection .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((dev.ttx.api.model.PacJobLineHaul) identityCollection .get(identity));
        }
        // The empty instance is registered before its fields are read, so nested product reads
        // that point back at it can resolve.
        int reservation = identityCollection .reserve();
        dev.ttx.api.model.PacJobLineHaul pacJobLineHaul;
        pacJobLineHaul = new dev.ttx.api.model.PacJobLineHaul();
        identityCollection .put(reservation, pacJobLineHaul);
        pacJobLineHaul .id = parcel .readInt();
        pacJobLineHaul .docNo = parcel .readString();
        pacJobLineHaul .hubId = parcel .readInt();
        pacJobLineHaul .hubName = parcel .readString();
        pacJobLineHaul .objectId = parcel .readInt();
        pacJobLineHaul .objectNumber = parcel .readString();
        pacJobLineHaul .createdDate = ((Date) parcel .readSerializable());
        pacJobLineHaul .problem = parcel .readString();
        pacJobLineHaul .remark = parcel .readString();
        pacJobLineHaul .late = (parcel .readInt() == 1);
        pacJobLineHaul .signatureDatePickup = ((Date) parcel .readSerializable());
        pacJobLineHaul .signatureDateReceive = ((Date) parcel .readSerializable());
        // Example: a length of 2 reads two products in order; -1, or any negative value, gives
        // null.
        int length$$0 = parcel .readInt();
        ArrayList<dev.ttx.api.model.PacJobLineHaulProduct> list$$0;
        if (length$$0 < 0) {
            list$$0 = null;
        } else {
            list$$0 = new ArrayList<dev.ttx.api.model.PacJobLineHaulProduct>(length$$0);
            for (int i$$0 = 0; i$$0 < length$$0; i$$0++) {
                list$$0 .add(dev.ttx.api.model.PacJobLineHaulProduct$$Parcelable.read(parcel, identityCollection));
            }
        }
        pacJobLineHaul .pacJobLineHaulProductList = list$$0;
        // Registers the finished object under the key taken from the Parcel, so later references
        // to that key get this same instance.
        identityCollection .put(identity, pacJobLineHaul);
        return pacJobLineHaul;
    }

    @Override
    public int describeContents() {
        // 0 declares that the written contents hold no file descriptors.
        return  0;
    }

}
