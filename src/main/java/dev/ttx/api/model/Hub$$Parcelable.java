/*
 * Moves a Hub across an Android Parcel. writeToParcel and the CREATOR each start with an empty
 * IdentityCollection and hand off to the static write and read, which other code can call with a
 * shared collection. write sends an identity key and, the first time an instance is seen, its
 * eight fields. read takes the key and either returns the instance already built for it or builds
 * a new Hub from the fields that follow.
 */
package dev.ttx.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for Hub. write and read must handle the same fields in the same
 * order.
 */
public class Hub$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ttx.api.model.Hub>
{

    /**
     * The wrapped Hub; getParcel returns this same reference, and for a wrapper made by the
     * CREATOR it is the object read built.
     */
    private dev.ttx.api.model.Hub hub$$0;

    public Hub$$Parcelable(dev.ttx.api.model.Hub hub) {
        hub$$0 = hub;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(hub$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(dev.ttx.api.model.Hub hub, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // getKey gives -1 for a Hub not yet written through this collection, so only that case
        // writes fields; a Hub written twice appears once with its fields and once as its bare
        // key.
        int identity = identityCollection .getKey(hub);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            // put registers the Hub and returns the fresh key that read later stores the rebuilt
            // Hub under.
            parcel .writeInt(identityCollection .put(hub));
            parcel .writeInt(hub.id);
            parcel .writeString(hub.code);
            parcel .writeString(hub.name);
            parcel .writeString(hub.address);
            parcel .writeString(hub.districtSub);
            parcel .writeString(hub.district);
            parcel .writeString(hub.province);
            parcel .writeString(hub.latlng);
        }
    }

    @Override
    public dev.ttx.api.model.Hub getParcel() {
        return hub$$0;
    }

    public static final Parcelable.Creator<dev.ttx.api.model.Hub$$Parcelable> CREATOR = new Parcelable.Creator<dev.ttx.api.model.Hub$$Parcelable>() {


        @Override
        public dev.ttx.api.model.Hub$$Parcelable createFromParcel(Parcel parcel) {
            return new dev.ttx.api.model.Hub$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public dev.ttx.api.model.Hub$$Parcelable[] newArray(int size) {
            return new dev.ttx.api.model.Hub$$Parcelable[size] ;
        }

    }
    ;

    public static dev.ttx.api.model.Hub read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel .readInt();
        // A key already present returns the stored Hub, unless that key is still only reserved, in
        // which case ParcelerRuntimeException is thrown instead of handing out a partly filled
        // object.
        if (identityCollection .containsKey(identity)) {
            if (identityCollection .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((dev.ttx.api.model.Hub) identityCollection .get(identity));
        }
        // The new Hub sits in a reserved slot while its fields are read; it goes under the
        // parcel's key only after every field is set.
        int reservation = identityCollection .reserve();
        dev.ttx.api.model.Hub hub;
        hub = new dev.ttx.api.model.Hub();
        identityCollection .put(reservation, hub);
        hub .id = parcel .readInt();
        hub .code = parcel .readString();
        hub .name = parcel .readString();
        hub .address = parcel .readString();
        hub .districtSub = parcel .readString();
        hub .district = parcel .readString();
        hub .province = parcel .readString();
        hub .latlng = parcel .readString();
        // Storing under the key read from the parcel lets a later back-reference with that key
        // return this instance rather than a copy.
        identityCollection .put(identity, hub);
        return hub;
    }

    @Override
    public int describeContents() {
        // 0 says the written values hold no file descriptors, as the Parcelable contract defines.
        return  0;
    }

}
