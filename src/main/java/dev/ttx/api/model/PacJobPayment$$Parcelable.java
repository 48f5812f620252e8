/*
 * Carries a PacJobPayment across an Android Parcel by writing its key, then four ints, three
 * strings and a double in a fixed order. The read side pulls the values back in that same order
 * into a new PacJobPayment. An IdentityCollection created per writeToParcel or createFromParcel
 * call is shared by the static write and read. It lets a payment that recurs within one pass be
 * sent and resolved by key.
 */
package dev.ttx.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PacJobPayment$$Parcelable implements Parcelable, ParcelWrapper<dev.ttx.api.model.PacJobPayment> {

  private dev.ttx.api.model.PacJobPayment pacJobPayment$$0;

  public PacJobPayment$$Parcelable(dev.ttx.api.model.PacJobPayment payment) {
    pacJobPayment$$0 = payment;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(pacJobPayment$$0, parcel, flags, new IdentityCollection());
  }

  public static void write(dev.ttx.api.model.PacJobPayment payment, Parcel parcel, int flags, IdentityCollection identityMap) {
    // -1 marks a payment not yet written in this pass; any other value is its earlier key.
    int identity = identityMap.getKey(payment);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      // The new key leads the record so read can register the rebuilt payment under it.
      parcel.writeInt(identityMap.put(payment));
      parcel.writeInt(payment.paymentTypeId);
      parcel.writeInt(payment.paymentPaidStatus);
      parcel.writeString(payment.paymentTypeName);
      parcel.writeInt(payment.paymentPaidType);
      parcel.writeInt(payment.pacId);
      parcel.writeString(payment.paymentTypeCode);
      parcel.writeString(payment.paymentPaidProofAttach);
      // The amount goes out with writeDouble, so its exact double value comes back unchanged.
      parcel.writeDouble(payment.paymentAmount);
      parcel.writeString(payment.paymentPaidRemark);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public dev.ttx.api.model.PacJobPayment getParcel() {
    return pacJobPayment$$0;
  }

  public static dev.ttx.api.model.PacJobPayment read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    // Seen keys short-circuit the read: a finished payment is returned as it is, a reserved one
    // raises an exception.
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (dev.ttx.api.model.PacJobPayment) identityMap.get(identity);
    }
    // Reserve, create and store happen before any field is read, so a back-reference during the
    // read finds the key reserved.
    int key = identityMap.reserve();
    dev.ttx.api.model.PacJobPayment payment = new dev.ttx.api.model.PacJobPayment();
    identityMap.put(key, payment);
    payment.paymentTypeId = parcel.readInt();
    payment.paymentPaidStatus = parcel.readInt();
    payment.paymentTypeName = parcel.readString();
    payment.paymentPaidType = parcel.readInt();
    payment.pacId = parcel.readInt();
    payment.paymentTypeCode = parcel.readString();
    payment.paymentPaidProofAttach = parcel.readString();
    // Must stay at the same position as writeDouble in write; moving it would misread the remark
    // and shift values.
    payment.paymentAmount = parcel.readDouble();
    payment.paymentPaidRemark = parcel.readString();
    identityMap.put(identity, payment);
    return payment;
  }

  public static final Parcelable.Creator<PacJobPayment$$Parcelable> CREATOR = new Parcelable.Creator<PacJobPayment$$Parcelable>() {
    @Override
    public PacJobPayment$$Parcelable createFromParcel(Parcel parcel) {
      // Starts each top-level read with an empty identity map.
      return new PacJobPayment$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public PacJobPayment$$Parcelable[] newArray(int size) {
      return new PacJobPayment$$Parcelable[size];
    }
  };
}
