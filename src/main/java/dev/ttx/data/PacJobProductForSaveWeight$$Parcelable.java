/*
 * Lets a PacJobProductForSaveWeight travel in a Parcel by wrapping it as a Parcelable.
 * writeToParcel and the CREATOR each start a fresh IdentityCollection and hand off to the static
 * write and read. These two must agree on the field order productSize, id, productWeight. The
 * identity key written first lets an instance that appears twice in one graph be written once and
 * read back as the same object.
 */
package dev.ttx.data;

import android.os.Parcelable;

public class PacJobProductForSaveWeight$$Parcelable
    implements Parcelable, org.parceler.ParcelWrapper<dev.ttx.data.PacJobProductForSaveWeight>
{

  private dev.ttx.data.PacJobProductForSaveWeight pacJobProductForSaveWeight$$0;

  public PacJobProductForSaveWeight$$Parcelable(dev.ttx.data.PacJobProductForSaveWeight pacJobProductForSaveWeight$$2) {
    pacJobProductForSaveWeight$$0 = pacJobProductForSaveWeight$$2;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$1, int flags) {
    write(pacJobProductForSaveWeight$$0, parcel$$1, flags, new org.parceler.IdentityCollection());
  }

  /**
   * If this instance already has a key in identityMap, only that key is written. Otherwise put
   * assigns a new key, which is written ahead of the three fields. Writing the same product twice
   * with one map gives the key plus three values the first time and just the key the second time.
   */
  public static void write(dev.ttx.data.PacJobProductForSaveWeight pacJobProductForSaveWeight$$2, android.os.Parcel parcel$$3, int flags, org.parceler.IdentityCollection identityMap$$4) {
    int identity$$5 = identityMap$$4.getKey(pacJobProductForSaveWeight$$2);
    if (identity$$5 != -1) {
      parcel$$3.writeInt(identity$$5);
    } else {
      parcel$$3.writeInt(identityMap$$4.put(pacJobProductForSaveWeight$$2));
      parcel$$3.writeDouble(pacJobProductForSaveWeight$$2.productSize);
      parcel$$3.writeInt(pacJobProductForSaveWeight$$2.id);
      parcel$$3.writeDouble(pacJobProductForSaveWeight$$2.productWeight);
    }
  }

  @Override
  public dev.ttx.data.PacJobProductForSaveWeight getParcel() {
    return pacJobProductForSaveWeight$$0;
  }

  @Override
  public int describeContents() {
    // No file descriptors are written, so no content flags are reported.
    return 0;
  }

  public static final android.os.Parcelable.Creator<dev.ttx.data.PacJobProductForSaveWeight$$Parcelable> CREATOR = new android.os.Parcelable.Creator<dev.ttx.data.PacJobProductForSaveWeight$$Parcelable>() {
    @Override
    public dev.ttx.data.PacJobProductForSaveWeight$$Parcelable createFromParcel(
        android.os.Parcel parcel$$6) {
      return new dev.ttx.data.PacJobProductForSaveWeight$$Parcelable(
          read(parcel$$6, new org.parceler.IdentityCollection()));
    }

    @Override
    public dev.ttx.data.PacJobProductForSaveWeight$$Parcelable[] newArray(int size) {
      return new dev.ttx.data.PacJobProductForSaveWeight$$Parcelable[size];
    }
  };

  public static dev.ttx.data.PacJobProductForSaveWeight read(
      android.os.Parcel parcel$$7,
      org.parceler.IdentityCollection identityMap$$8) {
    // The first int is the identity key; a key already in the map returns the object read earlier,
    // and no fields are read.
    int identity$$9 = parcel$$7.readInt();
    if (identityMap$$8.containsKey(identity$$9)) {
      if (identityMap$$8.isReserved(identity$$9)) {
        // A reserved key means that object is still being built higher up in this same read, so
        // the read stops with an exception instead of returning an unfinished object.
        throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (dev.ttx.data.PacJobProductForSaveWeight) identityMap$$8.get(identity$$9);
    }
    // A slot is reserved and filled with the new empty object before any fields are read.
    int reservation$$10 = identityMap$$8.reserve();
    dev.ttx.data.PacJobProductForSaveWeight pacJobProductForSaveWeight$$11 = new dev.ttx.data.PacJobProductForSaveWeight();
    identityMap$$8.put(reservation$$10, pacJobProductForSaveWeight$$11);
    // The reads must follow the exact order that write used; swapping two lines would misread
    // these values and shift every later value in the parcel.
    pacJobProductForSaveWeight$$11.productSize = parcel$$7.readDouble();
    pacJobProductForSaveWeight$$11.id = parcel$$7.readInt();
    pacJobProductForSaveWeight$$11.productWeight = parcel$$7.readDouble();
    // Registering the object under the written identity key lets later references in the same
    // parcel resolve to this instance.
    identityMap$$8.put(identity$$9, pacJobProductForSaveWeight$$11);
    return pacJobProductForSaveWeight$$11;
  }

}
