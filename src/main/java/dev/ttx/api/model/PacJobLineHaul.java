/*
 * Holds one record read from JSON by Gson, keyed as in each @SerializedName, with three Dates, a
 * late flag and a list of PacJobLineHaulProduct. PacJobLineHaul$$Parcelable writes all thirteen
 * fields to a Parcel and reads them back into a new instance. Only id and the product list have
 * setters; the other fields change through Gson or package access.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

import org.parceler.Parcel;

/**
 * Fields are package-private so that PacJobLineHaul$$Parcelable can set them directly. That wrapper
 * also builds instances with the no-argument constructor.
 */
@Parcel
public class PacJobLineHaul {
    @SerializedName("id")
    int id;
    @SerializedName("doc_no")
    String docNo;
    @SerializedName("hub_id")
    int hubId;
    @SerializedName("hub_name")
    String hubName;
    @SerializedName("object_id")
    int objectId;
    @SerializedName("object_number")
    String objectNumber;
    @SerializedName("created_date")
    Date createdDate;
    @SerializedName("problem")
    String problem;
    @SerializedName("remark")
    String remark;
    /**
     * Crosses a Parcel as 1 or 0; a missing JSON key leaves it false.
     */
    @SerializedName("late")
    boolean late;
    @SerializedName("signature_date_pickup")
    Date signatureDatePickup;
    @SerializedName("signature_date_receive")
    Date signatureDateReceive;
    /**
     * Null when the JSON lacks the key; the Parcel wrapper keeps null apart from an empty list by
     * writing -1 as the length.
     */
    @SerializedName("pac_job_line_haul_product_list")
    List<PacJobLineHaulProduct> pacJobLineHaulProductList;

    public PacJobLineHaul() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDocNo() {
        return docNo;
    }

    public int getHubId() {
        return hubId;
    }

    public String getHubName() {
        return hubName;
    }

    public int getObjectId() {
        return objectId;
    }

    public String getObjectNumber() {
        return objectNumber;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public String getProblem() {
        return problem;
    }

    public String getRemark() {
        return remark;
    }

    public boolean isLate() {
        return late;
    }

    public Date getSignatureDatePickup() {
        return signatureDatePickup;
    }

    public Date getSignatureDateReceive() {
        return signatureDateReceive;
    }

    public List<PacJobLineHaulProduct> getPacJobLineHaulProductList() {
        return pacJobLineHaulProductList;
    }

    /**
     * Stores the given list reference itself, so later changes made through that reference show
     * here.
     */
    public void setPacJobLineHaulProductList(List<PacJobLineHaulProduct> pacJobLineHaulProductList) {
        this.pacJobLineHaulProductList = pacJobLineHaulProductList;
    }
}
