/*
 * Moves an OfficeWorkTime and its three nested lists across an Android Parcel. write sends an
 * identity key, the id, the date as a Serializable and seven time strings. Then each list goes out
 * as a length followed by its elements, with each element handed to the static write of
 * OfficeWorkTimeDetail$$Parcelable, WorkTimeData$$Parcelable or WorkTimeAttach$$Parcelable along
 * with the same IdentityCollection. read walks the parcel in that order and calls the matching
 * static reads, so an element written twice comes back as one shared instance. writeToParcel and
 * the CREATOR each start with an empty collection.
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
 * Parcelable wrapper for OfficeWorkTime. write and read must handle the same fields in the same
 * order.
 */
public class OfficeWorkTime$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ttx.api.model.OfficeWorkTime>
{

    /**
     * The wrapped work-time record; getParcel hands back this same reference.
     */
    private dev.ttx.api.model.OfficeWorkTime officeWorkTime$$0;

    public OfficeWorkTime$$Parcelable(dev.ttx.api.model.OfficeWorkTime officeWorkTime) {
        officeWorkTime$$0 = officeWorkTime;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(officeWorkTime$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(dev.ttx.api.model.OfficeWorkTime officeWorkTime, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // -1 means the record is new to this collection, so its key and all fields follow;
        // otherwise only the earlier key is written.
        int identity = identityCollection .getKey(officeWorkTime);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            parcel .writeInt(identityCollection .put(officeWorkTime));
            parcel .writeInt(officeWorkTime.id);
            // The Date goes through Java serialization, and read casts it back to Date at the same
            // position.
            parcel .writeSerializable(officeWorkTime.date);
            parcel .writeString(officeWorkTime.timeIn);
            parcel .writeString(officeWorkTime.timeInLate);
            parcel .writeString(officeWorkTime.timeOut);
            parcel .writeString(officeWorkTime.lunchBreakStart);
            parcel .writeString(officeWorkTime.lunchBreakEnd);
            parcel .writeString(officeWorkTime.otStart);
            parcel .writeString(officeWorkTime.otEnd);
            // A null list is written as length -1 so read can restore null rather than an empty
            // list. An empty list writes 0 and no elements, and a two-entry list writes 2 followed
            // by two element records.
            if (officeWorkTime.detailList == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(officeWorkTime.detailList.size());
                for (dev.ttx.api.model.OfficeWorkTimeDetail officeWorkTimeDetail$$0 : officeWorkTime.detailList) {
                    // Passing the same identityCollection down means a detail that appears twice
                    // is written in full once and as a bare key after that.
                    dev.ttx.api.model.OfficeWorkTimeDetail$$Parcelable.write(officeWorkTimeDetail$$0, parcel, flags, identityCollection);
                }
            }
            if (officeWorkTime.dataList == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(officeWorkTime.dataList.size());
                for (dev.ttx.api.model.WorkTimeData workTimeData$$1 : officeWorkTime.dataList) {
                    dev.ttx.api.model.WorkTimeData$$Parcelable.write(workTimeData$$1, parcel, flags, identityCollection);
                }
            }
            if (officeWorkTime.attachList == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(officeWorkTime.attachList.size());
                for (dev.ttx.api.model.WorkTimeAttach workTimeAttach$$2 : officeWorkTime.attachList) {
                    dev.ttx.api.model.WorkTimeAttach$$Parcelable.write(workTimeAttach$$2, parcel, flags, identityCollection);
                }
            }
        }
    }

    @Override
    public dev.ttx.api.model.OfficeWorkTime getParcel() {
        return officeWorkTime$$0;
    }

    public static final Parcelable.Creator<dev.ttx.api.model.OfficeWorkTime$$Parcelable> CREATOR = new Parcelable.Creator<dev.ttx.api.model.OfficeWorkTime$$Parcelable>() {


        @Override
        public dev.ttx.api.model.OfficeWorkTime$$Parcelable createFromParcel(Parcel parcel) {
            // A fresh collection per top-level read keeps keys from this parcel from matching
            // instances built elsewhere.
            return new dev.ttx.api.model.OfficeWorkTime$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public dev.ttx.api.model.OfficeWorkTime$$Parcelable[] newArray(int size) {
            return new dev.ttx.api.model.OfficeWorkTime$$Parcelable[size] ;
        }

    }
    ;

    public static dev.ttx.api.model.OfficeWorkTime read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel .readInt();
        // A key already present returns the stored record, unless the key is still only reserved,
        // in which case read throws instead of returning a partly filled object.
        if (identityCollection .containsKey(identity)) {
            if (identityCollection .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((dev.ttx.api.model.OfficeWorkTime) identityCollection .get(identity));
        }
        // The new record is held in a reserved slot before any field or list is read. It is stored
        // under the parcel's key only after all three lists are set.
        int reservation = identityCollection .reserve();
        dev.ttx.api.model.OfficeWorkTime officeWorkTime;
        officeWorkTime = new dev.ttx.api.model.OfficeWorkTime();
        identityCollection .put(reservation, officeWorkTime);
        officeWorkTime .id = parcel .readInt();
        // The cast needs the serialized value to be a Date, which write guarantees by storing this
        // field there.
        officeWorkTime .date = ((Date) parcel .readSerializable());
        officeWorkTime .timeIn = parcel .readString();
        officeWorkTime .timeInLate = parcel .readString();
        officeWorkTime .timeOut = parcel .readString();
        officeWorkTime .lunchBreakStart = parcel .readString();
        officeWorkTime .lunchBreakEnd = parcel .readString();
        officeWorkTime .otStart = parcel .readString();
        officeWorkTime .otEnd = parcel .readString();
        // A negative length stands for a null list; zero or more builds an ArrayList sized to the
        // count and reads that many elements. For example, -1 leaves detailList null, 0 gives an
        // empty list and 3 reads three details.
        int length$$0 = parcel .readInt();
        ArrayList<dev.ttx.api.model.OfficeWorkTimeDetail> list$$0;
        if (length$$0 < 0) {
            list$$0 = null;
        } else {
            list$$0 = new ArrayList<dev.ttx.api.model.OfficeWorkTimeDetail>(length$$0);
            for (int i$$0 = 0; i$$0 < length$$0; i$$0++) {
                // Elements are read through the shared collection, so a key seen earlier in this
                // parcel returns the instance already built for it.
                list$$0 .add(dev.ttx.api.model.OfficeWorkTimeDetail$$Parcelable.read(parcel, identityCollection));
            }
        }
        officeWorkTime .detailList = list$$0;
        // dataList has to be read after detailList, because write emitted the lists in that order;
        // swapping them would read detail records as data entries.
        int length$$1 = parcel .readInt();
        ArrayList<dev.ttx.api.model.WorkTimeData> list$$1;
        if (length$$1 < 0) {
            list$$1 = null;
        } else {
            list$$1 = new ArrayList<dev.ttx.api.model.WorkTimeData>(length$$1);
            for (int i$$1 = 0; i$$1 < length$$1; i$$1++) {
                list$$1 .add(dev.ttx.api.model.WorkTimeData$$Parcelable.read(parcel, identityCollection));
            }
        }
        officeWorkTime .dataList = list$$1;
        // attachList uses the same length rule and comes last, matching write.
        int length$$2 = parcel .readInt();
        ArrayList<dev.ttx.api.model.WorkTimeAttach> list$$2;
        if (length$$2 < 0) {
            list$$2 = null;
        } else {
            list$$2 = new ArrayList<dev.ttx.api.model.WorkTimeAttach>(length$$2);
            for (int i$$2 = 0; i$$2 < length$$2; i$$2++) {
                list$$2 .add(dev.ttx.api.model.WorkTimeAttach$$Parcelable.read(parcel, identityCollection));
            }
        }
        officeWorkTime .attachList = list$$2;
        // Once the record is stored under its key, a later back-reference in the same parcel
        // resolves to this record.
        identityCollection .put(identity, officeWorkTime);
        return officeWorkTime;
    }

    @Override
    public int describeContents() {
        // 0: none of the written values is a file descriptor.
        return  0;
    }

}
