/*
 * Writes a ResponseCreatePsh into an Android Parcel and rebuilds it by the same scheme as the
 * line-haul wrapper: writeToParcel and CREATOR each open a new IdentityCollection and call the
 * static write and read. Fields travel in a fixed order starting with expectedMoney as a double,
 * so write and read must change together. A repeated instance is sent as its key only.
 */
package dev.ttx.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ResponseCreatePsh$$Parcelable
    implements Parcelable, ParcelWrapper<ResponseCreatePsh>
{

    private ResponseCreatePsh psh$$0;
    public final static Parcelable.Creator<ResponseCreatePsh$$Parcelable> CREATOR = new Creator<ResponseCreatePsh$$Parcelable>() {


        public ResponseCreatePsh$$Parcelable createFromParcel(Parcel parcel$$0) {
            return new ResponseCreatePsh$$Parcelable(ResponseCreatePsh$$Parcelable.read(parcel$$0, new IdentityCollection()));
        }

        public ResponseCreatePsh$$Parcelable[] newArray(int size) {
            return new ResponseCreatePsh$$Parcelable[size] ;
        }

    }
    ;

    public ResponseCreatePsh$$Parcelable(ResponseCreatePsh psh$$2) {
        psh$$0 = psh$$2;
    }

    public void writeToParcel(Parcel parcel$$1, int flags) {
        write(psh$$0, parcel$$1, flags, new IdentityCollection());
    }

    public static void write(ResponseCreatePsh psh$$1, Parcel parcel$$3, int flags, IdentityCollection identityMap$$0) {
        // -1 means the instance is new to this pass; any other key was assigned earlier and is all
        // that is written.
        int identity$$0 = identityMap$$0 .getKey(psh$$1);
        if (identity$$0 != (-1)) {
            parcel$$3 .writeInt(identity$$0);
        }  else {
            parcel$$3 .writeInt(identityMap$$0 .put(psh$$1));
            parcel$$3 .writeDouble(psh$$1.expectedMoney);
            parcel$$3 .writeString(psh$$1.respCode);
            // Length -1 marks a null list and 0 an empty one; for ["P1"] the parcel gets 1 then
            // "P1".
            if (psh$$1.pacDocNoList == null) {
                parcel$$3 .writeInt(-1);
            }  else {
                parcel$$3 .writeInt(psh$$1.pacDocNoList.size());
                for (String string$$0 : psh$$1 .pacDocNoList) {
                    parcel$$3 .writeString(string$$0);
                }
            }
            parcel$$3 .writeLong(psh$$1.dataTotal);
            // Encoded as flag then value, so true gives 1, 1 and null gives -1 with no second int.
            if (psh$$1.success == null) {
                parcel$$3 .writeInt(-1);
            }  else {
                parcel$$3 .writeInt(1);
                parcel$$3 .writeInt(psh$$1 .success?1 : 0);
            }
            parcel$$3 .writeString(psh$$1.error);
        }
    }

    public int describeContents() {
        return 0;
    }

    public ResponseCreatePsh getParcel() {
        return psh$$0;
    }

    public static ResponseCreatePsh read(Parcel parcel$$4, IdentityCollection identityMap$$1) {
        ArrayList<String> arrayList$$0 ;
        int identity$$1 = parcel$$4 .readInt();
        // A key already mapped returns the existing object; if it is only reserved, the object is
        // still being filled, so the code throws rather than return it incomplete.
        if (identityMap$$1 .containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((ResponseCreatePsh) identityMap$$1 .get(identity$$1));
        }
        int realHandle$$0 = identityMap$$1 .reserve();
        ResponseCreatePsh psh$$3 = new ResponseCreatePsh();
        // Registering before the field reads lets the instance be found by its reserved handle;
        // the final put adds it under the parcel's key.
        identityMap$$1 .put(realHandle$$0, psh$$3);
        psh$$3.expectedMoney = parcel$$4 .readDouble();
        psh$$3.respCode = parcel$$4 .readString();
        int int$$0 = parcel$$4 .readInt();
        if (int$$0 < 0) {
            arrayList$$0 = null;
        }  else {
            arrayList$$0 = new ArrayList<String>(int$$0);
            for (int int$$1 = 0; int$$1 < int$$0; int$$1 ++) {
                arrayList$$0 .add(parcel$$4 .readString());
            }
        }
        psh$$3.pacDocNoList = arrayList$$0;
        psh$$3.dataTotal = parcel$$4 .readLong();
        Boolean boolean$$0 ;
        // The flag int decides whether a value int follows, which keeps the reader aligned with
        // the Boolean encoding in write.
        if (parcel$$4 .readInt() < 0) {
            boolean$$0 = null;
        }  else {
            boolean$$0 = parcel$$4 .readInt() == 1;
        }
        psh$$3.success = boolean$$0;
        psh$$3.error = parcel$$4 .readString();
        identityMap$$1 .put(identity$$1, psh$$3);
        return psh$$3;
    }

}
