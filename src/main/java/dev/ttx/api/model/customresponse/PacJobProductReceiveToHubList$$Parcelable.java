/*
 * Serializes a PacJobProductReceiveToHubList into an Android Parcel and rebuilds it, returning the
 * wrapped object from getParcel. writeToParcel and CREATOR create one IdentityCollection per
 * top-level call. They hand it to the static write and read, which pass it on to
 * PacJobProductReceiveToHub$$Parcelable for each list element. Shared instances are therefore
 * written once and then referenced by number. Layout order is identity, data list, hasMoreData,
 * dataTotal, success and error, and write and read must stay in step.
 */
package dev.ttx.api.model.customresponse;

import android.os.Parcel;
import android.os.Parcelable;

import dev.ttx.api.model.PacJobProductReceiveToHub;
import dev.ttx.api.model.PacJobProductReceiveToHub$$Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PacJobProductReceiveToHubList$$Parcelable implements Parcelable, ParcelWrapper<PacJobProductReceiveToHubList> {

    private PacJobProductReceiveToHubList pacJobProductReceiveToHubList$$0;

    public PacJobProductReceiveToHubList$$Parcelable(PacJobProductReceiveToHubList pacJobProductReceiveToHubList$$2) {
        this.pacJobProductReceiveToHubList$$0 = pacJobProductReceiveToHubList$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(pacJobProductReceiveToHubList$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * Writes the whole object the first time it appears in a pass, and only its key after that.
     * Example: zero items, hasMoreData true, dataTotal 0, success false and error null give int
     * key, int 0, int 1, long 0, int 1, int 0, null string.
     */
    public static void write(PacJobProductReceiveToHubList pacJobProductReceiveToHubList$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityCollection$$0) {
        int identity$$0 = identityCollection$$0.getKey(pacJobProductReceiveToHubList$$1);
        // getKey returns -1 for an object not yet seen, so any other value is a repeat within this
        // pass.
        if (identity$$0 != -1) {// Write the reference to the identity collection.
            parcel$$1.writeInt(identity$$0);
        } else {// There is not yet a reference so create the Parcelable representation.
            parcel$$1.writeInt(identityCollection$$0.put(pacJobProductReceiveToHubList$$1));
            // Size -1 stands for a null list, letting read tell null apart from an empty list of
            // size 0.
            if (pacJobProductReceiveToHubList$$1.data == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(pacJobProductReceiveToHubList$$1.data.size());
                for (PacJobProductReceiveToHub pacJobProductReceiveToHub$$0 : pacJobProductReceiveToHubList$$1.data) {
                    PacJobProductReceiveToHub$$Parcelable.write(pacJobProductReceiveToHub$$0, parcel$$1, flags$$0, identityCollection$$0);
                }
            }
            // The primitive boolean always takes one int, 1 or 0, and has no null marker.
            parcel$$1.writeInt(pacJobProductReceiveToHubList$$1.hasMoreData ? 1 : 0);
            parcel$$1.writeLong(pacJobProductReceiveToHubList$$1.dataTotal);
            // The nullable success needs a marker: -1 for null, else 1 followed by the value.
            if (pacJobProductReceiveToHubList$$1.success == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(1);
                parcel$$1.writeInt(pacJobProductReceiveToHubList$$1.success ? 1 : 0);
            }
            parcel$$1.writeString(pacJobProductReceiveToHubList$$1.error);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public PacJobProductReceiveToHubList getParcel() {
        return pacJobProductReceiveToHubList$$0;
    }

    public static final Parcelable.Creator<PacJobProductReceiveToHubList$$Parcelable> CREATOR = new Creator<PacJobProductReceiveToHubList$$Parcelable>() {
        @Override
        public PacJobProductReceiveToHubList$$Parcelable createFromParcel(Parcel parcel$$2) {
            return new PacJobProductReceiveToHubList$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public PacJobProductReceiveToHubList$$Parcelable[] newArray(int size) {
            return new PacJobProductReceiveToHubList$$Parcelable[size];
        }
    };

    /**
     * Returns the object for the identity number at the parcel's current position, building it
     * only if this pass has not produced it yet.
     */
    public static PacJobProductReceiveToHubList read(Parcel parcel$$3, IdentityCollection identityCollection$$1) {
        int identity$$1 = parcel$$3.readInt();
        if (identityCollection$$1.containsKey(identity$$1)) {
            // A number that is only reserved refers to an object still being read, so the
            // reference cannot be satisfied and an exception is thrown.
            if (identityCollection$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (PacJobProductReceiveToHubList) identityCollection$$1.get(identity$$1);
        }
        // Reserving a key and storing the new instance before reading elements lets nested
        // references to this list resolve.
        int key$$0 = identityCollection$$1.reserve();
        PacJobProductReceiveToHubList pacJobProductReceiveToHubList$$2 = new PacJobProductReceiveToHubList();
        identityCollection$$1.put(key$$0, pacJobProductReceiveToHubList$$2);
        int size$$0 = parcel$$3.readInt();
        List<PacJobProductReceiveToHub> data$$0;
        if (size$$0 < 0) {
            data$$0 = null;
        } else {
            data$$0 = new ArrayList<PacJobProductReceiveToHub>(size$$0);
            for (int i$$0 = 0; i$$0 < size$$0; i$$0++) {
                PacJobProductReceiveToHub pacJobProductReceiveToHub$$0 = PacJobProductReceiveToHub$$Parcelable.read(parcel$$3, identityCollection$$1);
                data$$0.add(pacJobProductReceiveToHub$$0);
            }
        }
        pacJobProductReceiveToHubList$$2.data = data$$0;
        // Any value other than 1 reads as false, so 0 gives false.
        pacJobProductReceiveToHubList$$2.hasMoreData = parcel$$3.readInt() == 1;
        pacJobProductReceiveToHubList$$2.dataTotal = parcel$$3.readLong();
        // A second int is read only when the marker is not negative, so a null success consumes
        // one int and a non-null one consumes two.
        pacJobProductReceiveToHubList$$2.success = (parcel$$3.readInt() < 0 ? null : parcel$$3.readInt() == 1);
        pacJobProductReceiveToHubList$$2.error = parcel$$3.readString();
        // The identity number from the parcel now maps to this object, so repeated references
        // return the same instance.
        identityCollection$$1.put(identity$$1, pacJobProductReceiveToHubList$$2);
        return pacJobProductReceiveToHubList$$2;
    }
}
