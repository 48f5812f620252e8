/*
 * Moves a PacJobNews across an Android Parcel. writeToParcel and CREATOR open a new
 * IdentityCollection and delegate to the static write and read, which handle the id, the three
 * strings, the created Date and the photo list. Each photo goes through
 * PacJobNewsFile$$Parcelable.write or read with the same collection, so a file object that appears
 * twice is sent once and rebuilt as one instance.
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
 * Parcelable wrapper for PacJobNews. write and read must handle the same fields in the same
 * order.
 */
public class PacJobNews$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ttx.api.model.PacJobNews>
{

    private dev.ttx.api.model.PacJobNews pacJobNews$$0;

    public PacJobNews$$Parcelable(dev.ttx.api.model.PacJobNews pacJobNews) {
        pacJobNews$$0 = pacJobNews;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(pacJobNews$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * Writes only the key when this news object was already written in the current pass; a first
     * visit writes a new key, then the fields in the order read expects.
     */
    public static void write(dev.ttx.api.model.PacJobNews pacJobNews, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int identity = identityCollection .getKey(pacJobNews);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            parcel .writeInt(identityCollection .put(pacJobNews));
            parcel .writeInt(pacJobNews.id);
            parcel .writeString(pacJobNews.topic);
            parcel .writeString(pacJobNews.caption);
            parcel .writeString(pacJobNews.detail);
            parcel .writeSerializable(pacJobNews.createdDate);
            // -1 marks a null list; a size of 0 writes nothing after it but reads back as an empty
            // list.
            if (pacJobNews.photoList == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(pacJobNews.photoList.size());
                for (dev.ttx.api.model.PacJobNewsFile pacJobNewsFile$$0 : pacJobNews.photoList) {
                    dev.ttx.api.model.PacJobNewsFile$$Parcelable.write(pacJobNewsFile$$0, parcel, flags, identityCollection);
                }
            }
        }
    }

    @Override
    public dev.ttx.api.model.PacJobNews getParcel() {
        return pacJobNews$$0;
    }

    public static final Parcelable.Creator<dev.ttx.api.model.PacJobNews$$Parcelable> CREATOR = new Parcelable.Creator<dev.ttx.api.model.PacJobNews$$Parcelable>() {


        @Override
        public dev.ttx.api.model.PacJobNews$$Parcelable createFromParcel(Parcel parcel) {
            // Read side of writeToParcel; the fresh collection means keys are resolved only within
            // this one object graph.
            return new dev.ttx.api.model.PacJobNews$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public dev.ttx.api.model.PacJobNews$$Parcelable[] newArray(int size) {
            return new dev.ttx.api.model.PacJobNews$$Parcelable[size] ;
        }

    }
    ;

    public static dev.ttx.api.model.PacJobNews read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel .readInt();
        // A known key returns the instance already built; a key that is only reserved means that
        // object is still being built, and the read fails.
        if (identityCollection .containsKey(identity)) {
            if (identityCollection .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((dev.ttx.api.model.PacJobNews) identityCollection .get(identity));
        }
        int reservation = identityCollection .reserve();
        dev.ttx.api.model.PacJobNews pacJobNews;
        pacJobNews = new dev.ttx.api.model.PacJobNews();
        // Registered before the photo list is read, so any nested reference back to this object
        // can be resolved.
        identityCollection .put(reservation, pacJobNews);
        pacJobNews .id = parcel .readInt();
        pacJobNews .topic = parcel .readString();
        pacJobNews .caption = parcel .readString();
        pacJobNews .detail = parcel .readString();
        pacJobNews .createdDate = ((Date) parcel .readSerializable());
        int length$$0 = parcel .readInt();
        ArrayList<dev.ttx.api.model.PacJobNewsFile> list$$0;
        if (length$$0 < 0) {
            list$$0 = null;
        } else {
            list$$0 = new ArrayList<dev.ttx.api.model.PacJobNewsFile>(length$$0);
            // Reads exactly length$$0 photos; for example, 3 gives a three-element list in written
            // order.
            for (int i$$0 = 0; i$$0 < length$$0; i$$0++) {
                list$$0 .add(dev.ttx.api.model.PacJobNewsFile$$Parcelable.read(parcel, identityCollection));
            }
        }
        pacJobNews .photoList = list$$0;
        // Final registration under the key from the Parcel, used by later back-references.
        identityCollection .put(identity, pacJobNews);
        return pacJobNews;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return  0;
    }

}
