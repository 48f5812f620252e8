/*
 * Lets an ObjectLocation travel through an Android Parcel by wrapping it and writing or reading
 * its two strings, objectNumber then location. An IdentityCollection maps each instance to an
 * index. The first time an instance is seen, its index and fields are written; later occurrences
 * write only the index, and reading rebuilds one shared instance per index. write and read must
 * keep the same field order, since a Parcel carries no field names.
 */
package dev.ttx.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ObjectLocation$$Parcelable
implements Parcelable, ParcelWrapper<ObjectLocation>
{

    /**
     * Android calls createFromParcel to rebuild the wrapper; each call starts a fresh identity
     * map, so shared identity holds only within one parcel.
     */
    public static final Parcelable.Creator<ObjectLocation$$Parcelable> CREATOR = new Parcelable.Creator<ObjectLocation$$Parcelable>() {


        @Override
        public ObjectLocation$$Parcelable createFromParcel(Parcel parcel) {
            return new ObjectLocation$$Parcelable(ObjectLocation$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public ObjectLocation$$Parcelable[] newArray(int size) {
            return new ObjectLocation$$Parcelable[size] ;
        }

    }
    ;

    private ObjectLocation objectLocation$$0;

    public ObjectLocation$$Parcelable(ObjectLocation location) {
        objectLocation$$0 = location;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(objectLocation$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(ObjectLocation location, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey gives -1 for an instance not yet in the map; only then are its fields written.
        int mapIndex = identityMap .getKey(location);
        if (mapIndex == -1) {
            mapIndex = identityMap .put(location);
            parcel .writeInt(mapIndex);
            parcel .writeString(location.objectNumber);
            parcel .writeString(location.location);
        } else {
            parcel .writeInt(mapIndex);
        }
    }

    public ObjectLocation getParcel() {
        return objectLocation$$0;
    }

    public int describeContents() {
        return  0;
    }

    public static ObjectLocation read(Parcel parcel, IdentityCollection identityMap) {
        int mapIndex = parcel .readInt();
        // A known index returns the instance stored for it, unless it is still marked reserved, in
        // which case reading stops with ParcelerRuntimeException.
        if (identityMap .containsKey(mapIndex)) {
            if (identityMap .isReserved(mapIndex)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((ObjectLocation) identityMap .get(mapIndex));
        } else {
            // The new object is registered before its fields are read, then stored under the
            // written index so later references to it return this instance.
            int reservedIndex = identityMap .reserve();
            ObjectLocation location = new ObjectLocation();
            identityMap .put(reservedIndex, location);
            location.objectNumber = parcel .readString();
            location.location = parcel .readString();
            identityMap .put(mapIndex, location);
            return location;
        }
    }

}
