/*
 * Flattens a PacJobProductReceiveToHub into an Android Parcel and rebuilds it, wrapping the object
 * so it can travel as a Parcelable. writeToParcel and CREATOR.createFromParcel each open a new
 * IdentityCollection and hand it to the static write and read. Those methods pass the same
 * collection to PacJobProductReceiveToHubDetail$$Parcelable for each detail entry. Every object
 * starts with an int key. An object met again in the same pass is written as just that key, and
 * read returns the instance already built for it.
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
 * Parcelable wrapper for PacJobProductReceiveToHub. write and read must handle the same fields in the same
 * order.
 */
public class PacJobProductReceiveToHub$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ttx.api.model.PacJobProductReceiveToHub>
{

    /**
     * The wrapped object: the caller's instance, or the one read rebuilt when created through
     * CREATOR.
     */
    private dev.ttx.api.model.PacJobProductReceiveToHub pacJobProductReceiveToHub$$0;

    public PacJobProductReceiveToHub$$Parcelable(dev.ttx.api.model.PacJobProductReceiveToHub pacJobProductReceiveToHub) {
        pacJobProductReceiveToHub$$0 = pacJobProductReceiveToHub;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Keys come from a collection created here, so they are valid only within this single
        // parcel.
        write(pacJobProductReceiveToHub$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(dev.ttx.api.model.PacJobProductReceiveToHub pacJobProductReceiveToHub, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // -1 means this object has not been written in this pass; any other value is written alone
        // as a back-reference.
        int identity = identityCollection .getKey(pacJobProductReceiveToHub);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            // Registering before writing fields lets a detail that points back at this object be
            // written as a key instead of looping.
            parcel .writeInt(identityCollection .put(pacJobProductReceiveToHub));
            parcel .writeInt(pacJobProductReceiveToHub.id);
            parcel .writeString(pacJobProductReceiveToHub.no);
            // Null writes -1 alone; a value such as 12 writes 1 and then 12. read restores null
            // whenever the marker is negative.
            if (pacJobProductReceiveToHub.hubId == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(1);
                parcel .writeInt(pacJobProductReceiveToHub.hubId);
            }
            parcel .writeString(pacJobProductReceiveToHub.hubName);
            // The Date goes through Java serialization; read casts the Serializable back to Date.
            parcel .writeSerializable(pacJobProductReceiveToHub.receiveDate);
            parcel .writeString(pacJobProductReceiveToHub.createdBy);
            parcel .writeString(pacJobProductReceiveToHub.remark);
            // -1 stands for a null list. Otherwise the size is written, then each detail; three
            // details write 3 followed by three detail records.
            if (pacJobProductReceiveToHub.pacJobProductReceiveToHubDetailList == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(pacJobProductReceiveToHub.pacJobProductReceiveToHubDetailList.size());
                for (dev.ttx.api.model.PacJobProductReceiveToHubDetail pacJobProductReceiveToHubDetail$$1 : pacJobProductReceiveToHub.pacJobProductReceiveToHubDetailList) {
                    dev.ttx.api.model.PacJobProductReceiveToHubDetail$$Parcelable.write(pacJobProductReceiveToHubDetail$$1, parcel, flags, identityCollection);
                }
            }
        }
    }

    @Override
    public dev.ttx.api.model.PacJobProductReceiveToHub getParcel() {
        // Returns the wrapped instance, which is the rebuilt copy when this wrapper came from
        // CREATOR.
        return pacJobProductReceiveToHub$$0;
    }

    /**
     * Android finds this by its exact name when it unmarshals the wrapper.
     */
    public static final Parcelable.Creator<dev.ttx.api.model.PacJobProductReceiveToHub$$Parcelable> CREATOR = new Parcelable.Creator<dev.ttx.api.model.PacJobProductReceiveToHub$$Parcelable>() {


        @Override
        public dev.ttx.api.model.PacJobProductReceiveToHub$$Parcelable createFromParcel(Parcel parcel) {
            return new dev.ttx.api.model.PacJobProductReceiveToHub$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public dev.ttx.api.model.PacJobProductReceiveToHub$$Parcelable[] newArray(int size) {
            // Gives back an array whose slots are all null.
            return new dev.ttx.api.model.PacJobProductReceiveToHub$$Parcelable[size] ;
        }

    }
    ;

    public static dev.ttx.api.model.PacJobProductReceiveToHub read(Parcel parcel, IdentityCollection identityCollection) {
        // The first int is the object's key; a key already in the collection means no field data
        // follows.
        int identity = parcel .readInt();
        if (identityCollection .containsKey(identity)) {
            // The key is reserved but not yet bound to an instance, so there is nothing to return
            // and reading is aborted.
            if (identityCollection .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((dev.ttx.api.model.PacJobProductReceiveToHub) identityCollection .get(identity));
        }
        // The reservation is filled with the empty instance at once, so detail reads that refer
        // back here find this object.
        int reservation = identityCollection .reserve();
        dev.ttx.api.model.PacJobProductReceiveToHub pacJobProductReceiveToHub;
        pacJobProductReceiveToHub = new dev.ttx.api.model.PacJobProductReceiveToHub();
        identityCollection .put(reservation, pacJobProductReceiveToHub);
        // Values are read in the same sequence write produced them, with the hubId marker int
        // before the hubId value.
        pacJobProductReceiveToHub .id = parcel .readInt();
        pacJobProductReceiveToHub .no = parcel .readString();
        Integer hubId$$0;
        if (parcel .readInt() < 0) {
            hubId$$0 = null;
        } else {
            hubId$$0 = parcel .readInt();
        }
        pacJobProductReceiveToHub .hubId = hubId$$0;
        pacJobProductReceiveToHub .hubName = parcel .readString();
        pacJobProductReceiveToHub .receiveDate = ((Date) parcel .readSerializable());
        pacJobProductReceiveToHub .createdBy = parcel .readString();
        pacJobProductReceiveToHub .remark = parcel .readString();
        // A negative count yields null; a count of 0 yields an empty ArrayList.
        int length$$1 = parcel .readInt();
        ArrayList<dev.ttx.api.model.PacJobProductReceiveToHubDetail> list$$1;
        if (length$$1 < 0) {
            list$$1 = null;
        } else {
            list$$1 = new ArrayList<dev.ttx.api.model.PacJobProductReceiveToHubDetail>(length$$1);
            for (int i$$1 = 0; i$$1 < length$$1; i$$1++) {
                list$$1 .add(dev.ttx.api.model.PacJobProductReceiveToHubDetail$$Parcelable.read(parcel, identityCollection));
            }
        }
        pacJobProductReceiveToHub .pacJobProductReceiveToHubDetailList = list$$1;
        // Stores the finished instance under the parcel's key for any later back-reference.
        identityCollection .put(identity, pacJobProductReceiveToHub);
        return pacJobProductReceiveToHub;
    }

    @Override
    public int describeContents() {
        // Zero flags: no file descriptors in the contents.
        return  0;
    }

}
