/*
 * Lets a PacJobLineHaulProduct travel in an Android Parcel. On write it copies every field in one
 * fixed order, and on read it fills a new PacJobLineHaulProduct in that same order. writeToParcel
 * and the CREATOR each start an empty IdentityCollection, which the static write and read share
 * for one pass. With it, an instance met twice in that pass goes out as a key instead of a second
 * copy. The parcel carries no field names, so write and read must list the fields in exactly the
 * same sequence.
 */
package dev.ttx.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PacJobLineHaulProduct$$Parcelable implements Parcelable, ParcelWrapper<dev.ttx.api.model.PacJobLineHaulProduct> {

  /**
   * The wrapped instance; getParcel hands back this same reference, and the constructor stores
   * whatever it is given.
   */
  private dev.ttx.api.model.PacJobLineHaulProduct pacJobLineHaulProduct$$0;

  public PacJobLineHaulProduct$$Parcelable(dev.ttx.api.model.PacJobLineHaulProduct product) {
    pacJobLineHaulProduct$$0 = product;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // A fresh identity map for each call means the top-level product has never been seen, so it
    // takes the full-write branch.
    write(pacJobLineHaulProduct$$0, parcel, flags, new IdentityCollection());
  }

  public static void write(dev.ttx.api.model.PacJobLineHaulProduct product, Parcel parcel, int flags, IdentityCollection identityMap) {
    // getKey gives -1 for an instance not yet written in this pass; any other value is the key it
    // was given earlier.
    int identity = identityMap.getKey(product);
    if (identity != -1) {
      // Already written in this pass, so only its key goes out, and read turns that key back into
      // the object it built before.
      parcel.writeInt(identity);
    } else {
      // Registers the product and writes its new key ahead of the fields, so read can register the
      // rebuilt object under the same key.
      parcel.writeInt(identityMap.put(product));
      parcel.writeString(product.orderNo);
      parcel.writeString(product.productBrand);
      parcel.writeSerializable(product.dueDate);
      parcel.writeInt(product.detailId);
      parcel.writeString(product.productNumber);
      parcel.writeString(product.productReferInv);
      // Booleans go out as ints, 1 for true and 0 for false; read treats only 1 as true.
      parcel.writeInt(product.isNewChecked ? 1 : 0);
      parcel.writeString(product.productName);
      parcel.writeInt(product.lineHaulId);
      parcel.writeString(product.productReceiveScanBy);
      parcel.writeInt(product.activeStatus);
      parcel.writeString(product.productBarcode);
      parcel.writeString(product.customerFirstName);
      parcel.writeString(product.productPickupScanBy);
      parcel.writeSerializable(product.productReceiveScanTime);
      parcel.writeString(product.transportOrderNo);
      parcel.writeSerializable(product.productPickupScanTime);
      parcel.writeString(product.customerLastName);
      parcel.writeString(product.productModels);
      parcel.writeInt(product.isNewScan ? 1 : 0);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public dev.ttx.api.model.PacJobLineHaulProduct getParcel() {
    return pacJobLineHaulProduct$$0;
  }

  public static dev.ttx.api.model.PacJobLineHaulProduct read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    // A key seen before is either finished, and returned as it is, or only reserved, meaning its
    // object is still being filled.
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (dev.ttx.api.model.PacJobLineHaulProduct) identityMap.get(identity);
    }
    // The blank product is reserved and stored before any field is read, so a back-reference to it
    // during the read can be detected.
    int key = identityMap.reserve();
    dev.ttx.api.model.PacJobLineHaulProduct product = new dev.ttx.api.model.PacJobLineHaulProduct();
    identityMap.put(key, product);
    product.orderNo = parcel.readString();
    product.productBrand = parcel.readString();
    // readSerializable returns Object, so each Date field is cast back to java.util.Date.
    product.dueDate = (java.util.Date) parcel.readSerializable();
    product.detailId = parcel.readInt();
    product.productNumber = parcel.readString();
    product.productReferInv = parcel.readString();
    product.isNewChecked = parcel.readInt() == 1;
    product.productName = parcel.readString();
    product.lineHaulId = parcel.readInt();
    product.productReceiveScanBy = parcel.readString();
    product.activeStatus = parcel.readInt();
    product.productBarcode = parcel.readString();
    product.customerFirstName = parcel.readString();
    product.productPickupScanBy = parcel.readString();
    product.productReceiveScanTime = (java.util.Date) parcel.readSerializable();
    product.transportOrderNo = parcel.readString();
    product.productPickupScanTime = (java.util.Date) parcel.readSerializable();
    product.customerLastName = parcel.readString();
    product.productModels = parcel.readString();
    product.isNewScan = parcel.readInt() == 1;
    // Stores the finished product under the key read from the parcel, matching the key that write
    // emitted.
    identityMap.put(identity, product);
    return product;
  }

  public static final Parcelable.Creator<PacJobLineHaulProduct$$Parcelable> CREATOR = new Parcelable.Creator<PacJobLineHaulProduct$$Parcelable>() {
    @Override
    public PacJobLineHaulProduct$$Parcelable createFromParcel(Parcel parcel) {
      // Each top-level read starts with an empty identity map, mirroring writeToParcel.
      return new PacJobLineHaulProduct$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public PacJobLineHaulProduct$$Parcelable[] newArray(int size) {
      return new PacJobLineHaulProduct$$Parcelable[size];
    }
  };
}
