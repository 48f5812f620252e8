/*
 * Holds one receive-to-hub record with its hub, receive date, author, remark and detail list. Gson
 * fills it from JSON with snake_case keys, and PacJobProductReceiveToHub$$Parcelable moves it
 * through a Parcel. id, no, createdBy and remark lack setters, so only Gson, the wrapper or
 * same-package code assign them.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

import org.parceler.Parcel;

/**
 * Fields are package-private so that PacJobProductReceiveToHub$$Parcelable can set them directly.
 * That wrapper also builds instances with the no-argument constructor.
 */
@Parcel
public class PacJobProductReceiveToHub {
    @SerializedName("id")
    int id;
    @SerializedName("no")
    String no;
    /**
     * An Integer rather than int so an absent hub stays null; the wrapper writes a marker int to
     * carry that through a Parcel.
     */
    @SerializedName("hub_id")
    Integer hubId;
    @SerializedName("hub_name")
    String hubName;
    @SerializedName("receive_date")
    Date receiveDate;
    @SerializedName("created_by")
    String createdBy;
    @SerializedName("remark")
    String remark;
    /**
     * Left null when the JSON lacks this key; the wrapper keeps null apart from an empty list.
     */
    @SerializedName("pac_job_product_receive_to_hub_detail_list")
    List<PacJobProductReceiveToHubDetail> pacJobProductReceiveToHubDetailList;

    public PacJobProductReceiveToHub() {
    }

    public int getId() {
        return id;
    }

    public String getNo() {
        return no;
    }

    public Integer getHubId() {
        return hubId;
    }

    public void setHubId(Integer hubId) {
        this.hubId = hubId;
    }

    public String getHubName() {
        return hubName;
    }

    public void setHubName(String hubName) {
        this.hubName = hubName;
    }

    public Date getReceiveDate() {
        return receiveDate;
    }

    public void setReceiveDate(Date receiveDate) {
        this.receiveDate = receiveDate;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Returns the stored list itself, not a copy, so callers that modify it modify this record.
     */
    public List<PacJobProductReceiveToHubDetail> getPacJobProductReceiveToHubDetailList() {
        return pacJobProductReceiveToHubDetailList;
    }

    public void setPacJobProductReceiveToHubDetailList(List<PacJobProductReceiveToHubDetail> pacJobProductReceiveToHubDetailList) {
        this.pacJobProductReceiveToHubDetailList = pacJobProductReceiveToHubDetailList;
    }
}
