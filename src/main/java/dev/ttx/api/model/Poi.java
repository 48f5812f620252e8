/*
 * Holds one point-of-interest record that Gson fills from the JSON keys in the SerializedName
 * annotations and that Parceler copies field by field. It has read-only getters and no setters.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * Fields are package-private so that Poi$$Parcelable can set them directly. That wrapper also
 * builds instances with the no-argument constructor.
 */
@Parcel
public class Poi {
    @SerializedName("poi_type_name")
    String poiTypeName;
    /**
     * radiusDistance and poiRadius are separate doubles. A JSON object missing either key leaves
     * it at 0.0, because the no-argument constructor sets nothing.
     */
    @SerializedName("radius_distance")
    double radiusDistance;
    @SerializedName("poi_address")
    String poiAddress;
    @SerializedName("poi_name")
    String poiName;
    @SerializedName("poi_order")
    int poiOrder;
    @SerializedName("poi_radius")
    double poiRadius;
    @SerializedName("poi_type_id")
    int poiTypeId;
    @SerializedName("poi_id")
    int poiId;
    /**
     * The coordinates arrive as one String and are kept unparsed.
     */
    @SerializedName("poi_latlng")
    String poiLatlng;

    public Poi() {
    }

    public String getPoiTypeName() {
        return poiTypeName;
    }

    public double getRadiusDistance() {
        return radiusDistance;
    }

    public String getPoiAddress() {
        return poiAddress;
    }

    public String getPoiName() {
        return poiName;
    }

    public int getPoiOrder() {
        return poiOrder;
    }

    public double getPoiRadius() {
        return poiRadius;
    }

    public int getPoiTypeId() {
        return poiTypeId;
    }

    public int getPoiId() {
        return poiId;
    }

    public String getPoiLatlng() {
        return poiLatlng;
    }
}
