/*
 * Lets a PacJobProduct travel through an Android Parcel by writing its fields as ints, strings,
 * doubles and serialized dates, then building a new instance from that same sequence.
 * writeToParcel and the Creator's createFromParcel each start a fresh IdentityCollection and pass
 * it to the static write and read. Those two methods share the map, so an instance already seen in
 * the stream is emitted or resolved as just its integer key. Because the parcel carries no field
 * names, write and read must keep the same field order, and adding a field means adding it to both
 * at the same position.
 */
package dev.ttx.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PacJobProduct$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ttx.api.model.PacJobProduct>
{

  /**
   * The wrapped model, set by the constructor from a caller or from read, and handed back
   * unchanged by getParcel.
   */
  private dev.ttx.api.model.PacJobProduct pacJobProduct$$0;

  public PacJobProduct$$Parcelable(dev.ttx.api.model.PacJobProduct pacJobProduct$$2) {
    pacJobProduct$$0 = pacJobProduct$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(pacJobProduct$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * Writes an identity key first. If the object is already in identityMap$$0, only its existing
   * key goes out. Otherwise put assigns a new key, that key is written and all fields follow.
   * Example: writing the same product twice through one map emits its key plus its fields the
   * first time, and only the key the second time.
   */
  public static void write(dev.ttx.api.model.PacJobProduct pacJobProduct$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    int identity$$0 = identityMap$$0.getKey(pacJobProduct$$1);
    // getKey returns -1 for an instance not yet recorded, so any other value means this is a
    // back-reference.
    if (identity$$0 != -1) {
      parcel$$1 .writeInt(identity$$0);
    }  else  {
      parcel$$1 .writeInt(identityMap$$0 .put(pacJobProduct$$1));
      parcel$$1 .writeString(pacJobProduct$$1 .productReferNo);
      parcel$$1 .writeString(pacJobProduct$$1 .productFreeGift);
      parcel$$1 .writeString(pacJobProduct$$1 .productBrand);
      parcel$$1 .writeDouble(pacJobProduct$$1 .productSize);
      parcel$$1 .writeString(pacJobProduct$$1 .productCustomerReceiveBy);
      parcel$$1 .writeString(pacJobProduct$$1 .productUnit);
      parcel$$1 .writeString(pacJobProduct$$1 .productReferInv);
      parcel$$1 .writeString(pacJobProduct$$1 .productName);
      parcel$$1 .writeString(pacJobProduct$$1 .productReceiveFromVendorBy);
      parcel$$1 .writeInt(pacJobProduct$$1 .customerId);
      parcel$$1 .writeString(pacJobProduct$$1 .productPickedUpBy);
      parcel$$1 .writeInt(pacJobProduct$$1 .pacId);
      parcel$$1 .writeString(pacJobProduct$$1 .customerLastName);
      parcel$$1 .writeInt(pacJobProduct$$1 .id);
      parcel$$1 .writeString(pacJobProduct$$1 .productModels);
      // Booleans travel as 1 or 0, and read maps them back with == 1, so any other stored int
      // would come back false.
      parcel$$1 .writeInt(pacJobProduct$$1 .isNewScan  ? 1 : 0);
      parcel$$1 .writeInt(pacJobProduct$$1 .parentPacId);
      parcel$$1 .writeString(pacJobProduct$$1 .productNumber);
      parcel$$1 .writeDouble(pacJobProduct$$1 .productWeight);
      // Dates go through writeSerializable, so a null date comes back as null and a non-null one
      // is rebuilt as a java.util.Date.
      parcel$$1 .writeSerializable(pacJobProduct$$1 .productReceiveFromVendorTime);
      parcel$$1 .writeInt(pacJobProduct$$1 .isNewChecked  ? 1 : 0);
      parcel$$1 .writeString(pacJobProduct$$1 .productAmount);
      parcel$$1 .writeSerializable(pacJobProduct$$1 .productCustomerReceiveTime);
      parcel$$1 .writeSerializable(pacJobProduct$$1 .productPickedUpTime);
      parcel$$1 .writeString(pacJobProduct$$1 .productBarcode);
      parcel$$1 .writeString(pacJobProduct$$1 .customerFirstName);
    }
  }

  @Override
  public dev.ttx.api.model.PacJobProduct getParcel() {
    return pacJobProduct$$0;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Reads the leading key. A key already in the map returns the instance built earlier without
   * reading any fields, which matches the short form write emits for repeats.
   */
  public static dev.ttx.api.model.PacJobProduct read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$3 .readInt();
    if (identityMap$$1 .containsKey(identity$$1)) {
      // A reserved key means that instance is still being filled further up this same read; that
      // is treated as a loop and aborts with ParcelerRuntimeException.
      if (identityMap$$1 .isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((dev.ttx.api.model.PacJobProduct) identityMap$$1 .get(identity$$1));
    }
    // The new instance is registered under a reservation before its fields are read. At the end it
    // is stored again under the key from the stream, so later back-references to that key find it.
    int reservation = identityMap$$1 .reserve();
    dev.ttx.api.model.PacJobProduct pacJobProduct$$3 = new dev.ttx.api.model.PacJobProduct();
    identityMap$$1 .put(reservation, pacJobProduct$$3);
    pacJobProduct$$3 .productReferNo = parcel$$3 .readString();
    pacJobProduct$$3 .productFreeGift = parcel$$3 .readString();
    pacJobProduct$$3 .productBrand = parcel$$3 .readString();
    pacJobProduct$$3 .productSize = parcel$$3 .readDouble();
    pacJobProduct$$3 .productCustomerReceiveBy = parcel$$3 .readString();
    pacJobProduct$$3 .productUnit = parcel$$3 .readString();
    pacJobProduct$$3 .productReferInv = parcel$$3 .readString();
    pacJobProduct$$3 .productName = parcel$$3 .readString();
    pacJobProduct$$3 .productReceiveFromVendorBy = parcel$$3 .readString();
    pacJobProduct$$3 .customerId = parcel$$3 .readInt();
    pacJobProduct$$3 .productPickedUpBy = parcel$$3 .readString();
    pacJobProduct$$3 .pacId = parcel$$3 .readInt();
    pacJobProduct$$3 .customerLastName = parcel$$3 .readString();
    pacJobProduct$$3 .id = parcel$$3 .readInt();
    pacJobProduct$$3 .productModels = parcel$$3 .readString();
    pacJobProduct$$3 .isNewScan = parcel$$3 .readInt() == 1;
    pacJobProduct$$3 .parentPacId = parcel$$3 .readInt();
    pacJobProduct$$3 .productNumber = parcel$$3 .readString();
    pacJobProduct$$3 .productWeight = parcel$$3 .readDouble();
    pacJobProduct$$3 .productReceiveFromVendorTime = ((java.util.Date) parcel$$3 .readSerializable());
    pacJobProduct$$3 .isNewChecked = parcel$$3 .readInt() == 1;
    pacJobProduct$$3 .productAmount = parcel$$3 .readString();
    pacJobProduct$$3 .productCustomerReceiveTime = ((java.util.Date) parcel$$3 .readSerializable());
    pacJobProduct$$3 .productPickedUpTime = ((java.util.Date) parcel$$3 .readSerializable());
    pacJobProduct$$3 .productBarcode = parcel$$3 .readString();
    pacJobProduct$$3 .customerFirstName = parcel$$3 .readString();
    identityMap$$1 .put(identity$$1, pacJobProduct$$3);
    return pacJobProduct$$3;
  }

  public static final Parcelable.Creator<dev.ttx.api.model.PacJobProduct$$Parcelable> CREATOR = new Parcelable.Creator<dev.ttx.api.model.PacJobProduct$$Parcelable>() {


    @Override
    public dev.ttx.api.model.PacJobProduct$$Parcelable createFromParcel(Parcel parcel$$2) {
      // Each top-level unparcel gets its own map, so identity sharing covers only one read call
      // tree.
      return new dev.ttx.api.model.PacJobProduct$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }


    @Override
    public dev.ttx.api.model.PacJobProduct$$Parcelable[] newArray(int size) {
      return new dev.ttx.api.model.PacJobProduct$$Parcelable[size];
    }

  }
  ;

}
