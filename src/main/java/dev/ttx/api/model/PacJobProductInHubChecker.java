/*
 * Holds one hub check record with its hub, date, author, remark and detail list. Gson fills it
 * from JSON through the snake_case keys, and PacJobProductInHubChecker$$Parcelable copies it
 * through a Parcel. id, no, createdBy and remark have no setters, so only Gson, the wrapper or
 * same-package code set them.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

import org.parceler.Parcel;

/**
 * Fields are package-private so that PacJobProductInHubChecker$$Parcelable can set them directly.
 * That wrapper also builds instances with the no-argument constructor.
 */
@Parcel
public class PacJobProductInHubChecker {
    @SerializedName("id")
    int id;
    @SerializedName("no")
    String no;
    /**
     * Boxed so a missing hub can be null; the Parcel wrapper writes a marker int to keep that
     * null.
     */
    @SerializedName("hub_id")
    Integer hubId;
    @SerializedName("hub_name")
    String hubName;
    @SerializedName("check_date")
    Date checkDate;
    @SerializedName("created_by")
    String createdBy;
    @SerializedName("remark")
    String remark;
    /**
     * Stays null when the JSON has no such key, and the wrapper preserves null as distinct from an
     * empty list.
     */
    @SerializedName("pac_job_product_in_hub_checker_detail_list")
    List<PacJobProductInHubCheckerDetail> pacJobProductInHubCheckerDetailList;

    public PacJobProductInHubChecker() {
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

    public Date getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(Date checkDate) {
        this.checkDate = checkDate;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Returns the stored list itself, so changes made through it change this object.
     */
    public List<PacJobProductInHubCheckerDetail> getPacJobProductInHubCheckerDetailList() {
        return pacJobProductInHubCheckerDetailList;
    }

    public void setPacJobProductInHubCheckerDetailList(List<PacJobProductInHubCheckerDetail> pacJobProductInHubCheckerDetailList) {
        this.pacJobProductInHubCheckerDetailList = pacJobProductInHubCheckerDetailList;
    }
}
