/*
 * Gson-mapped project with an id and name; having no setters, only Gson or same-package code fills
 * it.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

public class PacJobProject {
    @SerializedName("id")
    int id;
    @SerializedName("name")
    String name;

    public PacJobProject() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
