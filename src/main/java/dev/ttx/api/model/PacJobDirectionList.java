package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * Fields are package-private so that PacJobDirectionList$$Parcelable can set them directly. That
 * wrapper also builds instances with the no-argument constructor.
 */
@Parcel
public class PacJobDirectionList {
    @SerializedName("direction_list_order")
    int directionListOrder;
    @SerializedName("direction_id")
    int directionId;
    @SerializedName("direction_lat_lng")
    String directionLatLng;
    /**
     * 1 once the breakpoint is checked in, else 0.
     */
    @SerializedName("direction_check_in")
    int directionCheckIn;
    @SerializedName("direction_address")
    String directionAddress;
    @SerializedName("direction_stopover")
    boolean directionStopover;

    public PacJobDirectionList() {
    }

    public int getDirectionListOrder() {
        return directionListOrder;
    }

    public int getDirectionId() {
        return directionId;
    }

    public String getDirectionLatLng() {
        return directionLatLng;
    }

    public int getDirectionCheckIn() {
        return directionCheckIn;
    }

    public void setDirectionCheckIn(int directionCheckIn) {
        this.directionCheckIn = directionCheckIn;
    }

    public String getDirectionAddress() {
        return directionAddress;
    }

    public boolean isDirectionStopover() {
        return directionStopover;
    }
}
