/*
 * Flattens a PacJobRefuel into an Android Parcel and rebuilds it, so the refuel record can travel
 * as a Parcelable. writeToParcel and CREATOR.createFromParcel each start a new IdentityCollection
 * and call the static write and read. These pass the same collection to
 * PacJobRefuelAttach$$Parcelable for each attachment. Each object is keyed by an int, and a repeat
 * within one pass is written as the key only.
 */
package dev.ttx.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for PacJobRefuel. write and read must handle the same fields in the same
 * order.
 */
public class PacJobRefuel$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ttx.api.model.PacJobRefuel>
{

    /**
     * The wrapped record: the caller's object, or the one read returns under CREATOR.
     */
    private dev.ttx.api.model.PacJobRefuel pacJobRefuel$$0;

    public PacJobRefuel$$Parcelable(dev.ttx.api.model.PacJobRefuel pacJobRefuel) {
        pacJobRefuel$$0 = pacJobRefuel;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(pacJobRefuel$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(dev.ttx.api.model.PacJobRefuel pacJobRefuel, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // A result of -1 means the record is new to this pass; any other key is written alone as a
        // reference.
        int identity = identityCollection .getKey(pacJobRefuel);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            // The record is registered before its fields, so an attachment pointing back to it is
            // written as a key instead of recursing.
            parcel .writeInt(identityCollection .put(pacJobRefuel));
            parcel .writeInt(pacJobRefuel.id);
            parcel .writeString(pacJobRefuel.no);
            parcel .writeSerializable(pacJobRefuel.createdDate);
            parcel .writeSerializable(pacJobRefuel.refuelDate);
            parcel .writeString(pacJobRefuel.gasStationName);
            parcel .writeString(pacJobRefuel.phaseName);
            // The three doubles are primitives and are always written, with no null marker; a
            // value absent from the JSON travels as 0.0.
            parcel .writeDouble(pacJobRefuel.amountLitre);
            parcel .writeDouble(pacJobRefuel.amountMoney);
            parcel .writeDouble(pacJobRefuel.objectMileage);
            parcel .writeString(pacJobRefuel.remark);
            parcel .writeString(pacJobRefuel.taxNo);
            // A null list writes -1. Otherwise the size comes first, then each attachment through
            // its own wrapper with the shared collection.
            if (pacJobRefuel.pacJobRefuelAttachList == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(pacJobRefuel.pacJobRefuelAttachList.size());
                for (dev.ttx.api.model.PacJobRefuelAttach pacJobRefuelAttach$$0 : pacJobRefuel.pacJobRefuelAttachList) {
                    dev.ttx.api.model.PacJobRefuelAttach$$Parcelable.write(pacJobRefuelAttach$$0, parcel, flags, identityCollection);
                }
            }
        }
    }

    @Override
    public dev.ttx.api.model.PacJobRefuel getParcel() {
        return pacJobRefuel$$0;
    }

    public static final Parcelable.Creator<dev.ttx.api.model.PacJobRefuel$$Parcelable> CREATOR = new Parcelable.Creator<dev.ttx.api.model.PacJobRefuel$$Parcelable>() {


        @Override
        public dev.ttx.api.model.PacJobRefuel$$Parcelable createFromParcel(Parcel parcel) {
            // Each unmarshal gets its own IdentityCollection, matching the fresh one used by
            // writeToParcel.
            return new dev.ttx.api.model.PacJobRefuel$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public dev.ttx.api.model.PacJobRefuel$$Parcelable[] newArray(int size) {
            return new dev.ttx.api.model.PacJobRefuel$$Parcelable[size] ;
        }

    }
    ;

    public static dev.ttx.api.model.PacJobRefuel read(Parcel parcel, IdentityCollection identityCollection) {
        // Reads the key; one already held means this is a back-reference and nothing else follows
        // it.
        int identity = parcel .readInt();
        if (identityCollection .containsKey(identity)) {
            // A slot that is reserved but unbound cannot yield an instance, so reading stops here.
            if (identityCollection .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((dev.ttx.api.model.PacJobRefuel) identityCollection .get(identity));
        }
        // The empty instance is bound to the reservation before fields are read, so nested
        // attachment reads can resolve a reference back to it.
        int reservation = identityCollection .reserve();
        dev.ttx.api.model.PacJobRefuel pacJobRefuel;
        pacJobRefuel = new dev.ttx.api.model.PacJobRefuel();
        identityCollection .put(reservation, pacJobRefuel);
        // Fields are read in write's exact sequence, the two dates between no and gasStationName.
        pacJobRefuel .id = parcel .readInt();
        pacJobRefuel .no = parcel .readString();
        pacJobRefuel .createdDate = ((Date) parcel .readSerializable());
        pacJobRefuel .refuelDate = ((Date) parcel .readSerializable());
        pacJobRefuel .gasStationName = parcel .readString();
        pacJobRefuel .phaseName = parcel .readString();
        pacJobRefuel .amountLitre = parcel .readDouble();
        pacJobRefuel .amountMoney = parcel .readDouble();
        pacJobRefuel .objectMileage = parcel .readDouble();
        pacJobRefuel .remark = parcel .readString();
        pacJobRefuel .taxNo = parcel .readString();
        // A negative length gives null; otherwise an ArrayList of that capacity is filled with one
        // attachment per count.
        int length$$0 = parcel .readInt();
        ArrayList<dev.ttx.api.model.PacJobRefuelAttach> list$$0;
        if (length$$0 < 0) {
            list$$0 = null;
        } else {
            list$$0 = new ArrayList<dev.ttx.api.model.PacJobRefuelAttach>(length$$0);
            for (int i$$0 = 0; i$$0 < length$$0; i$$0++) {
                list$$0 .add(dev.ttx.api.model.PacJobRefuelAttach$$Parcelable.read(parcel, identityCollection));
            }
        }
        pacJobRefuel .pacJobRefuelAttachList = list$$0;
        // Binds the finished record under the key from the parcel for later back-references.
        identityCollection .put(identity, pacJobRefuel);
        return pacJobRefuel;
    }

    @Override
    public int describeContents() {
        return  0;
    }

}
