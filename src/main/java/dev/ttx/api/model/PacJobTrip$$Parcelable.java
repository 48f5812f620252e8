/*
 * Converts a PacJobTrip to and from an Android Parcel by writing and reading its fields one at a
 * time in a fixed order. The wrapper holds one trip. writeToParcel hands it to the static write,
 * and CREATOR rebuilds it through the static read. Both paths pass one IdentityCollection down to
 * the nested VehicleLastAddress, PacJobTripDirection, PacJobTripMoneySlip, PacJobRefuel and
 * PacJobTripDetail converters, so an instance reached twice is written once and afterwards
 * referred to only by its integer key. The parcel carries no field names, so read must consume
 * exactly the sequence that write produced.
 */
package dev.ttx.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Wraps a single PacJobTrip so it can act both as an Android Parcelable and as Parceler's
 * ParcelWrapper; getParcel hands the trip back out.
 */
public class PacJobTrip$$Parcelable implements Parcelable, ParcelWrapper<dev.ttx.api.model.PacJobTrip> {

    /**
     * Each createFromParcel call starts a fresh IdentityCollection, so back-references are
     * resolved only within the one parcel being read.
     */
    public static final Parcelable.Creator<PacJobTrip$$Parcelable> CREATOR = new Creator<PacJobTrip$$Parcelable>() {
        @Override
        public PacJobTrip$$Parcelable createFromParcel(Parcel in) {
            return new PacJobTrip$$Parcelable(read(in, new IdentityCollection()));
        }

        @Override
        public PacJobTrip$$Parcelable[] newArray(int size) {
            return new PacJobTrip$$Parcelable[size];
        }
    };
    /**
     * Holds the trip given to the constructor or rebuilt by CREATOR; writeToParcel serialises it
     * and getParcel returns it.
     */
    private dev.ttx.api.model.PacJobTrip pacJobTrip$$0;

