/*
 * Moves a PacJobProductReceiveToHubCreate across an Android Parcel and exposes it through
 * getParcel. writeToParcel and CREATOR each open a fresh IdentityCollection, then delegate to the
 * static write and read. The detail wrappers are given that same collection, so an instance
 * reached twice is serialized once and then referenced by its key. The field order is identity,
 * data list, hubName, dataTotal, success and error. Reordering either side alone shifts every
 * following read.
 */
package dev.ttx.api.model.customresponse;

import android.os.Parcel;
import android.os.Parcelable;

import dev.ttx.api.model.PacJobProductReceiveToHubDetail;
import dev.ttx.api.model.PacJobProductReceiveToHubDetail$$Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PacJobProductReceiveToHubCreate$$Parcelable implements Parcelable, ParcelWrapper<PacJobProductReceiveToHubCreate> {

    private PacJobProductReceiveToHubCreate pacJobProductReceiveToHubCreate$$0;

    public PacJobProductReceiveToHubCreate$$Parcelable(PacJobProductReceiveToHubCreate pacJobProductReceiveToHubCreate$$2) {
        this.pacJobProductReceiveToHubCreate$$0 = pacJobProductReceiveToHubCreate$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(pacJobProductReceiveToHubCreate$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * Emits the object's fields, or just its key when this pass has already written the object.
     * Example: one detail, hubName "A", dataTotal 1, success null and error "x" give int key, int
     * 1, the detail, string "A", long 1, int -1, string "x".
     */
    public static void write(PacJobProductReceiveToHubCreate pacJobProductReceiveToHubCreate$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityCollection$$0) {
        int identity$$0 = identityCollection$$0.getKey(pacJobProductReceiveToHubCreate$$1);
        if (identity$$0 != -1) {// Write the reference to the identity collection.
            parcel$$1.writeInt(identity$$0);
        } else {// There is not yet a reference so create the Parcelable representation.
            // The key returned by put is written first, so read can register the rebuilt object
            // under the same number.
            parcel$$1.writeInt(identityCollection$$0.put(pacJobProductReceiveToHubCreate$$1));
            // A null list is written as size -1, which read turns back into null instead of an
            // empty list.
            if (pacJobProductReceiveToHubCreate$$1.data == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(pacJobProductReceiveToHubCreate$$1.data.size());
                for (PacJobProductReceiveToHubDetail pacJobProductReceiveToHubDetail$$0 : pacJobProductReceiveToHubCreate$$1.data) {
                    PacJobProductReceiveToHubDetail$$Parcelable.write(pacJobProductReceiveToHubDetail$$0, parcel$$1, flags$$0, identityCollection$$0);
                }
            }
            // hubName takes the slot that the list responses use for hasMoreData; read takes it
            // back with readString at the same position.
            parcel$$1.writeString(pacJobProductReceiveToHubCreate$$1.hubName);
            parcel$$1.writeLong(pacJobProductReceiveToHubCreate$$1.dataTotal);
            // A null success writes only -1; a non-null one writes 1 and then 1 or 0, so read
            // knows whether a second int follows.
            if (pacJobProductReceiveToHubCreate$$1.success == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(1);
                parcel$$1.writeInt(pacJobProductReceiveToHubCreate$$1.success ? 1 : 0);
            }
            parcel$$1.writeString(pacJobProductReceiveToHubCreate$$1.error);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public PacJobProductReceiveToHubCreate getParcel() {
        return pacJobProductReceiveToHubCreate$$0;
    }

    public static final Parcelable.Creator<PacJobProductReceiveToHubCreate$$Parcelable> CREATOR = new Creator<PacJobProductReceiveToHubCreate$$Parcelable>() {
        @Override
        public PacJobProductReceiveToHubCreate$$Parcelable createFromParcel(Parcel parcel$$2) {
            return new PacJobProductReceiveToHubCreate$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public PacJobProductReceiveToHubCreate$$Parcelable[] newArray(int size) {
            return new PacJobProductReceiveToHubCreate$$Parcelable[size];
        }
    };

    /**
     * Rebuilds the object from the parcel, or returns the instance already built under the same
     * identity number in this pass.
     */
    public static PacJobProductReceiveToHubCreate read(Parcel parcel$$3, IdentityCollection identityCollection$$1) {
        int identity$$1 = parcel$$3.readInt();
        if (identityCollection$$1.containsKey(identity$$1)) {
            // A reserved but unfilled key means a reference to an object not yet finished, which
            // cannot be resolved, so it throws.
            if (identityCollection$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (PacJobProductReceiveToHubCreate) identityCollection$$1.get(identity$$1);
        }
        // Registering the new instance before reading its details lets nested references back to
        // it resolve instead of recursing.
        int key$$0 = identityCollection$$1.reserve();
        PacJobProductReceiveToHubCreate pacJobProductReceiveToHubCreate$$2 = new PacJobProductReceiveToHubCreate();
        identityCollection$$1.put(key$$0, pacJobProductReceiveToHubCreate$$2);
        int size$$0 = parcel$$3.readInt();
        List<PacJobProductReceiveToHubDetail> data$$0;
        if (size$$0 < 0) {
            data$$0 = null;
        } else {
            // The list is presized to the count that was written; each detail is read by its own
            // wrapper, which advances the shared parcel position.
            data$$0 = new ArrayList<PacJobProductReceiveToHubDetail>(size$$0);
            for (int i$$0 = 0; i$$0 < size$$0; i$$0++) {
                PacJobProductReceiveToHubDetail pacJobProductReceiveToHubDetail$$0 = PacJobProductReceiveToHubDetail$$Parcelable.read(parcel$$3, identityCollection$$1);
                data$$0.add(pacJobProductReceiveToHubDetail$$0);
            }
        }
        pacJobProductReceiveToHubCreate$$2.data = data$$0;
        pacJobProductReceiveToHubCreate$$2.hubName = parcel$$3.readString();
        pacJobProductReceiveToHubCreate$$2.dataTotal = parcel$$3.readLong();
        // Reads the marker and, only if it is non-negative, a second int for the value; a marker
        // of -1 yields null.
        pacJobProductReceiveToHubCreate$$2.success = (parcel$$3.readInt() < 0 ? null : parcel$$3.readInt() == 1);
        pacJobProductReceiveToHubCreate$$2.error = parcel$$3.readString();
        // Binds the identity number from the parcel to the completed object for any later
        // reference in the same pass.
        identityCollection$$1.put(identity$$1, pacJobProductReceiveToHubCreate$$2);
        return pacJobProductReceiveToHubCreate$$2;
    }
}
