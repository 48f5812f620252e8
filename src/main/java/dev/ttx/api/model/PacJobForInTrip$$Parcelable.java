/*
 * Flattens a PacJobForInTrip into an Android Parcel and rebuilds it field by field. writeToParcel
 * and CREATOR.createFromParcel each start a fresh IdentityCollection and hand it down to the
 * static write and read. Those pass it on to the product and payment writers and readers, so one
 * instance met twice in a graph is stored once and afterwards sent only as a key. read must
 * consume values in exactly the order write emits them. That order follows neither the model's
 * declaration order nor any name order, so a field added, removed or moved on one side must be
 * matched on the other.
 */
package dev.ttx.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PacJobForInTrip$$Parcelable implements Parcelable, ParcelWrapper<PacJobForInTrip> {

    /**
     * The wrapped job, set once by the constructor, returned by getParcel and written by
     * writeToParcel.
     */
    private PacJobForInTrip pacJobForInTrip$$0;

    public PacJobForInTrip$$Parcelable(PacJobForInTrip pacJobForInTrip) {
        pacJobForInTrip$$0 = pacJobForInTrip;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A new identity table for each top-level write means keys only have meaning inside this
        // one parcel.
        write(pacJobForInTrip$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(PacJobForInTrip pacJobForInTrip, Parcel parcel, int flags, IdentityCollection identity) {
        // An instance already written in this parcel gets only its key, any value other than -1,
        // and the reader returns the instance it already built for that key.
        int key = identity.getKey(pacJobForInTrip);
        if (key != -1) {
            parcel.writeInt(key);
            return;
        }
        // First sighting: the instance is recorded and its new key is written; the reader sees an
        // unknown key and takes it as the cue to read the full field sequence that follows.
        parcel.writeInt(identity.put(pacJobForInTrip));
        parcel.writeInt(pacJobForInTrip.hubId);
        parcel.writeInt(pacJobForInTrip.zipCode);
        parcel.writeString(pacJobForInTrip.workTypeName);
        parcel.writeInt(pacJobForInTrip.jobMode);
        parcel.writeString(pacJobForInTrip.jobModeName);
        parcel.writeString(pacJobForInTrip.zoneDetail);
        parcel.writeString(pacJobForInTrip.contactTel);
        parcel.writeInt(pacJobForInTrip.productTotal);
        parcel.writeString(pacJobForInTrip.jobModeConditionName);
        parcel.writeString(pacJobForInTrip.carType);
        parcel.writeString(pacJobForInTrip.ownerName);
        // Null and empty lists stay distinct on the wire: null writes -1 and reads back as null,
        // an empty list writes 0 and reads back as an empty ArrayList, and a list of 2 writes 2
        // followed by two product records.
        if (pacJobForInTrip.pacjobProductList == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(pacJobForInTrip.pacjobProductList.size());
            for (PacJobProduct pacJobProduct : pacJobForInTrip.pacjobProductList) {
                // Passing the same identity table on means a product that also appears elsewhere
                // in this graph is written only once.
                PacJobProduct$$Parcelable.write(pacJobProduct, parcel, flags, identity);
            }
        }
        parcel.writeString(pacJobForInTrip.shipmentNo);
        parcel.writeInt(pacJobForInTrip.customerId);
        parcel.writeString(pacJobForInTrip.transportOrderNo);
        parcel.writeString(pacJobForInTrip.customerSendDocs);
        parcel.writeInt(pacJobForInTrip.zoneZipCode);
        parcel.writeInt(pacJobForInTrip.pacId);
        parcel.writeInt(pacJobForInTrip.pacjobRejectAndReturnToSender);
        // Dates go through Java serialization, so read must cast readSerializable back to Date at
        // the same position.
        parcel.writeSerializable(pacJobForInTrip.signatureSenderDate);
        parcel.writeString(pacJobForInTrip.zoneName);
        parcel.writeSerializable(pacJobForInTrip.signatureReceiverDate);
        parcel.writeInt(pacJobForInTrip.objectId);
        parcel.writeString(pacJobForInTrip.owner);
        parcel.writeString(pacJobForInTrip.orderNo);
        parcel.writeInt(pacJobForInTrip.ownerBusinessType);
        parcel.writeString(pacJobForInTrip.zonePoint);
        parcel.writeString(pacJobForInTrip.contactName);
        parcel.writeString(pacJobForInTrip.workName);
        parcel.writeString(pacJobForInTrip.customerName);
        parcel.writeInt(pacJobForInTrip.jobModeCondition);
        parcel.writeString(pacJobForInTrip.customerNameMain);
        parcel.writeInt(pacJobForInTrip.isOnLineHaul);
        parcel.writeSerializable(pacJobForInTrip.signatureDriverDate);
        parcel.writeInt(pacJobForInTrip.checkoutLog);
        PacJobPayment$$Parcelable.write(pacJobForInTrip.pacJobPayment, parcel, flags, identity);
        parcel.writeString(pacJobForInTrip.mileageCheckOut);
        parcel.writeString(pacJobForInTrip.customerFax);
        parcel.writeInt(pacJobForInTrip.status);
        parcel.writeString(pacJobForInTrip.signatureReceiverName);
    }

    @Override
    public int describeContents() {
        // Zero, because the contents carry no file descriptors that need special marshalling.
        return 0;
    }

    @Override
    public PacJobForInTrip getParcel() {
        return pacJobForInTrip$$0;
    }

    /**
     * Android looks up this public static field by name to rebuild the wrapper when unparcelling.
     */
    public static final Parcelable.Creator<PacJobForInTrip$$Parcelable> CREATOR = new Parcelable.Creator<PacJobForInTrip$$Parcelable>() {


        @Override
        public PacJobForInTrip$$Parcelable createFromParcel(Parcel parcel) {
            return new PacJobForInTrip$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public PacJobForInTrip$$Parcelable[] newArray(int size) {
            return new PacJobForInTrip$$Parcelable[size];
        }
    };

    public static PacJobForInTrip read(Parcel parcel, IdentityCollection identity) {
        PacJobForInTrip pacJobForInTrip;
        int value = parcel.readInt();
        // A key already in the table means this job was written earlier in the same parcel, so the
        // existing instance is reused and no fields are read.
        if (identity.containsKey(value)) {
            // A key that is still only reserved belongs to an instance whose construction has not
            // finished, and going on would loop, so reading stops with an exception.
            if (identity.isReserved(value)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (PacJobForInTrip) identity.get(value);
        }

        // The empty instance is bound to a reserved slot before any field is read, so nested
        // readers that meet a back-reference to this job resolve it to this same object.
        int key = identity.reserve();
        pacJobForInTrip = new PacJobForInTrip();
        identity.put(key, pacJobForInTrip);
        pacJobForInTrip.hubId = parcel.readInt();
        pacJobForInTrip.zipCode = parcel.readInt();
        pacJobForInTrip.workTypeName = parcel.readString();
        pacJobForInTrip.jobMode = parcel.readInt();
        pacJobForInTrip.jobModeName = parcel.readString();
        pacJobForInTrip.zoneDetail = parcel.readString();
        pacJobForInTrip.contactTel = parcel.readString();
        pacJobForInTrip.productTotal = parcel.readInt();
        pacJobForInTrip.jobModeConditionName = parcel.readString();
        pacJobForInTrip.carType = parcel.readString();
        pacJobForInTrip.ownerName = parcel.readString();
        // This is the count written by write; a negative value, -1, marks a null list.
        int size = parcel.readInt();
        ArrayList<PacJobProduct> arrayList;
        if (size < 0) {
            arrayList = null;
        } else {
            // Presizing to the count avoids growing the list while its elements are added.
            arrayList = new ArrayList<PacJobProduct>(size);
            for (int i = 0; i < size; i++) {
                arrayList.add(PacJobProduct$$Parcelable.read(parcel, identity));
            }
        }
        pacJobForInTrip.pacjobProductList = arrayList;
        pacJobForInTrip.shipmentNo = parcel.readString();
        pacJobForInTrip.customerId = parcel.readInt();
        pacJobForInTrip.transportOrderNo = parcel.readString();
        pacJobForInTrip.customerSendDocs = parcel.readString();
        pacJobForInTrip.zoneZipCode = parcel.readInt();
        pacJobForInTrip.pacId = parcel.readInt();
        pacJobForInTrip.pacjobRejectAndReturnToSender = parcel.readInt();
        pacJobForInTrip.signatureSenderDate = (Date) parcel.readSerializable();
        pacJobForInTrip.zoneName = parcel.readString();
        pacJobForInTrip.signatureReceiverDate = (Date) parcel.readSerializable();
        pacJobForInTrip.objectId = parcel.readInt();
        pacJobForInTrip.owner = parcel.readString();
        pacJobForInTrip.orderNo = parcel.readString();
        pacJobForInTrip.ownerBusinessType = parcel.readInt();
        pacJobForInTrip.zonePoint = parcel.readString();
        pacJobForInTrip.contactName = parcel.readString();
        pacJobForInTrip.workName = parcel.readString();
        pacJobForInTrip.customerName = parcel.readString();
        pacJobForInTrip.jobModeCondition = parcel.readInt();
        pacJobForInTrip.customerNameMain = parcel.readString();
        pacJobForInTrip.isOnLineHaul = parcel.readInt();
        pacJobForInTrip.signatureDriverDate = (Date) parcel.readSerializable();
        pacJobForInTrip.checkoutLog = parcel.readInt();
        pacJobForInTrip.pacJobPayment = PacJobPayment$$Parcelable.read(parcel, identity);
        pacJobForInTrip.mileageCheckOut = parcel.readString();
        pacJobForInTrip.customerFax = parcel.readString();
        pacJobForInTrip.status = parcel.readInt();
        pacJobForInTrip.signatureReceiverName = parcel.readString();
        // The job is also recorded under the key read from the parcel, so later references in the
        // stream that carry that key return this instance.
        identity.put(value, pacJobForInTrip);
        return pacJobForInTrip;
    }

}
