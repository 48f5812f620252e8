/*
 * Moves a PacJobCheckerReceiveProduct through an Android Parcel. write sends an identity key and
 * then the barcode, name, count, unit weight and weight sum, and read rebuilds an object from the
 * same sequence. When called from PacJobCheckerReceive$$Parcelable, both sides share the parent's
 * IdentityCollection, so one key space covers the receive record, its products and its attachments
 * together. writeToParcel and CREATOR instead start an empty collection for a product parcelled on
 * its own.
 */
package dev.ttx.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for PacJobCheckerReceiveProduct. write and read must handle the same fields in the same
 * order.
 */
public class PacJobCheckerReceiveProduct$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ttx.api.model.PacJobCheckerReceiveProduct>
{

    private dev.ttx.api.model.PacJobCheckerReceiveProduct pacJobCheckerReceiveProduct$$0;

    public PacJobCheckerReceiveProduct$$Parcelable(dev.ttx.api.model.PacJobCheckerReceiveProduct pacJobCheckerReceiveProduct) {
        pacJobCheckerReceiveProduct$$0 = pacJobCheckerReceiveProduct;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(pacJobCheckerReceiveProduct$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(dev.ttx.api.model.PacJobCheckerReceiveProduct pacJobCheckerReceiveProduct, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // Example: if the same product object is listed twice in one record, the first time it is
        // written in full as a key plus five values, and the second time as just that key.
        int identity = identityCollection .getKey(pacJobCheckerReceiveProduct);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            parcel .writeInt(identityCollection .put(pacJobCheckerReceiveProduct));
            parcel .writeString(pacJobCheckerReceiveProduct.productBarcode);
            parcel .writeString(pacJobCheckerReceiveProduct.productName);
            parcel .writeInt(pacJobCheckerReceiveProduct.productCount);
            // The two weights go as doubles and come back unchanged. Nothing here ties
            // productWeightSum to productCount times productWeight.
            parcel .writeDouble(pacJobCheckerReceiveProduct.productWeight);
            parcel .writeDouble(pacJobCheckerReceiveProduct.productWeightSum);
        }
    }

    @Override
    public dev.ttx.api.model.PacJobCheckerReceiveProduct getParcel() {
        return pacJobCheckerReceiveProduct$$0;
    }

    public static final Parcelable.Creator<dev.ttx.api.model.PacJobCheckerReceiveProduct$$Parcelable> CREATOR = new Parcelable.Creator<dev.ttx.api.model.PacJobCheckerReceiveProduct$$Parcelable>() {


        @Override
        public dev.ttx.api.model.PacJobCheckerReceiveProduct$$Parcelable createFromParcel(Parcel parcel) {
            return new dev.ttx.api.model.PacJobCheckerReceiveProduct$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public dev.ttx.api.model.PacJobCheckerReceiveProduct$$Parcelable[] newArray(int size) {
            return new dev.ttx.api.model.PacJobCheckerReceiveProduct$$Parcelable[size] ;
        }

    }
    ;

    public static dev.ttx.api.model.PacJobCheckerReceiveProduct read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel .readInt();
        // On a key already seen, the earlier instance is returned and no further values are read.
        // This matches write, which emits only the key in that case.
        if (identityCollection .containsKey(identity)) {
            if (identityCollection .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((dev.ttx.api.model.PacJobCheckerReceiveProduct) identityCollection .get(identity));
        }
        int reservation = identityCollection .reserve();
        dev.ttx.api.model.PacJobCheckerReceiveProduct pacJobCheckerReceiveProduct;
        pacJobCheckerReceiveProduct = new dev.ttx.api.model.PacJobCheckerReceiveProduct();
        identityCollection .put(reservation, pacJobCheckerReceiveProduct);
        // Reads must follow the write order exactly: two strings, one int, then two doubles.
        pacJobCheckerReceiveProduct .productBarcode = parcel .readString();
        pacJobCheckerReceiveProduct .productName = parcel .readString();
        pacJobCheckerReceiveProduct .productCount = parcel .readInt();
        pacJobCheckerReceiveProduct .productWeight = parcel .readDouble();
        pacJobCheckerReceiveProduct .productWeightSum = parcel .readDouble();
        identityCollection .put(identity, pacJobCheckerReceiveProduct);
        return pacJobCheckerReceiveProduct;
    }

    @Override
    public int describeContents() {
        // 0 means there are no file descriptors among the contents.
        return  0;
    }

}
