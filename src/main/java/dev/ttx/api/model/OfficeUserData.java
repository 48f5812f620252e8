/*
 * Carries a token that Gson reads from the JSON key token; only a getter exposes it.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

public class OfficeUserData {
    @SerializedName("token")
    String token;

    public OfficeUserData() {
    }

    public String getToken() {
        return token;
    }
}
