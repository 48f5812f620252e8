/*
 * Writes a PacJobProductInHubCheckerCreate into an Android Parcel and restores it, wrapping it as
 * a Parcelable. The wrapper methods create one IdentityCollection per parcel and delegate to the
 * static write and read. Those methods pass the map on to
 * PacJobProductInHubCheckerDetail$$Parcelable for each detail. Unlike the paging list wrappers,
 * this layout carries hubName after the list and has no hasMoreData. The fixed order is data,
 * hubName, dataTotal, success, error, and both methods must keep it in step.
 */
package dev.ttx.api.model.customresponse;

import android.os.Parcelable;

public class PacJobProductInHubCheckerCreate$$Parcelable implements Parcelable, org.parceler.ParcelWrapper<dev.ttx.api.model.customresponse.PacJobProductInHubCheckerCreate> {

    private dev.ttx.api.model.customresponse.PacJobProductInHubCheckerCreate pacJobProductInHubCheckerCreate$$0;

    public PacJobProductInHubCheckerCreate$$Parcelable(dev.ttx.api.model.customresponse.PacJobProductInHubCheckerCreate pacJobProductInHubCheckerCreate$$2) {
        pacJobProductInHubCheckerCreate$$0 = pacJobProductInHubCheckerCreate$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        // A fresh identity map per top-level write keeps keys local to this parcel.
        write(pacJobProductInHubCheckerCreate$$0, parcel$$0, flags, new org.parceler.IdentityCollection());
    }

    public static void write(dev.ttx.api.model.customresponse.PacJobProductInHubCheckerCreate pacJobProductInHubCheckerCreate, android.os.Parcel parcel, int flags, org.parceler.IdentityCollection identityMap) {
        // getKey returns -1 for an object not yet written. A repeat is written as its key only,
        // and read maps that key back to the instance it already rebuilt.
        int identity = identityMap.getKey(pacJobProductInHubCheckerCreate);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // The new key is written ahead of the body because read uses the first int to choose
            // between a cached object and a full decode.
            parcel.writeInt(identityMap.put(pacJobProductInHubCheckerCreate));
            if (pacJobProductInHubCheckerCreate.data == null) {
                // -1 stands for a null detail list; an empty list is written as 0 and read back as
                // an empty ArrayList.
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(pacJobProductInHubCheckerCreate.data.size());
                // Details are written in list order with the shared flags and identity map, so
                // read must take them in the same order.
                for (dev.ttx.api.model.PacJobProductInHubCheckerDetail pacJobProductInHubCheckerDetail : pacJobProductInHubCheckerCreate.data) {
                    dev.ttx.api.model.PacJobProductInHubCheckerDetail$$Parcelable.write(pacJobProductInHubCheckerDetail, parcel, flags, identityMap);
                }
            }
            // Android's writeString also accepts null, and readString returns it as null, so
            // hubName needs no separate flag.
            parcel.writeString(pacJobProductInHubCheckerCreate.hubName);
            parcel.writeLong(pacJobProductInHubCheckerCreate.dataTotal);
            // success may be null: it is written as -1, otherwise as 1 followed by 1 for true or 0
            // for false.
            if (pacJobProductInHubCheckerCreate.success == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(pacJobProductInHubCheckerCreate.success ? 1 : 0);
            }
            parcel.writeString(pacJobProductInHubCheckerCreate.error);
        }
    }

    @Override
    public dev.ttx.api.model.customresponse.PacJobProductInHubCheckerCreate getParcel() {
        return pacJobProductInHubCheckerCreate$$0;
    }

    /**
     * Android requires this static CREATOR to rebuild the wrapper, and each createFromParcel gets
     * a new identity map.
     */
    public static final android.os.Parcelable.Creator<PacJobProductInHubCheckerCreate$$Parcelable> CREATOR = new android.os.Parcelable.Creator<PacJobProductInHubCheckerCreate$$Parcelable>() {


        @Override
        public PacJobProductInHubCheckerCreate$$Parcelable createFromParcel(android.os.Parcel parcel$$2) {
            return new PacJobProductInHubCheckerCreate$$Parcelable(read(parcel$$2, new org.parceler.IdentityCollection()));
        }

        @Override
        public PacJobProductInHubCheckerCreate$$Parcelable[] newArray(int size) {
            return new PacJobProductInHubCheckerCreate$$Parcelable[size];
        }
    };

    public static dev.ttx.api.model.customresponse.PacJobProductInHubCheckerCreate read(android.os.Parcel parcel$$3, org.parceler.IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$3.readInt();
        // A known key returns the stored object. A key that is only reserved indicates the object
        // references itself while still being built, and decoding stops with an exception.
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (dev.ttx.api.model.customresponse.PacJobProductInHubCheckerCreate) identityMap$$1.get(identity$$1);
        }
        // The blank object is registered under a reserved key before its fields are read, so the
        // nested detail reads share a map that already holds it.
        int key$$1 = identityMap$$1.reserve();
        dev.ttx.api.model.customresponse.PacJobProductInHubCheckerCreate pacJobProductInHubCheckerCreate = new dev.ttx.api.model.customresponse.PacJobProductInHubCheckerCreate();
        identityMap$$1.put(key$$1, pacJobProductInHubCheckerCreate);
        // -1 gives null; 3, for example, pre-sizes an ArrayList and reads three
        // PacJobProductInHubCheckerDetail entries.
        int length = parcel$$3.readInt();
        java.util.List<dev.ttx.api.model.PacJobProductInHubCheckerDetail> list$$1;
        if (length < 0) {
            list$$1 = null;
        } else {
            list$$1 = new java.util.ArrayList<dev.ttx.api.model.PacJobProductInHubCheckerDetail>(length);
            for (int i$$1 = 0; i$$1 < length; i$$1++) {
                dev.ttx.api.model.PacJobProductInHubCheckerDetail pacJobProductInHubCheckerDetail;
                pacJobProductInHubCheckerDetail = dev.ttx.api.model.PacJobProductInHubCheckerDetail$$Parcelable.read(parcel$$3, identityMap$$1);
                list$$1.add(pacJobProductInHubCheckerDetail);
            }
        }
        pacJobProductInHubCheckerCreate.data = list$$1;
        // hubName is read right after the list and before dataTotal, in the same position write
        // put it.
        pacJobProductInHubCheckerCreate.hubName = parcel$$3.readString();
        pacJobProductInHubCheckerCreate.dataTotal = parcel$$3.readLong();
        // Only a non-negative flag triggers the second readInt, so null consumes one int and true
        // or false consume two.
        pacJobProductInHubCheckerCreate.success = parcel$$3.readInt() < 0 ? null : parcel$$3.readInt() == 1;
        pacJobProductInHubCheckerCreate.error = parcel$$3.readString();
        // Stores the completed object under the key from the stream so later references to it
        // resolve here.
        identityMap$$1.put(identity$$1, pacJobProductInHubCheckerCreate);
        return pacJobProductInHubCheckerCreate;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are carried in the parcel.
        return 0;
    }

}
