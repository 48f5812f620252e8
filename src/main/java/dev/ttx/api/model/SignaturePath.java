/*
 * Holds the single string Gson maps from the JSON key "path".
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

public class SignaturePath {
    @SerializedName("path")
    String path;

    public SignaturePath() {
    }

    public String getPath() {
        return path;
    }
}
