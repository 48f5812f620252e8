/*
 * Lets a PacJobProductReceiveToHubDetail pass through an Android Parcel. It writes the identity
 * key and then its ids, row strings and scan time in a fixed order, and reads them back into a new
 * instance. writeToParcel and createFromParcel each make a new IdentityCollection, and the static
 * write and read use it so an instance repeated in one parcel is stored once and later referred to
 * by key. The order of calls in write and read must stay identical.
 */
package dev.ttx.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PacJobProductReceiveToHubDetail$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ttx.api.model.PacJobProductReceiveToHubDetail>
{

  /**
   * Wrapped model returned by getParcel; it is null only if a caller constructed the wrapper with
   * null.
   */
  private dev.ttx.api.model.PacJobProductReceiveToHubDetail pacJobProductReceiveToHubDetail$$0;

  public PacJobProductReceiveToHubDetail$$Parcelable(dev.ttx.api.model.PacJobProductReceiveToHubDetail pacJobProductReceiveToHubDetail$$2) {
    pacJobProductReceiveToHubDetail$$0 = pacJobProductReceiveToHubDetail$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(pacJobProductReceiveToHubDetail$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * Emits the key from identityMap$$0 for a known instance. For a new one, put assigns a key that
   * is written before the fields.
   */
  public static void write(dev.ttx.api.model.PacJobProductReceiveToHubDetail pacJobProductReceiveToHubDetail$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    int identity$$0 = identityMap$$0.getKey(pacJobProductReceiveToHubDetail$$1);
    if (identity$$0 != -1) {
      parcel$$1 .writeInt(identity$$0);
    }  else  {
      parcel$$1 .writeInt(identityMap$$0 .put(pacJobProductReceiveToHubDetail$$1));
      parcel$$1 .writeString(pacJobProductReceiveToHubDetail$$1 .owner);
      parcel$$1 .writeInt(pacJobProductReceiveToHubDetail$$1 .prchId);
      // The single date field is serialized, so a null scan time is read back as null.
      parcel$$1 .writeSerializable(pacJobProductReceiveToHubDetail$$1 .productScanTime);
      parcel$$1 .writeString(pacJobProductReceiveToHubDetail$$1 .orderNo);
      parcel$$1 .writeString(pacJobProductReceiveToHubDetail$$1 .productBarcode);
      parcel$$1 .writeString(pacJobProductReceiveToHubDetail$$1 .transportOrderNo);
      parcel$$1 .writeInt(pacJobProductReceiveToHubDetail$$1 .pacId);
      parcel$$1 .writeString(pacJobProductReceiveToHubDetail$$1 .productRemark);
      parcel$$1 .writeInt(pacJobProductReceiveToHubDetail$$1 .id);
      parcel$$1 .writeInt(pacJobProductReceiveToHubDetail$$1 .productDetailId);
    }
  }

  @Override
  public dev.ttx.api.model.PacJobProductReceiveToHubDetail getParcel() {
    return pacJobProductReceiveToHubDetail$$0;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Reads the key first. A finished key returns the earlier object, and an unseen key creates an
   * instance and fills it in the order write used.
   */
  public static dev.ttx.api.model.PacJobProductReceiveToHubDetail read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$3 .readInt();
    if (identityMap$$1 .containsKey(identity$$1)) {
      // Hitting a key that is still reserved signals a loop during construction, and reading stops
      // with ParcelerRuntimeException.
      if (identityMap$$1 .isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((dev.ttx.api.model.PacJobProductReceiveToHubDetail) identityMap$$1 .get(identity$$1));
    }
    // Reserving before reading fields is what lets the reserved check detect such a loop.
    int reservation = identityMap$$1 .reserve();
    dev.ttx.api.model.PacJobProductReceiveToHubDetail pacJobProductReceiveToHubDetail$$3 = new dev.ttx.api.model.PacJobProductReceiveToHubDetail();
    identityMap$$1 .put(reservation, pacJobProductReceiveToHubDetail$$3);
    pacJobProductReceiveToHubDetail$$3 .owner = parcel$$3 .readString();
    pacJobProductReceiveToHubDetail$$3 .prchId = parcel$$3 .readInt();
    pacJobProductReceiveToHubDetail$$3 .productScanTime = ((java.util.Date) parcel$$3 .readSerializable());
    pacJobProductReceiveToHubDetail$$3 .orderNo = parcel$$3 .readString();
    pacJobProductReceiveToHubDetail$$3 .productBarcode = parcel$$3 .readString();
    pacJobProductReceiveToHubDetail$$3 .transportOrderNo = parcel$$3 .readString();
    pacJobProductReceiveToHubDetail$$3 .pacId = parcel$$3 .readInt();
    pacJobProductReceiveToHubDetail$$3 .productRemark = parcel$$3 .readString();
    pacJobProductReceiveToHubDetail$$3 .id = parcel$$3 .readInt();
    pacJobProductReceiveToHubDetail$$3 .productDetailId = parcel$$3 .readInt();
    // Replaces the reservation entry with the stream's key so any later reference to it returns
    // this instance.
    identityMap$$1 .put(identity$$1, pacJobProductReceiveToHubDetail$$3);
    return pacJobProductReceiveToHubDetail$$3;
  }

  public static final Parcelable.Creator<dev.ttx.api.model.PacJobProductReceiveToHubDetail$$Parcelable> CREATOR = new Parcelable.Creator<dev.ttx.api.model.PacJobProductReceiveToHubDetail$$Parcelable>() {


    @Override
    public dev.ttx.api.model.PacJobProductReceiveToHubDetail$$Parcelable createFromParcel(Parcel parcel$$2) {
      // Each top-level read starts with an empty map.
      return new dev.ttx.api.model.PacJobProductReceiveToHubDetail$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }


    @Override
    public dev.ttx.api.model.PacJobProductReceiveToHubDetail$$Parcelable[] newArray(int size) {
      return new dev.ttx.api.model.PacJobProductReceiveToHubDetail$$Parcelable[size];
    }

  }
  ;

}
