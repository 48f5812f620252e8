/*
 * Gson model of a district read from JSON, exposing its id and name through read-only getters.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

public class District {
    @SerializedName("id")
    int id;
    @SerializedName("name")
    String name;

    public District() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
