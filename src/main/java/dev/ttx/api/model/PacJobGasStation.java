/*
 * Plain Gson model holding an int id and string code and name, each mapped by @SerializedName;
 * code has no setter, and the class is not marked @Parcel.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

public class PacJobGasStation {
    @SerializedName("id")
    int id;
    @SerializedName("code")
    String code;
    @SerializedName("name")
    String name;

    public PacJobGasStation() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
