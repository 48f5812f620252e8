/*
 * Parcels a PacJobOption as its identity key followed by two strings and three ints. It rebuilds
 * the option by reading the same values in the same order into a new PacJobOption. Each
 * writeToParcel or createFromParcel call opens an IdentityCollection, which lets the static write
 * and read replace a repeated instance with its key.
 */
package dev.ttx.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PacJobOption$$Parcelable implements Parcelable, ParcelWrapper<dev.ttx.api.model.PacJobOption> {

  private dev.ttx.api.model.PacJobOption pacJobOption$$0;

  public PacJobOption$$Parcelable(dev.ttx.api.model.PacJobOption option) {
    pacJobOption$$0 = option;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(pacJobOption$$0, parcel, flags, new IdentityCollection());
  }

  public static void write(dev.ttx.api.model.PacJobOption option, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(option);
    // An option already written in this pass is sent as its key alone.
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      // The key, then both strings, then pacId, id and configStatus; read must keep this exact
      // sequence.
      parcel.writeInt(identityMap.put(option));
      parcel.writeString(option.configKey);
      parcel.writeString(option.configFlag);
      parcel.writeInt(option.pacId);
      parcel.writeInt(option.id);
      parcel.writeInt(option.configStatus);
    }
  }

  @Override
  public int describeContents() {
    // No file descriptors are written, so the content flags are 0.
    return 0;
  }

  @Override
  public dev.ttx.api.model.PacJobOption getParcel() {
    return pacJobOption$$0;
  }

  public static dev.ttx.api.model.PacJobOption read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    // If the key read is already complete in the map, that same object is returned and no fields
    // are read.
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (dev.ttx.api.model.PacJobOption) identityMap.get(identity);
    }
    int key = identityMap.reserve();
    dev.ttx.api.model.PacJobOption option = new dev.ttx.api.model.PacJobOption();
    // Storing the blank option before filling it lets a loop back to this key be detected as
    // reserved.
    identityMap.put(key, option);
    option.configKey = parcel.readString();
    option.configFlag = parcel.readString();
    option.pacId = parcel.readInt();
    option.id = parcel.readInt();
    option.configStatus = parcel.readInt();
    // Registers the filled option under the key from the parcel, as write emitted it.
    identityMap.put(identity, option);
    return option;
  }

  public static final Parcelable.Creator<PacJobOption$$Parcelable> CREATOR = new Parcelable.Creator<PacJobOption$$Parcelable>() {
    @Override
    public PacJobOption$$Parcelable createFromParcel(Parcel parcel) {
      return new PacJobOption$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public PacJobOption$$Parcelable[] newArray(int size) {
      return new PacJobOption$$Parcelable[size];
    }
  };
}
