/*
 * Holds short address text that Gson fills from the JSON keys short_address and short_address_en;
 * the getters only hand that text back.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

public class GeoCode {
    @SerializedName("short_address")
    String shortAddress;
    @SerializedName("short_address_en")
    String shortAddressEn;

    public GeoCode() {
    }

    public String getShortAddress() {
        return shortAddress;
    }

    public String getShortAddressEn() {
        return shortAddressEn;
    }
}
