/*
 * Holds a job owner's user id, user name, user code and display name from JSON, plus two boolean
 * flags about checker receipt and automatic job creation. Only userId and name have setters, so
 * they are the only fields code can change through this class after Gson has filled it.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

public class JobOwner {
    @SerializedName("user_id")
    int userId;
    @SerializedName("user_name")
    String userName;
    @SerializedName("user_code")
    String userCode;
    @SerializedName("name")
    String name;
    /**
     * Both flags default to false when the JSON leaves them out.
     */
    @SerializedName("auto_created_pac_job_after_checker_received")
    boolean autoCreatedPacJobAfterCheckerReceived;
    @SerializedName("checker_receive_check_product")
    boolean checkerReceiveCheckProduct;

    public JobOwner() {
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isAutoCreatedPacJobAfterCheckerReceived() {
        return autoCreatedPacJobAfterCheckerReceived;
    }

    public boolean isCheckerReceiveCheckProduct() {
        return checkerReceiveCheckProduct;
    }
}
