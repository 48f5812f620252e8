/*
 * Holds one string key and one string value read from JSON by Gson, with getters only.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

public class PacJobParameter {
    @SerializedName("key")
    String key;
    @SerializedName("value")
    String value;

    public PacJobParameter() {
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
