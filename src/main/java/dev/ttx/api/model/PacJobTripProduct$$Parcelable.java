/*
 * Wraps a PacJobTripProduct so it can travel through an Android Parcel, using Parceler's
 * IdentityCollection to write each object once and refer back to it by key afterwards.
 * writeToParcel and CREATOR.createFromParcel each start a fresh IdentityCollection and hand off to
 * the static write and read, which must visit the fields in exactly the same order and with the
 * same types. The nested pacJobForInTrip goes through PacJobForInTrip$$Parcelable with the same
 * collection, so a trip object reached twice in one pass is written once and restored as one
 * instance.
 */
package dev.ttx.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PacJobTripProduct$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ttx.api.model.PacJobTripProduct>
{

    /**
     * The wrapped product, set only by the constructor and returned unchanged by getParcel.
     */
    private dev.ttx.api.model.PacJobTripProduct pacJobTripProduct$$0;

    public PacJobTripProduct$$Parcelable(dev.ttx.api.model.PacJobTripProduct product) {
        pacJobTripProduct$$0 = product;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A new IdentityCollection per top-level call means keys restart at each writeToParcel,
        // matching createFromParcel, which also starts with an empty collection.
        write(pacJobTripProduct$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(dev.ttx.api.model.PacJobTripProduct product, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // getKey gives -1 when this product has not yet been written in the current pass; any
        // other value means it was, so only that key is emitted and read resolves it back to the
        // earlier instance.
        int identity = identityCollection .getKey(product);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            // put registers the product and returns its new key, written ahead of the fields. The
            // field sequence below is the wire format that read consumes, so adding, removing or
            // reordering a field here must be mirrored there.
            parcel .writeInt(identityCollection .put(product));
            parcel .writeString(product.productReferNo);
            parcel .writeString(product.productFreeGift);
            parcel .writeString(product.productBrand);
            parcel .writeDouble(product.productSize);
            parcel .writeString(product.productCustomerReceiveBy);
            parcel .writeString(product.productUnit);
            parcel .writeString(product.productReferInv);
            parcel .writeString(product.productName);
            parcel .writeString(product.productReceiveFromVendorBy);
            parcel .writeInt(product.customerId);
            parcel .writeString(product.productPickedUpBy);
            parcel .writeInt(product.pacId);
            parcel .writeString(product.customerLastName);
            parcel .writeInt(product.id);
            parcel .writeString(product.productModels);
            // Booleans go out as int 1 or 0; read treats only 1 as true.
            parcel .writeInt(product.isNewScan ? 1 : 0);
            parcel .writeInt(product.parentPacId);
            parcel .writeString(product.productNumber);
            parcel .writeDouble(product.productWeight);
            // Dates are written with writeSerializable, which also carries null, and read casts
            // them back to Date.
            parcel .writeSerializable(product.productReceiveFromVendorTime);
            parcel .writeInt(product.isNewChecked ? 1 : 0);
            parcel .writeString(product.productAmount);
            parcel .writeSerializable(product.productCustomerReceiveTime);
            // The trip is written inline through its own wrapper with this same identity
            // collection, so if that trip object was already written earlier in this pass only its
            // key goes out.
            dev.ttx.api.model.PacJobForInTrip$$Parcelable.write(product.pacJobForInTrip, parcel, flags, identityCollection);
            parcel .writeSerializable(product.productPickedUpTime);
            parcel .writeString(product.productBarcode);
            parcel .writeString(product.customerFirstName);
        }
    }

    @Override
    public dev.ttx.api.model.PacJobTripProduct getParcel() {
        return pacJobTripProduct$$0;
    }

    public static final Parcelable.Creator<dev.ttx.api.model.PacJobTripProduct$$Parcelable> CREATOR = new Parcelable.Creator<dev.ttx.api.model.PacJobTripProduct$$Parcelable>() {


        @Override
        public dev.ttx.api.model.PacJobTripProduct$$Parcelable createFromParcel(Parcel parcel) {
            return new dev.ttx.api.model.PacJobTripProduct$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public dev.ttx.api.model.PacJobTripProduct$$Parcelable[] newArray(int size) {
            return new dev.ttx.api.model.PacJobTripProduct$$Parcelable[size] ;
        }

    }
    ;

    public static dev.ttx.api.model.PacJobTripProduct read(Parcel parcel, IdentityCollection identityCollection) {
        // The first int is the key the writer emitted; a key already present in the collection is
        // a back-reference, not a new object.
        int identity = parcel .readInt();
        if (identityCollection .containsKey(identity)) {
            // A key that is only reserved belongs to an object still being built further up this
            // same read, so it cannot be returned and reading stops with an exception.
            if (identityCollection .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((dev.ttx.api.model.PacJobTripProduct) identityCollection .get(identity));
        }
        // The empty product is stored under a reserved slot before its fields are read, so a
        // nested read that points back to it finds an instance instead of failing.
        int reservation = identityCollection .reserve();
        dev.ttx.api.model.PacJobTripProduct product;
        product = new dev.ttx.api.model.PacJobTripProduct();
        identityCollection .put(reservation, product);
        product .productReferNo = parcel .readString();
        product .productFreeGift = parcel .readString();
        product .productBrand = parcel .readString();
        product .productSize = parcel .readDouble();
        product .productCustomerReceiveBy = parcel .readString();
        product .productUnit = parcel .readString();
        product .productReferInv = parcel .readString();
        product .productName = parcel .readString();
        product .productReceiveFromVendorBy = parcel .readString();
        product .customerId = parcel .readInt();
        product .productPickedUpBy = parcel .readString();
        product .pacId = parcel .readInt();
        product .customerLastName = parcel .readString();
        product .id = parcel .readInt();
        product .productModels = parcel .readString();
        // Only an int of exactly 1 restores true, matching the 1/0 written by write.
        product .isNewScan = parcel .readInt() == 1;
        product .parentPacId = parcel .readInt();
        product .productNumber = parcel .readString();
        product .productWeight = parcel .readDouble();
        product .productReceiveFromVendorTime = ((Date) parcel .readSerializable());
        product .isNewChecked = parcel .readInt() == 1;
        product .productAmount = parcel .readString();
        product .productCustomerReceiveTime = ((Date) parcel .readSerializable());
        // Read at the same position write emitted the trip, sharing the identity collection so
        // back-references resolve to the same objects.
        product .pacJobForInTrip = dev.ttx.api.model.PacJobForInTrip$$Parcelable.read(parcel, identityCollection);
        product .productPickedUpTime = ((Date) parcel .readSerializable());
        product .productBarcode = parcel .readString();
        product .customerFirstName = parcel .readString();
        // Registers the finished product under the key read from the parcel, so later
        // back-references with that key return this instance.
        identityCollection .put(identity, product);
        return product;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return  0;
    }

}
