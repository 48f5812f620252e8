/*
 * Describes a hub with an id, code, name, address parts and a position, filled by Gson from the
 * snake_case keys in the annotations and exposed only through getters.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * Fields are package-private so that Hub$$Parcelable can set them directly. That wrapper also
 * builds instances with the no-argument constructor.
 */
@Parcel
public class Hub {
    /**
     * id is a primitive int, so JSON without an id leaves it 0.
     */
    @SerializedName("id")
    int id;
    @SerializedName("code")
    String code;
    @SerializedName("name")
    String name;
    @SerializedName("address")
    String address;
    /**
     * Only district_sub differs from its field name; the other keys match the fields as written.
     */
    @SerializedName("district_sub")
    String districtSub;
    @SerializedName("district")
    String district;
    @SerializedName("province")
    String province;
    /**
     * "lat,lng" text.
     */
    @SerializedName("latlng")
    String latlng;

    public Hub() {
    }

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getDistrictSub() {
        return districtSub;
    }

    public String getDistrict() {
        return district;
    }

    public String getProvince() {
        return province;
    }

    public String getLatlng() {
        return latlng;
    }
}
