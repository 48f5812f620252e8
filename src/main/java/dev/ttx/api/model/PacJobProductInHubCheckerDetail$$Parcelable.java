/*
 * Lets a PacJobProductInHubCheckerDetail pass through an Android Parcel by writing its two ids,
 * row fields and two dates in a fixed order and rebuilding a fresh instance from that order.
 * writeToParcel and createFromParcel each make a new IdentityCollection, which the static write
 * and read use to turn a repeated instance into a single integer key. A field added to the model
 * has to go into both write and read at the same position, or every later value is read into the
 * wrong field.
 */
package dev.ttx.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PacJobProductInHubCheckerDetail$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ttx.api.model.PacJobProductInHubCheckerDetail>
{

  /**
   * The instance being wrapped; getParcel returns it as given.
   */
  private dev.ttx.api.model.PacJobProductInHubCheckerDetail pacJobProductInHubCheckerDetail$$0;

  public PacJobProductInHubCheckerDetail$$Parcelable(dev.ttx.api.model.PacJobProductInHubCheckerDetail pacJobProductInHubCheckerDetail$$2) {
    pacJobProductInHubCheckerDetail$$0 = pacJobProductInHubCheckerDetail$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(pacJobProductInHubCheckerDetail$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * Emits the identity key, then the fields only when this map has not seen the instance. An
   * instance seen earlier costs one int, and read returns the already-built object for it.
   */
  public static void write(dev.ttx.api.model.PacJobProductInHubCheckerDetail pacJobProductInHubCheckerDetail$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    int identity$$0 = identityMap$$0.getKey(pacJobProductInHubCheckerDetail$$1);
    if (identity$$0 != -1) {
      parcel$$1 .writeInt(identity$$0);
    }  else  {
      parcel$$1 .writeInt(identityMap$$0 .put(pacJobProductInHubCheckerDetail$$1));
      parcel$$1 .writeString(pacJobProductInHubCheckerDetail$$1 .owner);
      parcel$$1 .writeString(pacJobProductInHubCheckerDetail$$1 .orderNo);
      parcel$$1 .writeString(pacJobProductInHubCheckerDetail$$1 .productBarcode);
      parcel$$1 .writeString(pacJobProductInHubCheckerDetail$$1 .transportOrderNo);
      parcel$$1 .writeInt(pacJobProductInHubCheckerDetail$$1 .pacId);
      parcel$$1 .writeString(pacJobProductInHubCheckerDetail$$1 .productRemark);
      parcel$$1 .writeInt(pacJobProductInHubCheckerDetail$$1 .id);
      parcel$$1 .writeString(pacJobProductInHubCheckerDetail$$1 .productNumber);
      // Two serialized dates are written back to back; read casts each to java.util.Date in the
      // same order, and null stays null.
      parcel$$1 .writeSerializable(pacJobProductInHubCheckerDetail$$1 .productReceiveFromVendorTime);
      parcel$$1 .writeSerializable(pacJobProductInHubCheckerDetail$$1 .productScanCheckTime);
      parcel$$1 .writeInt(pacJobProductInHubCheckerDetail$$1 .phcId);
      parcel$$1 .writeInt(pacJobProductInHubCheckerDetail$$1 .productDetailId);
    }
  }

  @Override
  public dev.ttx.api.model.PacJobProductInHubCheckerDetail getParcel() {
    return pacJobProductInHubCheckerDetail$$0;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Mirrors write. The first int is the key, a known and finished key returns the cached object,
   * and an unknown key builds a new instance and reads the fields.
   */
  public static dev.ttx.api.model.PacJobProductInHubCheckerDetail read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$3 .readInt();
    if (identityMap$$1 .containsKey(identity$$1)) {
      // A key that is reserved but not yet finished means the object being read refers to itself
      // during construction, so reading stops with ParcelerRuntimeException.
      if (identityMap$$1 .isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((dev.ttx.api.model.PacJobProductInHubCheckerDetail) identityMap$$1 .get(identity$$1));
    }
    // The reservation is placed before any field is read so that a loop is caught by the reserved
    // check.
    int reservation = identityMap$$1 .reserve();
    dev.ttx.api.model.PacJobProductInHubCheckerDetail pacJobProductInHubCheckerDetail$$3 = new dev.ttx.api.model.PacJobProductInHubCheckerDetail();
    identityMap$$1 .put(reservation, pacJobProductInHubCheckerDetail$$3);
    pacJobProductInHubCheckerDetail$$3 .owner = parcel$$3 .readString();
    pacJobProductInHubCheckerDetail$$3 .orderNo = parcel$$3 .readString();
    pacJobProductInHubCheckerDetail$$3 .productBarcode = parcel$$3 .readString();
    pacJobProductInHubCheckerDetail$$3 .transportOrderNo = parcel$$3 .readString();
    pacJobProductInHubCheckerDetail$$3 .pacId = parcel$$3 .readInt();
    pacJobProductInHubCheckerDetail$$3 .productRemark = parcel$$3 .readString();
    pacJobProductInHubCheckerDetail$$3 .id = parcel$$3 .readInt();
    pacJobProductInHubCheckerDetail$$3 .productNumber = parcel$$3 .readString();
    pacJobProductInHubCheckerDetail$$3 .productReceiveFromVendorTime = ((java.util.Date) parcel$$3 .readSerializable());
    pacJobProductInHubCheckerDetail$$3 .productScanCheckTime = ((java.util.Date) parcel$$3 .readSerializable());
    pacJobProductInHubCheckerDetail$$3 .phcId = parcel$$3 .readInt();
    pacJobProductInHubCheckerDetail$$3 .productDetailId = parcel$$3 .readInt();
    // Stores the finished instance under the stream's key so later back-references to that key
    // resolve to it.
    identityMap$$1 .put(identity$$1, pacJobProductInHubCheckerDetail$$3);
    return pacJobProductInHubCheckerDetail$$3;
  }

  public static final Parcelable.Creator<dev.ttx.api.model.PacJobProductInHubCheckerDetail$$Parcelable> CREATOR = new Parcelable.Creator<dev.ttx.api.model.PacJobProductInHubCheckerDetail$$Parcelable>() {


    @Override
    public dev.ttx.api.model.PacJobProductInHubCheckerDetail$$Parcelable createFromParcel(Parcel parcel$$2) {
      // A fresh map per createFromParcel keeps keys from one parcel out of another.
      return new dev.ttx.api.model.PacJobProductInHubCheckerDetail$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }


    @Override
    public dev.ttx.api.model.PacJobProductInHubCheckerDetail$$Parcelable[] newArray(int size) {
      return new dev.ttx.api.model.PacJobProductInHubCheckerDetail$$Parcelable[size];
    }

  }
  ;

}
