/*
 * Converts a Vehicle to and from a Parcel, writing simple fields directly and passing nested
 * objects to their own wrappers' static write and read. All of those calls share one
 * IdentityCollection, so an object reachable twice from one Vehicle is written once and comes back
 * as a single shared instance. The nested objects are a VehicleExpire, a RealTimeData and each
 * LastPark in lastParkList. Each record is an identity integer, followed by the fields on first
 * appearance only. Reading must consume the fields in exactly the order write emits them,
 * including the nested records in between.
 */
package dev.ttx.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Vehicle$$Parcelable
    implements Parcelable, ParcelWrapper<Vehicle>
{

    /**
     * The instance that writeToParcel serializes and getParcel returns.
     */
    private Vehicle vehicle$$0;
    public static final Creator<Vehicle$$Parcelable> CREATOR = new Creator<Vehicle$$Parcelable>() {


        // A fresh identity table is used for each top-level read, so identity numbers are scoped
        // to this one parcel.
        public Vehicle$$Parcelable createFromParcel(Parcel parcel$$0) {
            return new Vehicle$$Parcelable(Vehicle$$Parcelable.read(parcel$$0, (new IdentityCollection())));
        }

        public Vehicle$$Parcelable[] newArray(int size$$0) {
            return new Vehicle$$Parcelable[size$$0] ;
        }

    }
    ;

    public Vehicle$$Parcelable(Vehicle vehicle$$1) {
        vehicle$$0 = vehicle$$1;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(vehicle$$0, parcel$$0, flags, (new IdentityCollection()));
    }

    /**
     * The identity table is passed to every nested wrapper, so shared references across the whole
     * object graph are handled as one.
     */
    public static void write(Vehicle vehicle$$1, Parcel parcel$$0, int flags, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0 .getKey(vehicle$$1);
        // This Vehicle was already written in this stream, so only its identity is emitted.
        if (identity$$0 != -1) {
            parcel$$0 .writeInt(identity$$0);
        } else {
            parcel$$0 .writeInt(identityMap$$0 .put(vehicle$$1));
            // The Date goes through Java serialization, and read casts the result back to Date.
            parcel$$0 .writeSerializable(vehicle$$1 .objectLastTime);
            parcel$$0 .writeString(vehicle$$1 .objectDriver);
            parcel$$0 .writeString(vehicle$$1 .objectNumberProvince);
            parcel$$0 .writeString(vehicle$$1 .objectNumber);
            parcel$$0 .writeString(vehicle$$1 .objectSimNumber);
            parcel$$0 .writeString(vehicle$$1 .objectLastPosition);
            parcel$$0 .writeString(vehicle$$1 .objectOverTemp);
            parcel$$0 .writeString(vehicle$$1 .objectUserUsername);
            parcel$$0 .writeInt(vehicle$$1 .objectOverSpeed);
            parcel$$0 .writeString(vehicle$$1 .categoriesIcon);
            parcel$$0 .writeString(vehicle$$1 .objectIMEI);
            // The nested VehicleExpire record is written inline at this point, and read expects it
            // here before objectParkLimit.
            VehicleExpire$$Parcelable.write(vehicle$$1 .vehicleExpire, parcel$$0, flags, identityMap$$0);
            parcel$$0 .writeInt(vehicle$$1 .objectParkLimit);
            parcel$$0 .writeString(vehicle$$1 .objectName);
            parcel$$0 .writeInt(vehicle$$1 .categoriesId);
            parcel$$0 .writeString(vehicle$$1 .objectCarChassis);
            // The list is written as a length followed by its items, with -1 marking null. For
            // example, a null list writes just -1, while a list of two LastPark writes 2 and then
            // two LastPark records.
            if (vehicle$$1 .lastParkList == null) {
                parcel$$0 .writeInt(-1);
            } else {
                parcel$$0 .writeInt(vehicle$$1 .lastParkList.size());
                for (LastPark lastPark$$1 : vehicle$$1 .lastParkList) {
                    LastPark$$Parcelable.write(lastPark$$1, parcel$$0, flags, identityMap$$0);
                }
            }
            // The RealTimeData record comes directly after the list, so the list length must be
            // correct or this record would be read from the wrong position.
            RealTimeData$$Parcelable.write(vehicle$$1 .realTimeData, parcel$$0, flags, identityMap$$0);
            parcel$$0 .writeString(vehicle$$1 .objectCarModel);
            parcel$$0 .writeString(vehicle$$1 .objectCarType);
            parcel$$0 .writeInt(vehicle$$1 .objectId);
            parcel$$0 .writeInt(vehicle$$1 .objectAssetId);
            parcel$$0 .writeString(vehicle$$1 .objectLastState);
        }
    }

    public int describeContents() {
        return  0;
    }

    public Vehicle getParcel() {
        return vehicle$$0;
    }

    /**
     * The locals are declared up front, and each nested value is read into one and then assigned
     * to the Vehicle.
     */
    public static Vehicle read(Parcel parcel$$0, IdentityCollection identityMap$$1) {
        ArrayList<LastPark> lastParkList$$0;
        Vehicle vehicle$$2;
        VehicleExpire vehicleExpire$$0;
        RealTimeData realTimeData$$0;
        int identity$$1 = parcel$$0 .readInt();
        if (identityMap$$1 .containsKey(identity$$1)) {
            // The identity is known but its slot is still reserved, so this object is being
            // referenced before it exists, and reading cannot go on.
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((Vehicle) identityMap$$1 .get(identity$$1));
        } else {
            // The Vehicle is stored before its fields are read, so a nested record that refers
            // back to it receives this same instance.
            int index$$0 = identityMap$$1 .reserve();
            vehicle$$2 = new Vehicle();
            identityMap$$1 .put(index$$0, vehicle$$2);
            // The cast assumes that write stored a Date at this position.
            vehicle$$2 .objectLastTime = ((Date) parcel$$0 .readSerializable());
            vehicle$$2 .objectDriver = parcel$$0 .readString();
            vehicle$$2 .objectNumberProvince = parcel$$0 .readString();
            vehicle$$2 .objectNumber = parcel$$0 .readString();
            vehicle$$2 .objectSimNumber = parcel$$0 .readString();
            vehicle$$2 .objectLastPosition = parcel$$0 .readString();
            vehicle$$2 .objectOverTemp = parcel$$0 .readString();
            vehicle$$2 .objectUserUsername = parcel$$0 .readString();
            vehicle$$2 .objectOverSpeed = parcel$$0 .readInt();
            vehicle$$2 .categoriesIcon = parcel$$0 .readString();
            vehicle$$2 .objectIMEI = parcel$$0 .readString();
            // The nested read uses the same identity table, so a VehicleExpire already read
            // earlier in this parcel comes back as the same object.
            vehicleExpire$$0 = VehicleExpire$$Parcelable.read(parcel$$0, identityMap$$1);
            vehicle$$2 .vehicleExpire = vehicleExpire$$0;
            vehicle$$2 .objectParkLimit = parcel$$0 .readInt();
            vehicle$$2 .objectName = parcel$$0 .readString();
            vehicle$$2 .categoriesId = parcel$$0 .readInt();
            vehicle$$2 .objectCarChassis = parcel$$0 .readString();
            // Any negative length produces a null list, while 0 produces an empty ArrayList, so
            // null and empty stay distinct after a round trip.
            int int$$0 = parcel$$0 .readInt();
            if (int$$0 < 0) {
                lastParkList$$0 = null;
            } else {
                // The list is presized to the count that was read, and exactly that many LastPark
                // records are consumed.
                lastParkList$$0 = new ArrayList<LastPark>(int$$0);
                for (int i$$0 = 0; i$$0 < int$$0; i$$0 ++) {
                    LastPark lastPark$$0 = LastPark$$Parcelable.read(parcel$$0, identityMap$$1);
                    lastParkList$$0 .add(lastPark$$0);
                }
            }
            vehicle$$2 .lastParkList = lastParkList$$0;
            realTimeData$$0 = RealTimeData$$Parcelable.read(parcel$$0, identityMap$$1);
            vehicle$$2 .realTimeData = realTimeData$$0;
            vehicle$$2 .objectCarModel = parcel$$0 .readString();
            vehicle$$2 .objectCarType = parcel$$0 .readString();
            vehicle$$2 .objectId = parcel$$0 .readInt();
            vehicle$$2 .objectAssetId = parcel$$0 .readInt();
            vehicle$$2 .objectLastState = parcel$$0 .readString();
            // The object is also registered under the stream identity, so later back-references
            // with that number return it.
            identityMap$$1 .put(identity$$1, vehicle$$2);
            return vehicle$$2;
        }
    }

}
