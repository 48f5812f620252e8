/*
 * Writes one PacJobDirectionList stop into an Android Parcel and reads it back, either directly
 * through CREATOR or as an element of a PacJobDirection list. Six fields go in order: order,
 * direction id, latLng string, check-in int, address, stopover flag; read takes them back in that
 * order. The IdentityCollection sends a stop seen before as its index alone and returns the same
 * instance on reading.
 */
package dev.ttx.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PacJobDirectionList$$Parcelable
implements Parcelable, ParcelWrapper<PacJobDirectionList>
{

    public static final Parcelable.Creator<PacJobDirectionList$$Parcelable> CREATOR = new Parcelable.Creator<PacJobDirectionList$$Parcelable>() {


        @Override
        public PacJobDirectionList$$Parcelable createFromParcel(Parcel parcel) {
            return new PacJobDirectionList$$Parcelable(PacJobDirectionList$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public PacJobDirectionList$$Parcelable[] newArray(int size) {
            return new PacJobDirectionList$$Parcelable[size] ;
        }

    }
    ;

    private PacJobDirectionList pacJobDirectionList$$0;

    public PacJobDirectionList$$Parcelable(PacJobDirectionList list) {
        pacJobDirectionList$$0 = list;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // Each top-level write starts a new identity map.
        write(pacJobDirectionList$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(PacJobDirectionList list, Parcel parcel, int flags, IdentityCollection identityMap) {
        int mapIndex = identityMap .getKey(list);
        if (mapIndex == -1) {
            mapIndex = identityMap .put(list);
            parcel .writeInt(mapIndex);
            parcel .writeInt(list.directionListOrder);
            parcel .writeInt(list.directionId);
            parcel .writeString(list.directionLatLng);
            parcel .writeInt(list.directionCheckIn);
            parcel .writeString(list.directionAddress);
            // The boolean travels as an int: 1 for true, 0 for false.
            parcel .writeInt(list.directionStopover ? 1 : 0);
        } else {
            parcel .writeInt(mapIndex);
        }
    }

    public PacJobDirectionList getParcel() {
        return pacJobDirectionList$$0;
    }

    public int describeContents() {
        return  0;
    }

    /**
     * Reads the index first. A known index returns the stored instance, a reserved one throws
     * ParcelerRuntimeException, and a new one is built field by field and registered under it.
     */
    public static PacJobDirectionList read(Parcel parcel, IdentityCollection identityMap) {
        int mapIndex = parcel .readInt();
        if (identityMap .containsKey(mapIndex)) {
            if (identityMap .isReserved(mapIndex)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((PacJobDirectionList) identityMap .get(mapIndex));
        } else {
            int reservedIndex = identityMap .reserve();
            PacJobDirectionList list = new PacJobDirectionList();
            identityMap .put(reservedIndex, list);
            list.directionListOrder = parcel .readInt();
            list.directionId = parcel .readInt();
            list.directionLatLng = parcel .readString();
            list.directionCheckIn = parcel .readInt();
            list.directionAddress = parcel .readString();
            // Only 1 reads as true; any other int, such as 2, gives false.
            list.directionStopover = parcel .readInt() == 1;
            identityMap .put(mapIndex, list);
            return list;
        }
    }

}
