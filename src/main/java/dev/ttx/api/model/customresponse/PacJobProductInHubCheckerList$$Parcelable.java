/*
 * Converts a PacJobProductInHubCheckerList to and from an Android Parcel and hands the object back
 * through getParcel. writeToParcel and CREATOR each start a fresh IdentityCollection and pass it
 * to the static write and read. The element wrappers receive the same collection, so one object
 * reached twice in a nested graph is sent once and then referenced by number. The layout is an
 * identity number, then the data list, hasMoreData, dataTotal, success and error. read must
 * consume them in exactly the order write emits them, or every later field is misread.
 */
package dev.ttx.api.model.customresponse;

import android.os.Parcel;
import android.os.Parcelable;

import dev.ttx.api.model.PacJobProductInHubChecker;
import dev.ttx.api.model.PacJobProductInHubChecker$$Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PacJobProductInHubCheckerList$$Parcelable implements Parcelable, ParcelWrapper<PacJobProductInHubCheckerList> {

    private PacJobProductInHubCheckerList pacJobProductInHubCheckerList$$0;

    public PacJobProductInHubCheckerList$$Parcelable(PacJobProductInHubCheckerList pacJobProductInHubCheckerList$$2) {
        this.pacJobProductInHubCheckerList$$0 = pacJobProductInHubCheckerList$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(pacJobProductInHubCheckerList$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * Writes the full object, or only its identity number if this object was already written in
     * the current pass. Example: two items, hasMoreData false, dataTotal 2, success true and error
     * null give int key, int 2, both items, int 0, long 2, int 1, int 1, then a null string.
     */
    public static void write(PacJobProductInHubCheckerList pacJobProductInHubCheckerList$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityCollection$$0) {
        int identity$$0 = identityCollection$$0.getKey(pacJobProductInHubCheckerList$$1);
        if (identity$$0 != -1) {// Write the reference to the identity collection.
            parcel$$1.writeInt(identity$$0);
        } else {// There is not yet a reference so create the Parcelable representation.
            // put registers the object and returns its new key, which read uses to resolve later
            // references to the same instance.
            parcel$$1.writeInt(identityCollection$$0.put(pacJobProductInHubCheckerList$$1));
            // Size -1 marks a null list so read restores null; an empty list writes 0 and comes
            // back as an empty ArrayList.
            if (pacJobProductInHubCheckerList$$1.data == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(pacJobProductInHubCheckerList$$1.data.size());
                for (PacJobProductInHubChecker pacJobProductInHubChecker$$0 : pacJobProductInHubCheckerList$$1.data) {
                    PacJobProductInHubChecker$$Parcelable.write(pacJobProductInHubChecker$$0, parcel$$1, flags$$0, identityCollection$$0);
                }
            }
            parcel$$1.writeInt(pacJobProductInHubCheckerList$$1.hasMoreData ? 1 : 0);
            parcel$$1.writeLong(pacJobProductInHubCheckerList$$1.dataTotal);
            // A nullable Boolean needs a presence marker: -1 for null, otherwise 1 followed by the
            // value as 1 or 0.
            if (pacJobProductInHubCheckerList$$1.success == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(1);
                parcel$$1.writeInt(pacJobProductInHubCheckerList$$1.success ? 1 : 0);
            }
            parcel$$1.writeString(pacJobProductInHubCheckerList$$1.error);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public PacJobProductInHubCheckerList getParcel() {
        return pacJobProductInHubCheckerList$$0;
    }

    public static final Parcelable.Creator<PacJobProductInHubCheckerList$$Parcelable> CREATOR = new Creator<PacJobProductInHubCheckerList$$Parcelable>() {
        @Override
        public PacJobProductInHubCheckerList$$Parcelable createFromParcel(Parcel parcel$$2) {
            return new PacJobProductInHubCheckerList$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public PacJobProductInHubCheckerList$$Parcelable[] newArray(int size) {
            return new PacJobProductInHubCheckerList$$Parcelable[size];
        }
    };

    public static PacJobProductInHubCheckerList read(Parcel parcel$$3, IdentityCollection identityCollection$$1) {
        int identity$$1 = parcel$$3.readInt();
        if (identityCollection$$1.containsKey(identity$$1)) {
            // A key that is only reserved belongs to an object still under construction, so it
            // cannot be returned and reading aborts.
            if (identityCollection$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (PacJobProductInHubCheckerList) identityCollection$$1.get(identity$$1);
        }
        // The instance is created and registered before its list is read, so nested elements that
        // refer back to it can find it.
        int key$$0 = identityCollection$$1.reserve();
        PacJobProductInHubCheckerList pacJobProductInHubCheckerList$$2 = new PacJobProductInHubCheckerList();
        identityCollection$$1.put(key$$0, pacJobProductInHubCheckerList$$2);
        int size$$0 = parcel$$3.readInt();
        List<PacJobProductInHubChecker> data$$0;
        if (size$$0 < 0) {
            data$$0 = null;
        } else {
            data$$0 = new ArrayList<PacJobProductInHubChecker>(size$$0);
            for (int i$$0 = 0; i$$0 < size$$0; i$$0++) {
                PacJobProductInHubChecker pacJobProductInHubChecker$$0 = PacJobProductInHubChecker$$Parcelable.read(parcel$$3, identityCollection$$1);
                data$$0.add(pacJobProductInHubChecker$$0);
            }
        }
        pacJobProductInHubCheckerList$$2.data = data$$0;
        pacJobProductInHubCheckerList$$2.hasMoreData = parcel$$3.readInt() == 1;
        pacJobProductInHubCheckerList$$2.dataTotal = parcel$$3.readLong();
        // The second readInt runs only when the marker is not negative, matching the one or two
        // ints that write emitted.
        pacJobProductInHubCheckerList$$2.success = (parcel$$3.readInt() < 0 ? null : parcel$$3.readInt() == 1);
        pacJobProductInHubCheckerList$$2.error = parcel$$3.readString();
        // Maps the identity number from the parcel to the finished object, so later references
        // with that number return this instance.
        identityCollection$$1.put(identity$$1, pacJobProductInHubCheckerList$$2);
        return pacJobProductInHubCheckerList$$2;
    }
}
