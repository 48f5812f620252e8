/*
 * Writes a PacJobLineHaulList into an Android Parcel and reads it back, wrapping it as a
 * Parcelable. The public entry points make one IdentityCollection per parcel and pass it to the
 * static write and read, which pass it on to PacJobLineHaul$$Parcelable for each element. The two
 * methods must agree field for field on order and encoding: list length or -1, the elements,
 * hasMoreData, dataTotal, success, error.
 */
package dev.ttx.api.model.customresponse;

import android.os.Parcelable;

public class PacJobLineHaulList$$Parcelable implements Parcelable, org.parceler.ParcelWrapper<dev.ttx.api.model.customresponse.PacJobLineHaulList> {

    private dev.ttx.api.model.customresponse.PacJobLineHaulList pacJobLineHaulList$$0;

    public PacJobLineHaulList$$Parcelable(dev.ttx.api.model.customresponse.PacJobLineHaulList pacJobLineHaulList$$2) {
        pacJobLineHaulList$$0 = pacJobLineHaulList$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        // Starts a new identity map so the keys in this parcel are numbered independently of any
        // other.
        write(pacJobLineHaulList$$0, parcel$$0, flags, new org.parceler.IdentityCollection());
    }

    public static void write(dev.ttx.api.model.customresponse.PacJobLineHaulList pacJobLineHaulList, android.os.Parcel parcel, int flags, org.parceler.IdentityCollection identityMap) {
        // An object already written in this pass is emitted only as its key; -1 from getKey means
        // its body still has to be written.
        int identity = identityMap.getKey(pacJobLineHaulList);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // The key is written ahead of the body so the reader can register the object under
            // that number.
            parcel.writeInt(identityMap.put(pacJobLineHaulList));
            if (pacJobLineHaulList.data == null) {
                // -1 keeps a null list distinct from an empty list, which is written as size 0.
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(pacJobLineHaulList.data.size());
                // Every element uses the shared identity map, so the reader must consume them in
                // this same sequence.
                for (dev.ttx.api.model.PacJobLineHaul pacJobLineHaul : pacJobLineHaulList.data) {
                    dev.ttx.api.model.PacJobLineHaul$$Parcelable.write(pacJobLineHaul, parcel, flags, identityMap);
                }
            }
            // hasMoreData is stored as 1 or 0, and read turns it back with == 1.
            parcel.writeInt(pacJobLineHaulList.hasMoreData ? 1 : 0);
            parcel.writeLong(pacJobLineHaulList.dataTotal);
            // null success becomes -1; true becomes 1,1 and false becomes 1,0, so read knows
            // whether a second int follows.
            if (pacJobLineHaulList.success == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(pacJobLineHaulList.success ? 1 : 0);
            }
            parcel.writeString(pacJobLineHaulList.error);
        }
    }

    @Override
    public dev.ttx.api.model.customresponse.PacJobLineHaulList getParcel() {
        return pacJobLineHaulList$$0;
    }

    /**
     * Android requires this static CREATOR to restore the wrapper, and each createFromParcel gets
     * its own identity map.
     */
    public static final android.os.Parcelable.Creator<PacJobLineHaulList$$Parcelable> CREATOR = new android.os.Parcelable.Creator<PacJobLineHaulList$$Parcelable>() {


        @Override
        public PacJobLineHaulList$$Parcelable createFromParcel(android.os.Parcel parcel$$2) {
            return new PacJobLineHaulList$$Parcelable(read(parcel$$2, new org.parceler.IdentityCollection()));
        }

        @Override
        public PacJobLineHaulList$$Parcelable[] newArray(int size) {
            return new PacJobLineHaulList$$Parcelable[size];
        }
    };

    public static dev.ttx.api.model.customresponse.PacJobLineHaulList read(android.os.Parcel parcel$$3, org.parceler.IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$3.readInt();
        // Returns the already rebuilt instance for a repeated key. If that key is only reserved,
        // construction has looped back on itself and an exception is thrown.
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (dev.ttx.api.model.customresponse.PacJobLineHaulList) identityMap$$1.get(identity$$1);
        }
        // Reserving a key and storing the blank object there before reading fields lets the nested
        // element reads run against a map that already holds it.
        int key$$1 = identityMap$$1.reserve();
        dev.ttx.api.model.customresponse.PacJobLineHaulList pacJobLineHaulList = new dev.ttx.api.model.customresponse.PacJobLineHaulList();
        identityMap$$1.put(key$$1, pacJobLineHaulList);
        // A negative count restores null. A count of 4, for instance, pre-sizes an ArrayList and
        // fills it with four PacJobLineHaul reads.
        int length = parcel$$3.readInt();
        java.util.List<dev.ttx.api.model.PacJobLineHaul> list$$1;
        if (length < 0) {
            list$$1 = null;
        } else {
            list$$1 = new java.util.ArrayList<dev.ttx.api.model.PacJobLineHaul>(length);
            for (int i$$1 = 0; i$$1 < length; i$$1++) {
                dev.ttx.api.model.PacJobLineHaul pacJobLineHaul;
                pacJobLineHaul = dev.ttx.api.model.PacJobLineHaul$$Parcelable.read(parcel$$3, identityMap$$1);
                list$$1.add(pacJobLineHaul);
            }
        }
        pacJobLineHaulList.data = list$$1;
        pacJobLineHaulList.hasMoreData = parcel$$3.readInt() == 1;
        pacJobLineHaulList.dataTotal = parcel$$3.readLong();
        // The ternary evaluates the second readInt only for a non-negative flag, matching the one
        // or two ints that write produced.
        pacJobLineHaulList.success = parcel$$3.readInt() < 0 ? null : parcel$$3.readInt() == 1;
        pacJobLineHaulList.error = parcel$$3.readString();
        // Saves the completed object under the stream's identity so later references resolve to
        // it.
        identityMap$$1.put(identity$$1, pacJobLineHaulList);
        return pacJobLineHaulList;
    }

    @Override
    public int describeContents() {
        // 0 signals that no file descriptors are embedded.
        return 0;
    }

}
