/*
 * Holds one route for a job as Gson reads it: ids, a list of PacJobDirectionList points, a
 * distance, and a condition type with its value. All of these are read-only through getters.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.parceler.Parcel;

/**
 * Fields are package-private so that PacJobDirection$$Parcelable can set them directly. That
 * wrapper also builds instances with the no-argument constructor.
 */
@Parcel
public class PacJobDirection {
    @SerializedName("direction_id")
    int directionId;
    @SerializedName("direction_pac_id")
    int directionPacId;
    @SerializedName("direction_list")
    ArrayList<PacJobDirectionList> directionList;
    @SerializedName("direction_distance")
    double directionDistance;
    @SerializedName("direction_condition_type")
    String directionConditionType;
    @SerializedName("direction_condition_val")
    double directionConditionVal;

    public PacJobDirection() {
    }

    public int getDirectionId() {
        return directionId;
    }

    public int getDirectionPacId() {
        return directionPacId;
    }

    /**
     * Returns the stored ArrayList itself. Changes made through it, such as setDirectionCheckIn on
     * an entry, alter this route's points directly.
     */
    public ArrayList<PacJobDirectionList> getDirectionList() {
        return directionList;
    }

    public double getDirectionDistance() {
        return directionDistance;
    }

    public String getDirectionConditionType() {
        return directionConditionType;
    }

    public double getDirectionConditionVal() {
        return directionConditionVal;
    }
}
