/*
 * Turns an OfficeWorkTimeList into an Android Parcel and rebuilds it, wrapping it for use wherever
 * a Parcelable is expected. The instance entry points create one IdentityCollection per parcel and
 * delegate to the static write and read. Those methods hand the map on to
 * OfficeWorkTime$$Parcelable for each element. Both sides walk the fields in one fixed order:
 * data, hasMoreData, dataTotal, success, error. Any reordering on one side only misaligns every
 * later value.
 */
package dev.ttx.api.model.customresponse;

import android.os.Parcelable;

public class OfficeWorkTimeList$$Parcelable implements Parcelable, org.parceler.ParcelWrapper<dev.ttx.api.model.customresponse.OfficeWorkTimeList> {

    private dev.ttx.api.model.customresponse.OfficeWorkTimeList officeWorkTimeList$$0;

    public OfficeWorkTimeList$$Parcelable(dev.ttx.api.model.customresponse.OfficeWorkTimeList officeWorkTimeList$$2) {
        officeWorkTimeList$$0 = officeWorkTimeList$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        // A fresh identity map per top-level write means keys start over for each parcel.
        write(officeWorkTimeList$$0, parcel$$0, flags, new org.parceler.IdentityCollection());
    }

    public static void write(dev.ttx.api.model.customresponse.OfficeWorkTimeList officeWorkTimeList, android.os.Parcel parcel, int flags, org.parceler.IdentityCollection identityMap) {
        // -1 from getKey means this object has not been written in this pass. Otherwise only its
        // key is written, and read resolves it back to the instance it already built.
        int identity = identityMap.getKey(officeWorkTimeList);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // The newly assigned key goes out before the fields, because read takes it first to
            // decide whether a body follows.
            parcel.writeInt(identityMap.put(officeWorkTimeList));
            if (officeWorkTimeList.data == null) {
                // -1 stands for a null list, while 0 stands for an empty one, so read can rebuild
                // each case as it was.
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(officeWorkTimeList.data.size());
                // Each element is written with the same flags and identity map, one after another
                // in list order.
                for (dev.ttx.api.model.OfficeWorkTime officeWorkTime : officeWorkTimeList.data) {
                    dev.ttx.api.model.OfficeWorkTime$$Parcelable.write(officeWorkTime, parcel, flags, identityMap);
                }
            }
            parcel.writeInt(officeWorkTimeList.hasMoreData ? 1 : 0);
            parcel.writeLong(officeWorkTimeList.dataTotal);
            // A nullable Boolean needs a presence flag: -1 alone for null, otherwise 1 followed by
            // 1 for true or 0 for false.
            if (officeWorkTimeList.success == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(officeWorkTimeList.success ? 1 : 0);
            }
            parcel.writeString(officeWorkTimeList.error);
        }
    }

    @Override
    public dev.ttx.api.model.customresponse.OfficeWorkTimeList getParcel() {
        return officeWorkTimeList$$0;
    }

    /**
     * Android requires this static CREATOR to rebuild the wrapper from a parcel. newArray only
     * allocates an empty array of the requested size.
     */
    public static final android.os.Parcelable.Creator<OfficeWorkTimeList$$Parcelable> CREATOR = new android.os.Parcelable.Creator<OfficeWorkTimeList$$Parcelable>() {


        @Override
        public OfficeWorkTimeList$$Parcelable createFromParcel(android.os.Parcel parcel$$2) {
            return new OfficeWorkTimeList$$Parcelable(read(parcel$$2, new org.parceler.IdentityCollection()));
        }

        @Override
        public OfficeWorkTimeList$$Parcelable[] newArray(int size) {
            return new OfficeWorkTimeList$$Parcelable[size];
        }
    };

    public static dev.ttx.api.model.customresponse.OfficeWorkTimeList read(android.os.Parcel parcel$$3, org.parceler.IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$3.readInt();
        // A known key returns the cached object. A key that is reserved but not yet filled signals
        // a self-reference met during construction, and reading stops with an exception.
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (dev.ttx.api.model.customresponse.OfficeWorkTimeList) identityMap$$1.get(identity$$1);
        }
        // The blank list object is placed in the map before its fields are read, so nested element
        // reads see it in the map while it is being filled.
        int key$$1 = identityMap$$1.reserve();
        dev.ttx.api.model.customresponse.OfficeWorkTimeList officeWorkTimeList = new dev.ttx.api.model.customresponse.OfficeWorkTimeList();
        identityMap$$1.put(key$$1, officeWorkTimeList);
        // For example, -1 leaves data null, 0 gives an empty ArrayList, and 2 reads two
        // OfficeWorkTime entries in order.
        int length = parcel$$3.readInt();
        java.util.List<dev.ttx.api.model.OfficeWorkTime> list$$1;
        if (length < 0) {
            list$$1 = null;
        } else {
            list$$1 = new java.util.ArrayList<dev.ttx.api.model.OfficeWorkTime>(length);
            for (int i$$1 = 0; i$$1 < length; i$$1++) {
                dev.ttx.api.model.OfficeWorkTime officeWorkTime;
                officeWorkTime = dev.ttx.api.model.OfficeWorkTime$$Parcelable.read(parcel$$3, identityMap$$1);
                list$$1.add(officeWorkTime);
            }
        }
        officeWorkTimeList.data = list$$1;
        officeWorkTimeList.hasMoreData = parcel$$3.readInt() == 1;
        officeWorkTimeList.dataTotal = parcel$$3.readLong();
        // Reads the flag first and reads a second int only if the flag is 0 or more, so a null
        // success consumes a single int.
        officeWorkTimeList.success = parcel$$3.readInt() < 0 ? null : parcel$$3.readInt() == 1;
        officeWorkTimeList.error = parcel$$3.readString();
        // Files the rebuilt object under the key read from the stream for later back-references.
        identityMap$$1.put(identity$$1, officeWorkTimeList);
        return officeWorkTimeList;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors or other special objects.
        return 0;
    }

}
