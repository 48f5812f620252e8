/*
 * A plain id-and-name pair mapped from the JSON keys "id" and "name", with setters so callers can
 * also build one by hand.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

public class Province {
    @SerializedName("id")
    int id;
    @SerializedName("name")
    String name;

    public Province() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
