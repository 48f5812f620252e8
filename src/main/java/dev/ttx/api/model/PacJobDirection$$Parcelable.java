/*
 * Writes a PacJobDirection into an Android Parcel and reads it back, including its list of
 * PacJobDirectionList stops. Fields go in a fixed order: id, pac id, the list, distance, condition
 * type, condition value; read must consume them in that same order. One IdentityCollection is
 * passed to the element writer and reader. An instance already written in the same parcel,
 * direction or stop, goes out as its index alone and comes back as that one shared instance.
 */
package dev.ttx.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PacJobDirection$$Parcelable
implements Parcelable, ParcelWrapper<PacJobDirection>
{

    /**
     * Android uses CREATOR to rebuild the wrapper; each parcel gets a fresh identity map.
     */
    public static final Parcelable.Creator<PacJobDirection$$Parcelable> CREATOR = new Parcelable.Creator<PacJobDirection$$Parcelable>() {


        @Override
        public PacJobDirection$$Parcelable createFromParcel(Parcel parcel) {
            return new PacJobDirection$$Parcelable(PacJobDirection$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public PacJobDirection$$Parcelable[] newArray(int size) {
            return new PacJobDirection$$Parcelable[size] ;
        }

    }
    ;

    private PacJobDirection pacJobDirection$$0;

    public PacJobDirection$$Parcelable(PacJobDirection direction) {
        pacJobDirection$$0 = direction;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(pacJobDirection$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(PacJobDirection direction, Parcel parcel, int flags, IdentityCollection identityMap) {
        int mapIndex = identityMap .getKey(direction);
        // -1 means this instance hasn't been written yet; otherwise only its existing index goes
        // out.
        if (mapIndex == -1) {
            mapIndex = identityMap .put(direction);
            parcel .writeInt(mapIndex);
            parcel .writeInt(direction.directionId);
            parcel .writeInt(direction.directionPacId);
            // A null list is written as size -1 and reads back as null, while an empty list writes
            // 0 and reads back empty. Two stops write 2, then each stop's record.
            if (direction.directionList == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(direction.directionList.size());
                for (Iterator<PacJobDirectionList> iterator = direction .directionList.iterator(); iterator .hasNext(); ) {
                    PacJobDirectionList directionListItem = iterator .next();
                    PacJobDirectionList$$Parcelable.write(directionListItem, parcel, flags, identityMap);
                }
            }
            parcel .writeDouble(direction.directionDistance);
            parcel .writeString(direction.directionConditionType);
            parcel .writeDouble(direction.directionConditionVal);
        } else {
            parcel .writeInt(mapIndex);
        }
    }

    public PacJobDirection getParcel() {
        return pacJobDirection$$0;
    }

    public int describeContents() {
        return  0;
    }

    public static PacJobDirection read(Parcel parcel, IdentityCollection identityMap) {
        int mapIndex = parcel .readInt();
        // A known index returns the instance stored for it, unless it is still marked reserved, in
        // which case reading stops with ParcelerRuntimeException.
        if (identityMap .containsKey(mapIndex)) {
            if (identityMap .isReserved(mapIndex)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((PacJobDirection) identityMap .get(mapIndex));
        } else {
            // The new direction is registered before its fields and list are read, so stops read
            // through the shared map see it already present.
            int reservedIndex = identityMap .reserve();
            PacJobDirection direction = new PacJobDirection();
            identityMap .put(reservedIndex, direction);
            direction.directionId = parcel .readInt();
            direction.directionPacId = parcel .readInt();
            // Any negative size means a null list; otherwise exactly size elements are read, each
            // through the shared identity map.
            int size = parcel .readInt();
            ArrayList<PacJobDirectionList> list;
            if (size < 0) {
                list = null;
            } else {
                list = (new ArrayList<PacJobDirectionList>(size));
                for (int i = 0; i < size; i ++ ) {
                    PacJobDirectionList directionListItem;
                    directionListItem = PacJobDirectionList$$Parcelable.read(parcel, identityMap);
                    list .add(directionListItem);
                }
            }
            direction.directionList = list;
            direction.directionDistance = parcel .readDouble();
            direction.directionConditionType = parcel .readString();
            direction.directionConditionVal = parcel .readDouble();
            identityMap .put(mapIndex, direction);
            return direction;
        }
    }

}
