/*
 * Encodes a PacJobList into an Android Parcel and decodes it back, wrapping it as a Parcelable.
 * writeToParcel and createFromParcel each start one IdentityCollection and run the static write
 * and read with it. Those methods reuse the map for each PacJob element through
 * PacJob$$Parcelable. The byte layout is positional: data, hasMoreData, dataTotal, success, error,
 * so write and read must change together.
 */
package dev.ttx.api.model.customresponse;

import android.os.Parcelable;

public class PacJobList$$Parcelable implements Parcelable, org.parceler.ParcelWrapper<dev.ttx.api.model.customresponse.PacJobList> {

    private dev.ttx.api.model.customresponse.PacJobList pacJobList$$0;

    public PacJobList$$Parcelable(dev.ttx.api.model.customresponse.PacJobList pacJobList$$2) {
        pacJobList$$0 = pacJobList$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        // A new identity map per top-level write keeps numbering local to this parcel.
        write(pacJobList$$0, parcel$$0, flags, new org.parceler.IdentityCollection());
    }

    public static void write(dev.ttx.api.model.customresponse.PacJobList pacJobList, android.os.Parcel parcel, int flags, org.parceler.IdentityCollection identityMap) {
        // A previously written list object is sent as its key alone; -1 from getKey means its full
        // body is still due.
        int identity = identityMap.getKey(pacJobList);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // The newly assigned key precedes the body so read can register the result under it.
            parcel.writeInt(identityMap.put(pacJobList));
            if (pacJobList.data == null) {
                // Null is written as -1 and an empty list as 0, and read rebuilds them as null and
                // an empty ArrayList.
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(pacJobList.data.size());
                // Each PacJob is written in list order with the same identity map, which read
                // relies on.
                for (dev.ttx.api.model.PacJob pacJob : pacJobList.data) {
                    dev.ttx.api.model.PacJob$$Parcelable.write(pacJob, parcel, flags, identityMap);
                }
            }
            parcel.writeInt(pacJobList.hasMoreData ? 1 : 0);
            parcel.writeLong(pacJobList.dataTotal);
            // The nullable success takes one int for null (-1), or two ints: 1 followed by 1 or 0.
            if (pacJobList.success == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(pacJobList.success ? 1 : 0);
            }
            parcel.writeString(pacJobList.error);
        }
    }

    @Override
    public dev.ttx.api.model.customresponse.PacJobList getParcel() {
        return pacJobList$$0;
    }

    /**
     * Android requires this static CREATOR to restore the wrapper; newArray just allocates the
     * array.
     */
    public static final android.os.Parcelable.Creator<PacJobList$$Parcelable> CREATOR = new android.os.Parcelable.Creator<PacJobList$$Parcelable>() {


        @Override
        public PacJobList$$Parcelable createFromParcel(android.os.Parcel parcel$$2) {
            return new PacJobList$$Parcelable(read(parcel$$2, new org.parceler.IdentityCollection()));
        }

        @Override
        public PacJobList$$Parcelable[] newArray(int size) {
            return new PacJobList$$Parcelable[size];
        }
    };

    public static dev.ttx.api.model.customresponse.PacJobList read(android.os.Parcel parcel$$3, org.parceler.IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$3.readInt();
        // A repeated key returns the cached list, but a key still reserved means a self-reference
        // during construction and raises an exception.
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (dev.ttx.api.model.customresponse.PacJobList) identityMap$$1.get(identity$$1);
        }
        // The blank instance is stored under a reserved key before its fields are read, so nested
        // element reads share a map that already holds it.
        int key$$1 = identityMap$$1.reserve();
        dev.ttx.api.model.customresponse.PacJobList pacJobList = new dev.ttx.api.model.customresponse.PacJobList();
        identityMap$$1.put(key$$1, pacJobList);
        // A negative length gives a null list; a length of 2 gives an ArrayList of two PacJob
        // values read in order.
        int length = parcel$$3.readInt();
        java.util.List<dev.ttx.api.model.PacJob> list$$1;
        if (length < 0) {
            list$$1 = null;
        } else {
            list$$1 = new java.util.ArrayList<dev.ttx.api.model.PacJob>(length);
            for (int i$$1 = 0; i$$1 < length; i$$1++) {
                dev.ttx.api.model.PacJob pacJob;
                pacJob = dev.ttx.api.model.PacJob$$Parcelable.read(parcel$$3, identityMap$$1);
                list$$1.add(pacJob);
            }
        }
        pacJobList.data = list$$1;
        // Any value other than 1 reads as false.
        pacJobList.hasMoreData = parcel$$3.readInt() == 1;
        pacJobList.dataTotal = parcel$$3.readLong();
        // The second readInt only runs if the flag is not negative, matching write's one or two
        // ints.
        pacJobList.success = parcel$$3.readInt() < 0 ? null : parcel$$3.readInt() == 1;
        pacJobList.error = parcel$$3.readString();
        // Files the finished list under the identity from the stream for later back-references.
        identityMap$$1.put(identity$$1, pacJobList);
        return pacJobList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
