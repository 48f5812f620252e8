/*
 * Writes a PacJobTripDirection into a Parcel and rebuilds it, including fields that may be null.
 * Each boxed Double is preceded by a marker int, -1 for null and 1 for present. detailList is
 * preceded by its size, or -1 for null, and each element goes through
 * PacJobTripDirectionDetail$$Parcelable with the same IdentityCollection. As in the other
 * wrappers, write emits an identity key first and writes fields only for an object not yet seen,
 * and read follows the same field order.
 */
package dev.ttx.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PacJobTripDirection$$Parcelable implements Parcelable, ParcelWrapper<dev.ttx.api.model.PacJobTripDirection> {

    private dev.ttx.api.model.PacJobTripDirection pacJobTripDirection$$0;

    public PacJobTripDirection$$Parcelable(dev.ttx.api.model.PacJobTripDirection pacJobTripDirection$$2) {
        pacJobTripDirection$$0 = pacJobTripDirection$$2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        // A fresh IdentityCollection per top-level write means keys never carry across parcels.
        write(pacJobTripDirection$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(dev.ttx.api.model.PacJobTripDirection pacJobTripDirection$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
        // -1 means the object has not been written in this graph yet; otherwise the key alone
        // stands for the earlier full copy.
        int identity$$0 = identityMap$$0.getKey(pacJobTripDirection$$1);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            parcel$$1.writeInt(identityMap$$0.put(pacJobTripDirection$$1));
            // The marker lets read tell null from a value: a distance of 12.5 writes 1 then 12.5,
            // while null writes only -1 and no double.
            if (pacJobTripDirection$$1.distance == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(1);
                parcel$$1.writeDouble(((pacJobTripDirection$$1)).distance);
            }
            if (pacJobTripDirection$$1.distanceNew == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(1);
                parcel$$1.writeDouble(((pacJobTripDirection$$1)).distanceNew);
            }
            parcel$$1.writeInt(((pacJobTripDirection$$1)).rtId);
            // A null list writes -1. A list of three details writes 3 followed by three nested
            // detail records. An empty list writes 0 and reads back as an empty ArrayList, not
            // null.
            if (pacJobTripDirection$$1.detailList == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(pacJobTripDirection$$1.detailList.size());
                for (PacJobTripDirectionDetail pacJobTripDirectionDetail$$1 : pacJobTripDirection$$1.detailList) {
                    PacJobTripDirectionDetail$$Parcelable.write(pacJobTripDirectionDetail$$1, parcel$$1, flags, identityMap$$0);
                }
            }
            parcel$$1.writeInt(((pacJobTripDirection$$1)).id);
            parcel$$1.writeString(((pacJobTripDirection$$1)).pathColor);
        }
    }

    @Override
    public PacJobTripDirection getParcel() {
        return pacJobTripDirection$$0;
    }

    public static final Creator<dev.ttx.api.model.PacJobTripDirection$$Parcelable> CREATOR = new Creator<dev.ttx.api.model.PacJobTripDirection$$Parcelable>() {

        @Override
        public PacJobTripDirection$$Parcelable[] newArray(int size$$0) {
            return new dev.ttx.api.model.PacJobTripDirection$$Parcelable[size$$0];
        }

        @Override
        public PacJobTripDirection$$Parcelable createFromParcel(Parcel parcel$$2) {
            return new PacJobTripDirection$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }
    };

    public static dev.ttx.api.model.PacJobTripDirection read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$3.readInt();
        // A known key returns the instance already built, unless its slot is only reserved, which
        // means it is still under construction and cannot be returned.
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (dev.ttx.api.model.PacJobTripDirection)identityMap$$1.get(identity$$1);
        } else {
            // The new instance fills a reserved slot before its fields and nested details are read
            // with the same collection.
            int reservation$$0 = identityMap$$1.reserve();
            dev.ttx.api.model.PacJobTripDirection pacJobTripDirection$$3 = new dev.ttx.api.model.PacJobTripDirection();
            identityMap$$1.put(reservation$$0, pacJobTripDirection$$3);
            // A negative marker leaves distance null and reads no double. Otherwise the field is
            // still null on this fresh instance, so the next double is read and boxed; distanceNew
            // follows the same pattern.
            int int$$0 = parcel$$3.readInt();
            ((pacJobTripDirection$$3)).distance = int$$0 < 0 ? null : ((pacJobTripDirection$$3)).distance == null  ? Double.valueOf(parcel$$3.readDouble()) : null;
            int int$$1 = parcel$$3.readInt();
            ((pacJobTripDirection$$3)).distanceNew = int$$1 < 0 ? null : ((pacJobTripDirection$$3)).distanceNew == null  ? Double.valueOf(parcel$$3.readDouble()) : null;
            ((pacJobTripDirection$$3)).rtId = parcel$$3.readInt();
            // int$$2 is the element count. When it is -1 the list stays null and the loop never
            // runs, because 0 < -1 is false; a positive count presizes the ArrayList.
            int int$$2 = parcel$$3.readInt();
            java.util.List<dev.ttx.api.model.PacJobTripDirectionDetail> list$$0 = int$$2 < 0 ? null : (((pacJobTripDirection$$3)).detailList == null  ? new java.util.ArrayList<dev.ttx.api.model.PacJobTripDirectionDetail>(int$$2) : null);
            for (int i$$0 = 0; i$$0 < int$$2; i$$0++) {
                list$$0.add(PacJobTripDirectionDetail$$Parcelable.read(parcel$$3, identityMap$$1));
            }
            ((pacJobTripDirection$$3)).detailList = list$$0;
            ((pacJobTripDirection$$3)).id = parcel$$3.readInt();
            ((pacJobTripDirection$$3)).pathColor = parcel$$3.readString();
            // Stored under the parcel's identity key once every field is set.
            identityMap$$1.put(identity$$1, pacJobTripDirection$$3);
            return pacJobTripDirection$$3;
        }
    }
}
