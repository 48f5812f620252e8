/*
 * Flattens a ResponseCreateLineHaul into an Android Parcel and rebuilds it on the other side.
 * writeToParcel and CREATOR.createFromParcel each start a fresh IdentityCollection and hand off to
 * the static write and read, which must encode the fields in the same fixed order. An instance
 * already recorded in the collection travels as its key alone, and read resolves such a key to the
 * stored instance.
 */
package dev.ttx.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ResponseCreateLineHaul$$Parcelable
    implements Parcelable, ParcelWrapper<ResponseCreateLineHaul>
{

    private ResponseCreateLineHaul lineHaul$$0;
    public final static Parcelable.Creator<ResponseCreateLineHaul$$Parcelable> CREATOR = new Creator<ResponseCreateLineHaul$$Parcelable>() {


        public ResponseCreateLineHaul$$Parcelable createFromParcel(Parcel parcel$$0) {
            return new ResponseCreateLineHaul$$Parcelable(ResponseCreateLineHaul$$Parcelable.read(parcel$$0, new IdentityCollection()));
        }

        public ResponseCreateLineHaul$$Parcelable[] newArray(int size) {
            return new ResponseCreateLineHaul$$Parcelable[size] ;
        }

    }
    ;

    public ResponseCreateLineHaul$$Parcelable(ResponseCreateLineHaul lineHaul$$2) {
        lineHaul$$0 = lineHaul$$2;
    }

    public void writeToParcel(Parcel parcel$$1, int flags) {
        write(lineHaul$$0, parcel$$1, flags, new IdentityCollection());
    }

    public static void write(ResponseCreateLineHaul lineHaul$$1, Parcel parcel$$3, int flags, IdentityCollection identityMap$$0) {
        // Any key other than -1 means this instance was already written in this pass, so only its
        // key is emitted.
        int identity$$0 = identityMap$$0 .getKey(lineHaul$$1);
        if (identity$$0 != (-1)) {
            parcel$$3 .writeInt(identity$$0);
        }  else {
            // put registers the instance, and its new key goes out ahead of the fields; any field
            // added, dropped or moved here needs the same change in read.
            parcel$$3 .writeInt(identityMap$$0 .put(lineHaul$$1));
            parcel$$3 .writeString(lineHaul$$1.rentalNo);
            // Null is written as length -1 so read can tell it from an empty list: ["A","B"]
            // becomes 2, "A", "B", and null becomes -1 alone.
            if (lineHaul$$1.barcodeList == null) {
                parcel$$3 .writeInt(-1);
            }  else {
                parcel$$3 .writeInt(lineHaul$$1.barcodeList.size());
                for (String string$$0 : lineHaul$$1 .barcodeList) {
                    parcel$$3 .writeString(string$$0);
                }
            }
            parcel$$3 .writeString(lineHaul$$1.transportOrderNo);
            parcel$$3 .writeInt(lineHaul$$1.productScanned);
            parcel$$3 .writeString(lineHaul$$1.respCode);
            parcel$$3 .writeInt(lineHaul$$1.productTotal);
            parcel$$3 .writeInt(lineHaul$$1.productRemain);
            parcel$$3 .writeLong(lineHaul$$1.dataTotal);
            // Presence flag then value: null writes -1, false writes 1 then 0, true writes 1 then
            // 1.
            if (lineHaul$$1.success == null) {
                parcel$$3 .writeInt(-1);
            }  else {
                parcel$$3 .writeInt(1);
                parcel$$3 .writeInt(lineHaul$$1 .success?1 : 0);
            }
            parcel$$3 .writeString(lineHaul$$1.error);
        }
    }

    public int describeContents() {
        return 0;
    }

    public ResponseCreateLineHaul getParcel() {
        return lineHaul$$0;
    }

    public static ResponseCreateLineHaul read(Parcel parcel$$4, IdentityCollection identityMap$$1) {
        ArrayList<String> list$$0 ;
        int identity$$1 = parcel$$4 .readInt();
        // A known key returns the stored instance; a key still only reserved belongs to an object
        // under construction, so the code throws instead of handing back a half-built one.
        if (identityMap$$1 .containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((ResponseCreateLineHaul) identityMap$$1 .get(identity$$1));
        }
        // The new instance is stored under a reserved handle before its fields are read, and under
        // the parcel's key at the end.
        int realHandle$$0 = identityMap$$1 .reserve();
        ResponseCreateLineHaul lineHaul$$3 = new ResponseCreateLineHaul();
        identityMap$$1 .put(realHandle$$0, lineHaul$$3);
        lineHaul$$3.rentalNo = parcel$$4 .readString();
        int int$$0 = parcel$$4 .readInt();
        if (int$$0 < 0) {
            list$$0 = null;
        }  else {
            list$$0 = new ArrayList<String>(int$$0);
            for (int int$$1 = 0; int$$1 < int$$0; int$$1 ++) {
                list$$0 .add(parcel$$4 .readString());
            }
        }
        lineHaul$$3.barcodeList = list$$0;
        lineHaul$$3.transportOrderNo = parcel$$4 .readString();
        lineHaul$$3.productScanned = parcel$$4 .readInt();
        lineHaul$$3.respCode = parcel$$4 .readString();
        lineHaul$$3.productTotal = parcel$$4 .readInt();
        lineHaul$$3.productRemain = parcel$$4 .readInt();
        lineHaul$$3.dataTotal = parcel$$4 .readLong();
        Boolean boolean$$0 ;
        // Only a non-negative flag leads to a second int being read, and only 1 maps to true.
        if (parcel$$4 .readInt() < 0) {
            boolean$$0 = null;
        }  else {
            boolean$$0 = parcel$$4 .readInt() == 1;
        }
        lineHaul$$3.success = boolean$$0;
        lineHaul$$3.error = parcel$$4 .readString();
        identityMap$$1 .put(identity$$1, lineHaul$$3);
        return lineHaul$$3;
    }

}