    public PacJobTrip$$Parcelable(dev.ttx.api.model.PacJobTrip pacJobTrip$$2) {
        pacJobTrip$$0 = pacJobTrip$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        // A new identity map per call means repeated instances are collapsed only inside this
        // single write, nested objects included.
        write(pacJobTrip$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * Writes either a back-reference or a full record. getKey yields -1 for an instance not yet
     * seen in this pass. In that case put assigns a key, the key is written first and every field
     * follows. An instance already written in the same pass costs only its key, which read then
     * resolves from its own map.
     */
    public static void write(dev.ttx.api.model.PacJobTrip pacJobTrip$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(pacJobTrip$$1);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            parcel$$1.writeInt(identityMap$$0.put(pacJobTrip$$1));
            // From here on the field order is the wire format, and read consumes the same
            // sequence. Adding, removing or reordering a field must be done identically in both
            // methods, or every later value is read from the wrong position.
            parcel$$1.writeInt(pacJobTrip$$1.hubId);
            // Dates are written through Java serialization and cast back to Date on read.
            parcel$$1.writeSerializable(pacJobTrip$$1.objectLastTime);
            parcel$$1.writeString(pacJobTrip$$1.no);
            parcel$$1.writeSerializable(pacJobTrip$$1.hubCheckTime);
            parcel$$1.writeString(pacJobTrip$$1.workStartLatLng);
            parcel$$1.writeDouble(pacJobTrip$$1.distance);
            // Nested objects share the identity map, so one instance referenced from several
            // places comes back as a single instance.
            VehicleLastAddress$$Parcelable.write(pacJobTrip$$1.vehicleLastAddress, parcel$$1, flags$$0, identityMap$$0);
            parcel$$1.writeString(pacJobTrip$$1.objectLastPosition);
            parcel$$1.writeString(pacJobTrip$$1.hubCheckBy);
            parcel$$1.writeSerializable(pacJobTrip$$1.signatureConfirmJobDate);
            parcel$$1.writeInt(pacJobTrip$$1.countProductTotal);
            parcel$$1.writeInt(pacJobTrip$$1.objectType);
            parcel$$1.writeString(pacJobTrip$$1.workEndBy);
            parcel$$1.writeInt(pacJobTrip$$1.checkStatus);
            parcel$$1.writeString(pacJobTrip$$1.objectIMEI);
            parcel$$1.writeDouble(pacJobTrip$$1.tripPrice);
            parcel$$1.writeString(pacJobTrip$$1.hubName);
            parcel$$1.writeDouble(pacJobTrip$$1.totalProductPrice);
            parcel$$1.writeInt(pacJobTrip$$1.countPacJobTotal);
            parcel$$1.writeInt(pacJobTrip$$1.id);
            parcel$$1.writeSerializable(pacJobTrip$$1.signatureSenderDate);
            // A list is written as a count followed by its entries, and -1 marks null. An empty
            // list therefore writes 0 and stays distinct from null. For example, two money slips
            // write 2 and then two slip records.
            if (pacJobTrip$$1.moneySlipList == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(pacJobTrip$$1.moneySlipList.size());
                for (dev.ttx.api.model.PacJobTripMoneySlip pacJobTripMoneySlip$$0 : pacJobTrip$$1.moneySlipList) {
                    PacJobTripMoneySlip$$Parcelable.write(pacJobTripMoneySlip$$0, parcel$$1, flags$$0, identityMap$$0);
                }
            }
            parcel$$1.writeSerializable(pacJobTrip$$1.workEndTime);
            parcel$$1.writeInt(pacJobTrip$$1.objectId);
            parcel$$1.writeString(pacJobTrip$$1.hubCheckSignaturePath);
            parcel$$1.writeString(pacJobTrip$$1.hubCheckRemark);
            PacJobTripDirection$$Parcelable.write(pacJobTrip$$1.direction, parcel$$1, flags$$0, identityMap$$0);
            parcel$$1.writeString(pacJobTrip$$1.objectDriver);
            parcel$$1.writeString(pacJobTrip$$1.workEndLatLng);
            parcel$$1.writeString(pacJobTrip$$1.workStartBy);
            // A nullable Double is written as a marker int: -1 for null, or 1 followed by the
            // value. Read only tests whether the marker is negative.
            if (pacJobTrip$$1.workStartMileage == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(1);
                parcel$$1.writeDouble(pacJobTrip$$1.workStartMileage);
            }
            if (pacJobTrip$$1.workEndMileage == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(1);
                parcel$$1.writeDouble(pacJobTrip$$1.workEndMileage);
            }
            parcel$$1.writeString(pacJobTrip$$1.workRemark);
            parcel$$1.writeSerializable(pacJobTrip$$1.createdDate);
            if (pacJobTrip$$1.refuelList == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(pacJobTrip$$1.refuelList.size());
                for (dev.ttx.api.model.PacJobRefuel pacJobRefuel$$0 : pacJobTrip$$1.refuelList) {
                    PacJobRefuel$$Parcelable.write(pacJobRefuel$$0, parcel$$1, flags$$0, identityMap$$0);
                }
            }
            parcel$$1.writeInt(pacJobTrip$$1.activeStatus);
            if (pacJobTrip$$1.hubCheckMileageStart == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(1);
                parcel$$1.writeDouble(pacJobTrip$$1.hubCheckMileageStart);
            }
            if (pacJobTrip$$1.hubCheckMileageEnd == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(1);
                parcel$$1.writeDouble(pacJobTrip$$1.hubCheckMileageEnd);
            }
            if (pacJobTrip$$1.detailList == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(pacJobTrip$$1.detailList.size());
                for (dev.ttx.api.model.PacJobTripDetail pacJobTripDetail$$0 : pacJobTrip$$1.detailList) {
                    PacJobTripDetail$$Parcelable.write(pacJobTripDetail$$0, parcel$$1, flags$$0, identityMap$$0);
                }
            }
            parcel$$1.writeString(pacJobTrip$$1.objectName);
            parcel$$1.writeInt(pacJobTrip$$1.countPacJobClosed);
            // This is the last field, and read must also end on it so that any data after the trip
            // in the parcel stays aligned.
            parcel$$1.writeSerializable(pacJobTrip$$1.workStartTime);
        }
    }

    @Override
    public dev.ttx.api.model.PacJobTrip getParcel() {
        return pacJobTrip$$0;
    }

    /**
     * Reads the identity key first. A key already in the map returns the existing instance without
     * reading any fields, because write emitted only the key for that instance. A key that is
     * reserved but not yet filled counts as an instance loop and stops reading with an exception.
     */
    public static dev.ttx.api.model.PacJobTrip read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
        dev.ttx.api.model.PacJobTrip pacJobTrip$$3;
        int identity$$1 = parcel$$3.readInt();
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (dev.ttx.api.model.PacJobTrip) identityMap$$1.get(identity$$1);
        }
        // The empty trip is stored before any field is read. That way a nested object pointing
        // back to this trip resolves to it instead of recursing without end.
        int key$$1 = identityMap$$1.reserve();
        pacJobTrip$$3 = new dev.ttx.api.model.PacJobTrip();
        identityMap$$1.put(key$$1, pacJobTrip$$3);
        pacJobTrip$$3.hubId = parcel$$3.readInt();
        pacJobTrip$$3.objectLastTime = (Date) parcel$$3.readSerializable();
        pacJobTrip$$3.no = parcel$$3.readString();
        pacJobTrip$$3.hubCheckTime = (Date) parcel$$3.readSerializable();
        pacJobTrip$$3.workStartLatLng = parcel$$3.readString();
        pacJobTrip$$3.distance = parcel$$3.readDouble();
        pacJobTrip$$3.vehicleLastAddress = VehicleLastAddress$$Parcelable.read(parcel$$3, identityMap$$1);
        pacJobTrip$$3.objectLastPosition = parcel$$3.readString();
        pacJobTrip$$3.hubCheckBy = parcel$$3.readString();
        pacJobTrip$$3.signatureConfirmJobDate = (Date) parcel$$3.readSerializable();
        pacJobTrip$$3.countProductTotal = parcel$$3.readInt();
        pacJobTrip$$3.objectType = parcel$$3.readInt();
        pacJobTrip$$3.workEndBy = parcel$$3.readString();
        pacJobTrip$$3.checkStatus = parcel$$3.readInt();
        pacJobTrip$$3.objectIMEI = parcel$$3.readString();
        pacJobTrip$$3.tripPrice = parcel$$3.readDouble();
        pacJobTrip$$3.hubName = parcel$$3.readString();
        pacJobTrip$$3.totalProductPrice = parcel$$3.readDouble();
        pacJobTrip$$3.countPacJobTotal = parcel$$3.readInt();
        pacJobTrip$$3.id = parcel$$3.readInt();
        pacJobTrip$$3.signatureSenderDate = (Date) parcel$$3.readSerializable();
        // A negative count restores null; otherwise an ArrayList presized to the count is filled.
        // The rebuilt list is always an ArrayList, whatever List type was written.
        int int$$0 = parcel$$3.readInt();
        java.util.ArrayList<dev.ttx.api.model.PacJobTripMoneySlip> list$$0;
        if (int$$0 < 0) {
            list$$0 = null;
        } else {
            list$$0 = new java.util.ArrayList<dev.ttx.api.model.PacJobTripMoneySlip>(int$$0);
            for (int i$$0 = 0; i$$0 < int$$0; i$$0++) {
                dev.ttx.api.model.PacJobTripMoneySlip pacJobTripMoneySlip$$0;
                pacJobTripMoneySlip$$0 = PacJobTripMoneySlip$$Parcelable.read(parcel$$3, identityMap$$1);
                list$$0.add(pacJobTripMoneySlip$$0);
            }
        }
        pacJobTrip$$3.moneySlipList = list$$0;
        pacJobTrip$$3.workEndTime = (Date) parcel$$3.readSerializable();
        pacJobTrip$$3.objectId = parcel$$3.readInt();
        pacJobTrip$$3.hubCheckSignaturePath = parcel$$3.readString();
        pacJobTrip$$3.hubCheckRemark = parcel$$3.readString();
        pacJobTrip$$3.direction = PacJobTripDirection$$Parcelable.read(parcel$$3, identityMap$$1);
        pacJobTrip$$3.objectDriver = parcel$$3.readString();
        pacJobTrip$$3.workEndLatLng = parcel$$3.readString();
        pacJobTrip$$3.workStartBy = parcel$$3.readString();
        // The ternary reads the marker first and reads the double only when the marker is
        // non-negative, matching the layout that write produces.
        Double workStartMileage$$0 = parcel$$3.readInt() < 0 ? null : Double.valueOf(parcel$$3.readDouble());
        pacJobTrip$$3.workStartMileage = workStartMileage$$0;
        Double workEndMileage$$0 = parcel$$3.readInt() < 0 ? null : Double.valueOf(parcel$$3.readDouble());
        pacJobTrip$$3.workEndMileage = workEndMileage$$0;
        pacJobTrip$$3.workRemark = parcel$$3.readString();
        pacJobTrip$$3.createdDate = (Date) parcel$$3.readSerializable();
        int int$$1 = parcel$$3.readInt();
        java.util.ArrayList<dev.ttx.api.model.PacJobRefuel> list$$1;
        if (int$$1 < 0) {
            list$$1 = null;
        } else {
            list$$1 = new java.util.ArrayList<dev.ttx.api.model.PacJobRefuel>(int$$1);
            for (int i$$1 = 0; i$$1 < int$$1; i$$1++) {
                dev.ttx.api.model.PacJobRefuel pacJobRefuel$$0;
                pacJobRefuel$$0 = PacJobRefuel$$Parcelable.read(parcel$$3, identityMap$$1);
                list$$1.add(pacJobRefuel$$0);
            }
        }
        pacJobTrip$$3.refuelList = list$$1;
        pacJobTrip$$3.activeStatus = parcel$$3.readInt();
        Double hubCheckMileageStart$$0 = parcel$$3.readInt() < 0 ? null : Double.valueOf(parcel$$3.readDouble());
        pacJobTrip$$3.hubCheckMileageStart = hubCheckMileageStart$$0;
        Double hubCheckMileageEnd$$0 = parcel$$3.readInt() < 0 ? null : Double.valueOf(parcel$$3.readDouble());
        pacJobTrip$$3.hubCheckMileageEnd = hubCheckMileageEnd$$0;
        int int$$2 = parcel$$3.readInt();
        java.util.ArrayList<dev.ttx.api.model.PacJobTripDetail> list$$2;
        if (int$$2 < 0) {
            list$$2 = null;
        } else {
            list$$2 = new java.util.ArrayList<dev.ttx.api.model.PacJobTripDetail>(int$$2);
            for (int i$$2 = 0; i$$2 < int$$2; i$$2++) {
                dev.ttx.api.model.PacJobTripDetail pacJobTripDetail$$0;
                pacJobTripDetail$$0 = PacJobTripDetail$$Parcelable.read(parcel$$3, identityMap$$1);
                list$$2.add(pacJobTripDetail$$0);
            }
        }
        pacJobTrip$$3.detailList = list$$2;
        pacJobTrip$$3.objectName = parcel$$3.readString();
        pacJobTrip$$3.countPacJobClosed = parcel$$3.readInt();
        pacJobTrip$$3.workStartTime = (Date) parcel$$3.readSerializable();
        // Registers the finished trip under the key read from the parcel, so later back-references
        // carrying that key return this instance.
        identityMap$$1.put(identity$$1, pacJobTrip$$3);
        return pacJobTrip$$3;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
