/*
 * Writes a PacJobTripDirectionDetail into a Parcel and reads it back, and also serves as the
 * per-element step for PacJobTripDirection's detail list. The nullable Integer fields rtdId and
 * order each get a marker int, -1 for null and 1 for present, before their value. stopOver is
 * written as 1 or 0, and the remaining int and String fields are written directly. The identity
 * key written first lets repeated references to one detail within a parcel be stored once and
 * restored as the same object.
 */
package dev.ttx.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PacJobTripDirectionDetail$$Parcelable implements Parcelable, ParcelWrapper<dev.ttx.api.model.PacJobTripDirectionDetail> {

    private dev.ttx.api.model.PacJobTripDirectionDetail pacJobTripDirectionDetail$$0;

    public PacJobTripDirectionDetail$$Parcelable(dev.ttx.api.model.PacJobTripDirectionDetail pacJobTripDirectionDetail$$2) {
        pacJobTripDirectionDetail$$0 = pacJobTripDirectionDetail$$2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        // Used when a detail is parceled on its own; inside a direction, PacJobTripDirection's
        // write calls the static write with its shared collection instead.
        write(pacJobTripDirectionDetail$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(dev.ttx.api.model.PacJobTripDirectionDetail pacJobTripDirectionDetail$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(pacJobTripDirectionDetail$$1);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            parcel$$1.writeInt(identityMap$$0.put(pacJobTripDirectionDetail$$1));
            // An rtdId of 7 writes 1 then 7; null writes only -1, and read then skips the value.
            if (pacJobTripDirectionDetail$$1.rtdId == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(1);
                parcel$$1.writeInt(((pacJobTripDirectionDetail$$1)).rtdId);
            }
            parcel$$1.writeString(((pacJobTripDirectionDetail$$1)).address);
            parcel$$1.writeInt(((pacJobTripDirectionDetail$$1)).checkIn);
            // Booleans go out as 1 or 0, and read treats only 1 as true.
            parcel$$1.writeInt(((pacJobTripDirectionDetail$$1)).stopOver ? 1 : 0);
            parcel$$1.writeInt(((pacJobTripDirectionDetail$$1)).drId);
            parcel$$1.writeString(((pacJobTripDirectionDetail$$1)).latLng);
            // order uses the same marker layout and is the last field, so read must finish with
            // it.
            if (pacJobTripDirectionDetail$$1.order == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(1);
                parcel$$1.writeInt(((pacJobTripDirectionDetail$$1)).order);
            }
        }
    }

    @Override
    public PacJobTripDirectionDetail getParcel() {
        return pacJobTripDirectionDetail$$0;
    }

    public static final Creator<dev.ttx.api.model.PacJobTripDirectionDetail$$Parcelable> CREATOR = new Creator<dev.ttx.api.model.PacJobTripDirectionDetail$$Parcelable>() {

        @Override
        public PacJobTripDirectionDetail$$Parcelable[] newArray(int size$$0) {
            return new dev.ttx.api.model.PacJobTripDirectionDetail$$Parcelable[size$$0];
        }

        @Override
        public PacJobTripDirectionDetail$$Parcelable createFromParcel(Parcel parcel$$2) {
            return new PacJobTripDirectionDetail$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }
    };

    public static dev.ttx.api.model.PacJobTripDirectionDetail read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$3.readInt();
        // A known key returns the earlier instance; a key that is still only reserved throws,
        // since that instance has not finished building.
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (dev.ttx.api.model.PacJobTripDirectionDetail)identityMap$$1.get(identity$$1);
        } else {
            // The fresh instance fills a reserved slot in the shared collection before any field
            // is read.
            int reservation$$0 = identityMap$$1.reserve();
            dev.ttx.api.model.PacJobTripDirectionDetail pacJobTripDirectionDetail$$3 = new dev.ttx.api.model.PacJobTripDirectionDetail();
            identityMap$$1.put(reservation$$0, pacJobTripDirectionDetail$$3);
            // A negative marker leaves rtdId null. Otherwise the still-null field on the fresh
            // instance causes the next int to be read and boxed. Reads follow write's order
            // exactly: rtdId, address, checkIn, stopOver, drId, latLng, order.
            int int$$0 = parcel$$3.readInt();
            ((pacJobTripDirectionDetail$$3)).rtdId = int$$0 < 0 ? null : ((pacJobTripDirectionDetail$$3)).rtdId == null  ? Integer.valueOf(parcel$$3.readInt()) : null;
            ((pacJobTripDirectionDetail$$3)).address = parcel$$3.readString();
            ((pacJobTripDirectionDetail$$3)).checkIn = parcel$$3.readInt();
            ((pacJobTripDirectionDetail$$3)).stopOver = parcel$$3.readInt() == 1;
            ((pacJobTripDirectionDetail$$3)).drId = parcel$$3.readInt();
            ((pacJobTripDirectionDetail$$3)).latLng = parcel$$3.readString();
            int int$$1 = parcel$$3.readInt();
            ((pacJobTripDirectionDetail$$3)).order = int$$1 < 0 ? null : ((pacJobTripDirectionDetail$$3)).order == null  ? Integer.valueOf(parcel$$3.readInt()) : null;
            // The finished detail is stored under the parcel's identity key, so later references
            // to it resolve to this object.
            identityMap$$1.put(identity$$1, pacJobTripDirectionDetail$$3);
            return pacJobTripDirectionDetail$$3;
        }
    }
}
