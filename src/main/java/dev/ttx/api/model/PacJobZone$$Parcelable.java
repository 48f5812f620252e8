/*
 * Moves a PacJobZone through an Android Parcel: the static write emits an identity key followed by
 * the fields, and the static read consumes them in identical order to rebuild the object. The
 * attachment list is length-prefixed, and each PacJobAttach is handed to PacJobAttach$$Parcelable
 * with the shared IdentityCollection, so an attachment appearing twice is written once and
 * restored as one instance. writeToParcel and CREATOR.createFromParcel each begin with a new
 * IdentityCollection.
 */
package dev.ttx.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PacJobZone$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ttx.api.model.PacJobZone>
{

    private dev.ttx.api.model.PacJobZone pacJobZone$$0;

    public PacJobZone$$Parcelable(dev.ttx.api.model.PacJobZone zone) {
        pacJobZone$$0 = zone;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(pacJobZone$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(dev.ttx.api.model.PacJobZone zone, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // -1 means this zone has not been written in the current pass; any other key means it was,
        // and only that key is written.
        int identity = identityCollection .getKey(zone);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            // The key comes first and then the fields; this sequence is the format read depends
            // on, so both methods must change together.
            parcel .writeInt(identityCollection .put(zone));
            parcel .writeInt(zone.zoneUserId);
            parcel .writeDouble(zone.zoneOilRate);
            parcel .writeString(zone.zonePoint);
            parcel .writeInt(zone.zoneType);
            parcel .writeInt(zone.zoneListOrder);
            parcel .writeString(zone.zoneDetail);
            parcel .writeInt(zone.parentId);
            parcel .writeInt(zone.activeStatus);
            parcel .writeInt(zone.zonePointType);
            parcel .writeSerializable(zone.zoneSignatureDate);
            parcel .writeString(zone.zoneDriverRemark);
            // A null list is written as length -1 and an empty one as 0, which lets read tell null
            // from empty.
            if (zone.zoneAttach == null) {
                parcel .writeInt(-1);
            } else {
                // For example, a list of two attachments writes 2, then each attachment's own key
                // and fields, or just its key if it was already written.
                parcel .writeInt(zone.zoneAttach.size());
                for (dev.ttx.api.model.PacJobAttach pacJobAttach : zone.zoneAttach) {
                    dev.ttx.api.model.PacJobAttach$$Parcelable.write(pacJobAttach, parcel, flags, identityCollection);
                }
            }
            parcel .writeInt(zone.zoneId);
            parcel .writeString(zone.zoneZipCode);
            parcel .writeInt(zone.pacId);
            parcel .writeString(zone.zoneName);
            parcel .writeInt(zone.zoneCheckType);
            parcel .writeString(zone.zoneCheckPoint);
            parcel .writeSerializable(zone.zoneDate);
        }
    }

    @Override
    public dev.ttx.api.model.PacJobZone getParcel() {
        return pacJobZone$$0;
    }

    public static final Parcelable.Creator<dev.ttx.api.model.PacJobZone$$Parcelable> CREATOR = new Parcelable.Creator<dev.ttx.api.model.PacJobZone$$Parcelable>() {


        @Override
        public dev.ttx.api.model.PacJobZone$$Parcelable createFromParcel(Parcel parcel) {
            return new dev.ttx.api.model.PacJobZone$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public dev.ttx.api.model.PacJobZone$$Parcelable[] newArray(int size) {
            return new dev.ttx.api.model.PacJobZone$$Parcelable[size] ;
        }

    }
    ;

    public static dev.ttx.api.model.PacJobZone read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel .readInt();
        // A key already in the collection is a back-reference to a zone read earlier in this pass.
        if (identityCollection .containsKey(identity)) {
            // A reserved key belongs to a zone still being built higher up this read, so it cannot
            // be returned and reading stops.
            if (identityCollection .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((dev.ttx.api.model.PacJobZone) identityCollection .get(identity));
        }
        // The empty zone is stored under a reserved slot before its fields are read, so nested
        // reads that point back to it get an instance.
        int reservation = identityCollection .reserve();
        dev.ttx.api.model.PacJobZone zone;
        zone = new dev.ttx.api.model.PacJobZone();
        identityCollection .put(reservation, zone);
        zone .zoneUserId = parcel .readInt();
        zone .zoneOilRate = parcel .readDouble();
        zone .zonePoint = parcel .readString();
        zone .zoneType = parcel .readInt();
        zone .zoneListOrder = parcel .readInt();
        zone .zoneDetail = parcel .readString();
        zone .parentId = parcel .readInt();
        zone .activeStatus = parcel .readInt();
        zone .zonePointType = parcel .readInt();
        zone .zoneSignatureDate = ((Date) parcel .readSerializable());
        zone .zoneDriverRemark = parcel .readString();
        // -1 marks a null attachment list
        int length = parcel .readInt();
        ArrayList<dev.ttx.api.model.PacJobAttach> list;
        // Any negative length, not just -1, restores a null list.
        if (length < 0) {
            list = null;
        } else {
            // The stored length is used as the capacity, so a list of 3 is built without resizing.
            list = new ArrayList<dev.ttx.api.model.PacJobAttach>(length);
            for (int i = 0; i < length; i++) {
                // An element may be a back-reference to an attachment read earlier in this pass,
                // in which case the same instance is added again.
                list .add(dev.ttx.api.model.PacJobAttach$$Parcelable.read(parcel, identityCollection));
            }
        }
        zone .zoneAttach = list;
        zone .zoneId = parcel .readInt();
        zone .zoneZipCode = parcel .readString();
        zone .pacId = parcel .readInt();
        zone .zoneName = parcel .readString();
        zone .zoneCheckType = parcel .readInt();
        zone .zoneCheckPoint = parcel .readString();
        zone .zoneDate = ((Date) parcel .readSerializable());
        // Registers the finished zone under the key from the parcel for later back-references.
        identityCollection .put(identity, zone);
        return zone;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return  0;
    }

}
