/*
 * Turns a CheckerReceiveDocListResponse into an Android Parcel and back, wrapping it so it can go
 * wherever a Parcelable is accepted. writeToParcel and CREATOR.createFromParcel each start a fresh
 * IdentityCollection and hand it to the static write and read. Those two methods pass the same map
 * down to PacJobCheckerReceive$$Parcelable for each list element. write and read must visit the
 * fields in the same order: the list, hasMoreData, dataTotal, success, then error.
 */
package dev.ttx.api.model.customresponse;

import android.os.Parcelable;

public class CheckerReceiveDocListResponse$$Parcelable implements Parcelable, org.parceler.ParcelWrapper<dev.ttx.api.model.customresponse.CheckerReceiveDocListResponse> {

    private dev.ttx.api.model.customresponse.CheckerReceiveDocListResponse checkerReceiveDocListResponse$$0;

    public CheckerReceiveDocListResponse$$Parcelable(dev.ttx.api.model.customresponse.CheckerReceiveDocListResponse checkerReceiveDocListResponse$$2) {
        checkerReceiveDocListResponse$$0 = checkerReceiveDocListResponse$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        // A new identity map for each top-level write keeps object keys from one parcel out of any
        // other.
        write(checkerReceiveDocListResponse$$0, parcel$$0, flags, new org.parceler.IdentityCollection());
    }

    public static void write(dev.ttx.api.model.customresponse.CheckerReceiveDocListResponse checkerReceiveDocListResponse, android.os.Parcel parcel, int flags, org.parceler.IdentityCollection identityMap) {
        // getKey gives -1 for an object not yet written in this pass. An object already written is
        // sent as its key alone, so a repeated reference is stored only once.
        int identity = identityMap.getKey(checkerReceiveDocListResponse);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // put assigns the next key, and that key goes out first so read can file the rebuilt
            // object under the same number.
            parcel.writeInt(identityMap.put(checkerReceiveDocListResponse));
            if (checkerReceiveDocListResponse.data == null) {
                // -1 marks a null list so read can tell it from an empty one; an empty list is
                // written as 0 and comes back as an empty ArrayList, not null.
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(checkerReceiveDocListResponse.data.size());
                // Elements go out in list order and share this identity map, so read must rebuild
                // them in exactly this order.
                for (dev.ttx.api.model.PacJobCheckerReceive pacJobCheckerReceive : checkerReceiveDocListResponse.data) {
                    dev.ttx.api.model.PacJobCheckerReceive$$Parcelable.write(pacJobCheckerReceive, parcel, flags, identityMap);
                }
            }
            parcel.writeInt(checkerReceiveDocListResponse.hasMoreData ? 1 : 0);
            parcel.writeLong(checkerReceiveDocListResponse.dataTotal);
            // success is a nullable Boolean written as a flag and then a value: null gives -1,
            // true gives 1 then 1, and false gives 1 then 0.
            if (checkerReceiveDocListResponse.success == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(checkerReceiveDocListResponse.success ? 1 : 0);
            }
            parcel.writeString(checkerReceiveDocListResponse.error);
        }
    }

    @Override
    public dev.ttx.api.model.customresponse.CheckerReceiveDocListResponse getParcel() {
        return checkerReceiveDocListResponse$$0;
    }

    /**
     * Android looks up this static CREATOR to rebuild the wrapper, and each createFromParcel
     * decodes with its own new identity map.
     */
    public static final android.os.Parcelable.Creator<CheckerReceiveDocListResponse$$Parcelable> CREATOR = new android.os.Parcelable.Creator<CheckerReceiveDocListResponse$$Parcelable>() {


        @Override
        public CheckerReceiveDocListResponse$$Parcelable createFromParcel(android.os.Parcel parcel$$2) {
            return new CheckerReceiveDocListResponse$$Parcelable(read(parcel$$2, new org.parceler.IdentityCollection()));
        }

        @Override
        public CheckerReceiveDocListResponse$$Parcelable[] newArray(int size) {
            return new CheckerReceiveDocListResponse$$Parcelable[size];
        }
    };

    public static dev.ttx.api.model.customresponse.CheckerReceiveDocListResponse read(android.os.Parcel parcel$$3, org.parceler.IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$3.readInt();
        // A key seen before returns the object already built for it. A key that is still only
        // reserved means the object is half built and refers back to itself, which this reader
        // rejects.
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (dev.ttx.api.model.customresponse.CheckerReceiveDocListResponse) identityMap$$1.get(identity$$1);
        }
        // The empty response is registered under a reserved key before any field is read, so the
        // nested element reads run against a map that already knows about it.
        int key$$1 = identityMap$$1.reserve();
        dev.ttx.api.model.customresponse.CheckerReceiveDocListResponse checkerReceiveDocListResponse = new dev.ttx.api.model.customresponse.CheckerReceiveDocListResponse();
        identityMap$$1.put(key$$1, checkerReceiveDocListResponse);
        // A negative length restores null; a length of 3, for example, sizes an ArrayList for
        // three and fills it with three element reads.
        int length = parcel$$3.readInt();
        java.util.List<dev.ttx.api.model.PacJobCheckerReceive> list$$1;
        if (length < 0) {
            list$$1 = null;
        } else {
            list$$1 = new java.util.ArrayList<dev.ttx.api.model.PacJobCheckerReceive>(length);
            for (int i$$1 = 0; i$$1 < length; i$$1++) {
                dev.ttx.api.model.PacJobCheckerReceive pacJobCheckerReceive;
                pacJobCheckerReceive = dev.ttx.api.model.PacJobCheckerReceive$$Parcelable.read(parcel$$3, identityMap$$1);
                list$$1.add(pacJobCheckerReceive);
            }
        }
        checkerReceiveDocListResponse.data = list$$1;
        checkerReceiveDocListResponse.hasMoreData = parcel$$3.readInt() == 1;
        checkerReceiveDocListResponse.dataTotal = parcel$$3.readLong();
        // The second readInt runs only when the flag is not negative, as write produced it: -1
        // gives null after one int, while 1 then 0 gives false after two.
        checkerReceiveDocListResponse.success = parcel$$3.readInt() < 0 ? null : parcel$$3.readInt() == 1;
        checkerReceiveDocListResponse.error = parcel$$3.readString();
        // Stores the finished object under the identity read from the stream, so a later reference
        // to that key returns this same instance.
        identityMap$$1.put(identity$$1, checkerReceiveDocListResponse);
        return checkerReceiveDocListResponse;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares no special contents, such as file descriptors, in the parcel.
        return 0;
    }

}
