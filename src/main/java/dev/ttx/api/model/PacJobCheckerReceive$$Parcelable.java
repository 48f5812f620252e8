/*
 * Flattens a PacJobCheckerReceive, together with its product and attachment lists, into an Android
 * Parcel and rebuilds it from one. write emits an identity key, then the scalar fields, dates and
 * flag, then each list as a count followed by one entry per element. It hands elements to the
 * product and attachment wrappers along with the same IdentityCollection, and read consumes the
 * same sequence. Because one collection is shared across the nested calls, an instance that
 * appears twice is written once and comes back as one object.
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
 * Parcelable wrapper for PacJobCheckerReceive. write and read must handle the same fields in the same
 * order.
 */
public class PacJobCheckerReceive$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ttx.api.model.PacJobCheckerReceive>
{

    /**
     * The wrapped instance. The constructor sets it and getParcel returns it; when CREATOR
     * unparcels, this holds the object that read built.
     */
    private dev.ttx.api.model.PacJobCheckerReceive pacJobCheckerReceive$$0;

    public PacJobCheckerReceive$$Parcelable(dev.ttx.api.model.PacJobCheckerReceive pacJobCheckerReceive) {
        pacJobCheckerReceive$$0 = pacJobCheckerReceive;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A fresh IdentityCollection for each top-level write means keys only have meaning inside
        // this one parcel. read must also start from an empty collection, as CREATOR does.
        write(pacJobCheckerReceive$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(dev.ttx.api.model.PacJobCheckerReceive pacJobCheckerReceive, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // getKey yields -1 for an object not yet seen in this write. Any other value is the key
        // given to it earlier, so a repeat is sent as that key alone, with no fields.
        int identity = identityCollection .getKey(pacJobCheckerReceive);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            // put registers the object and returns its new key, which goes first so read can look
            // it up. From here on the order of writes is the wire format, and read mirrors it line
            // for line.
            parcel .writeInt(identityCollection .put(pacJobCheckerReceive));
            parcel .writeInt(pacJobCheckerReceive.id);
            parcel .writeString(pacJobCheckerReceive.docNo);
            parcel .writeString(pacJobCheckerReceive.diDocNo);
            parcel .writeString(pacJobCheckerReceive.ownerUserName);
            parcel .writeString(pacJobCheckerReceive.customerName);
            parcel .writeString(pacJobCheckerReceive.provinceName);
            parcel .writeString(pacJobCheckerReceive.receiveUserName);
            parcel .writeSerializable(pacJobCheckerReceive.receiveDate);
            parcel .writeSerializable(pacJobCheckerReceive.workTimeStart);
            parcel .writeSerializable(pacJobCheckerReceive.workTimeEnd);
            parcel .writeSerializable(pacJobCheckerReceive.signatureSenderTime);
            parcel .writeString(pacJobCheckerReceive.signatureSenderPath);
            parcel .writeInt(pacJobCheckerReceive.packageAmountSingle);
            parcel .writeInt(pacJobCheckerReceive.packageAmountPack);
            parcel .writeDouble(pacJobCheckerReceive.weighing);
            parcel .writeInt(pacJobCheckerReceive.status);
            // The boolean travels as an int, 1 for true and 0 for false; read treats only 1 as
            // true.
            parcel .writeInt((pacJobCheckerReceive.jobOwnerAutoCreatedPacJobAfterCheckerReceived ? 1 : 0));
            // A null list is marked with count -1, which is distinct from an empty list's 0, so
            // read can restore null and empty separately. For two products the parcel holds 2 and
            // then two product blocks, each starting with its own identity key.
            if (pacJobCheckerReceive.productList == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(pacJobCheckerReceive.productList.size());
                for (dev.ttx.api.model.PacJobCheckerReceiveProduct pacJobCheckerReceiveProduct$$0 : pacJobCheckerReceive.productList) {
                    dev.ttx.api.model.PacJobCheckerReceiveProduct$$Parcelable.write(pacJobCheckerReceiveProduct$$0, parcel, flags, identityCollection);
                }
            }
            if (pacJobCheckerReceive.attachList == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(pacJobCheckerReceive.attachList.size());
                for (dev.ttx.api.model.PacJobCheckerReceiveAttach pacJobCheckerReceiveAttach$$1 : pacJobCheckerReceive.attachList) {
                    dev.ttx.api.model.PacJobCheckerReceiveAttach$$Parcelable.write(pacJobCheckerReceiveAttach$$1, parcel, flags, identityCollection);
                }
            }
        }
    }

    @Override
    public dev.ttx.api.model.PacJobCheckerReceive getParcel() {
        return pacJobCheckerReceive$$0;
    }

    public static final Parcelable.Creator<dev.ttx.api.model.PacJobCheckerReceive$$Parcelable> CREATOR = new Parcelable.Creator<dev.ttx.api.model.PacJobCheckerReceive$$Parcelable>() {


        @Override
        public dev.ttx.api.model.PacJobCheckerReceive$$Parcelable createFromParcel(Parcel parcel) {
            return new dev.ttx.api.model.PacJobCheckerReceive$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public dev.ttx.api.model.PacJobCheckerReceive$$Parcelable[] newArray(int size) {
            return new dev.ttx.api.model.PacJobCheckerReceive$$Parcelable[size] ;
        }

    }
    ;

    public static dev.ttx.api.model.PacJobCheckerReceive read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel .readInt();
        // A key already in the collection is a back reference to an object read earlier in this
        // parcel. It is returned as that same instance and no fields are read.
        if (identityCollection .containsKey(identity)) {
            // A key that is still only reserved belongs to an object that is being built and has
            // not been stored yet. This wrapper stores each new object right after reserving,
            // before reading any field.
            if (identityCollection .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((dev.ttx.api.model.PacJobCheckerReceive) identityCollection .get(identity));
        }
        int reservation = identityCollection .reserve();
        dev.ttx.api.model.PacJobCheckerReceive pacJobCheckerReceive;
        pacJobCheckerReceive = new dev.ttx.api.model.PacJobCheckerReceive();
        // The empty object is stored under its reservation before the field reads, so nested
        // entries that refer back to it resolve to this instance.
        identityCollection .put(reservation, pacJobCheckerReceive);
        pacJobCheckerReceive .id = parcel .readInt();
        pacJobCheckerReceive .docNo = parcel .readString();
        pacJobCheckerReceive .diDocNo = parcel .readString();
        pacJobCheckerReceive .ownerUserName = parcel .readString();
        pacJobCheckerReceive .customerName = parcel .readString();
        pacJobCheckerReceive .provinceName = parcel .readString();
        pacJobCheckerReceive .receiveUserName = parcel .readString();
        pacJobCheckerReceive .receiveDate = ((Date) parcel .readSerializable());
        pacJobCheckerReceive .workTimeStart = ((Date) parcel .readSerializable());
        pacJobCheckerReceive .workTimeEnd = ((Date) parcel .readSerializable());
        pacJobCheckerReceive .signatureSenderTime = ((Date) parcel .readSerializable());
        pacJobCheckerReceive .signatureSenderPath = parcel .readString();
        pacJobCheckerReceive .packageAmountSingle = parcel .readInt();
        pacJobCheckerReceive .packageAmountPack = parcel .readInt();
        pacJobCheckerReceive .weighing = parcel .readDouble();
        pacJobCheckerReceive .status = parcel .readInt();
        pacJobCheckerReceive .jobOwnerAutoCreatedPacJobAfterCheckerReceived = (parcel .readInt() == 1);
        int length$$0 = parcel .readInt();
        ArrayList<dev.ttx.api.model.PacJobCheckerReceiveProduct> list$$0;
        // Any negative count, including the -1 written for a null list, yields null; a count of 0
        // yields an empty list.
        if (length$$0 < 0) {
            list$$0 = null;
        } else {
            list$$0 = new ArrayList<dev.ttx.api.model.PacJobCheckerReceiveProduct>(length$$0);
            for (int i$$0 = 0; i$$0 < length$$0; i$$0++) {
                list$$0 .add(dev.ttx.api.model.PacJobCheckerReceiveProduct$$Parcelable.read(parcel, identityCollection));
            }
        }
        pacJobCheckerReceive .productList = list$$0;
        int length$$1 = parcel .readInt();
        ArrayList<dev.ttx.api.model.PacJobCheckerReceiveAttach> list$$1;
        if (length$$1 < 0) {
            list$$1 = null;
        } else {
            list$$1 = new ArrayList<dev.ttx.api.model.PacJobCheckerReceiveAttach>(length$$1);
            for (int i$$1 = 0; i$$1 < length$$1; i$$1++) {
                list$$1 .add(dev.ttx.api.model.PacJobCheckerReceiveAttach$$Parcelable.read(parcel, identityCollection));
            }
        }
        pacJobCheckerReceive .attachList = list$$1;
        // The finished object is also recorded under the key read from the parcel, so later back
        // references carrying that key return it.
        identityCollection .put(identity, pacJobCheckerReceive);
        return pacJobCheckerReceive;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return  0;
    }

}
