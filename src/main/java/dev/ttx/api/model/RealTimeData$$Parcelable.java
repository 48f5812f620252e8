/*
 * Carries a RealTimeData through an Android Parcel: write puts an int key and then thirteen
 * fields, and read pulls them in the same order into a new instance. Both entry points,
 * writeToParcel and CREATOR.createFromParcel, start a fresh IdentityCollection. The static write
 * and read also accept an outside collection, so a record referenced twice in one pass is sent
 * once and restored as one object.
 */
package dev.ttx.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for RealTimeData. write and read must handle the same fields in the same
 * order.
 */
public class RealTimeData$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ttx.api.model.RealTimeData>
{

    /**
     * Set once by the constructor and returned unchanged by getParcel.
     */
    private dev.ttx.api.model.RealTimeData realTimeData$$0;

    public RealTimeData$$Parcelable(dev.ttx.api.model.RealTimeData realTimeData) {
        realTimeData$$0 = realTimeData;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(realTimeData$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(dev.ttx.api.model.RealTimeData realTimeData, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // A result other than -1 means this record was already written with this collection, so
        // only its key goes out.
        int identity = identityCollection .getKey(realTimeData);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            // A newly seen record gets the next key from put, then its fields. id comes first as a
            // long and lastUpdate tenth as a Serializable.
            parcel .writeInt(identityCollection .put(realTimeData));
            parcel .writeLong(realTimeData.id);
            parcel .writeString(realTimeData.imei);
            parcel .writeString(realTimeData.name);
            parcel .writeString(realTimeData.number);
            parcel .writeString(realTimeData.province);
            parcel .writeString(realTimeData.asset);
            parcel .writeString(realTimeData.latlng);
            parcel .writeString(realTimeData.lat);
            parcel .writeString(realTimeData.lng);
            // The Date travels as a Serializable, so read must call readSerializable with a cast
            // at this same position.
            parcel .writeSerializable(realTimeData.lastUpdate);
            parcel .writeString(realTimeData.status);
            parcel .writeString(realTimeData.objectIcon);
            parcel .writeString(realTimeData.objectIconDefault);
        }
    }

    @Override
    public dev.ttx.api.model.RealTimeData getParcel() {
        return realTimeData$$0;
    }

    public static final Parcelable.Creator<dev.ttx.api.model.RealTimeData$$Parcelable> CREATOR = new Parcelable.Creator<dev.ttx.api.model.RealTimeData$$Parcelable>() {


        @Override
        public dev.ttx.api.model.RealTimeData$$Parcelable createFromParcel(Parcel parcel) {
            return new dev.ttx.api.model.RealTimeData$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public dev.ttx.api.model.RealTimeData$$Parcelable[] newArray(int size) {
            return new dev.ttx.api.model.RealTimeData$$Parcelable[size] ;
        }

    }
    ;

    public static dev.ttx.api.model.RealTimeData read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel .readInt();
        // A known key returns the stored record, unless it is still reserved, which means that
        // record's fields are still being read.
        if (identityCollection .containsKey(identity)) {
            if (identityCollection .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((dev.ttx.api.model.RealTimeData) identityCollection .get(identity));
        }
        // Claims a key and stores the empty record at once, before any field is read.
        int reservation = identityCollection .reserve();
        dev.ttx.api.model.RealTimeData realTimeData;
        realTimeData = new dev.ttx.api.model.RealTimeData();
        identityCollection .put(reservation, realTimeData);
        // Reads mirror the write order field for field; an extra or missing field on either side
        // shifts every value after it.
        realTimeData .id = parcel .readLong();
        realTimeData .imei = parcel .readString();
        realTimeData .name = parcel .readString();
        realTimeData .number = parcel .readString();
        realTimeData .province = parcel .readString();
        realTimeData .asset = parcel .readString();
        realTimeData .latlng = parcel .readString();
        realTimeData .lat = parcel .readString();
        realTimeData .lng = parcel .readString();
        realTimeData .lastUpdate = ((Date) parcel .readSerializable());
        realTimeData .status = parcel .readString();
        realTimeData .objectIcon = parcel .readString();
        realTimeData .objectIconDefault = parcel .readString();
        // Records the finished object under the key read from the stream, for later
        // back-references.
        identityCollection .put(identity, realTimeData);
        return realTimeData;
    }

    @Override
    public int describeContents() {
        return  0;
    }

}
