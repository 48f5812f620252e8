/*
 * Holds one record of money sent to a hub, filled by Gson from JSON whose keys are given in each
 * @SerializedName, and made passable between Android components through Parceler's @Parcel. Its
 * detail list nests the per-job rows of the same record. Fields stay package-private so the
 * Parceler class generated in this package can read and write them directly, while callers use the
 * plain getters and setters.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class PacJobPaymentSentToHubHistory {
    /**
     * A primitive, so it stays 0 when "psh_id" is missing from the JSON; the detail rows carry the
     * same key.
     */
    @SerializedName("psh_id")
    int id;

    @SerializedName("psh_receiver_user_id")
    int receiverUserId;

    @SerializedName("psh_receiver_user_name")
    String recevierUserName;

    /**
     * Gson turns the JSON value into a Date by its configured date format, and leaves null when
     * the key is absent.
     */
    @SerializedName("psh_sent_to_hub_time")
    Date sentToHubTime;

    /**
     * Stored as a double, so a sum such as 0.1 + 0.2 may come out as 0.30000000000000004.
     */
    @SerializedName("psh_money_total")
    double moneyTotal;

    @SerializedName("psh_proof_attach")
    String proofAttach;

    @SerializedName("created_date")
    Date createdDate;

    @SerializedName("created_by")
    String createdBy;

    /**
     * Null, not empty, when the key is absent or JSON null; each element is built by Gson as a
     * PacJobPaymentSentToHubHistoryDetail.
     */
    @SerializedName("psh_detail_list")
    List<PacJobPaymentSentToHubHistoryDetail> detailList;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getReceiverUserId() {
        return receiverUserId;
    }

    public void setReceiverUserId(int receiverUserId) {
        this.receiverUserId = receiverUserId;
    }

    public String getRecevierUserName() {
        return recevierUserName;
    }

    public void setRecevierUserName(String recevierUserName) {
        this.recevierUserName = recevierUserName;
    }

    public Date getSentToHubTime() {
        return sentToHubTime;
    }

    public void setSentToHubTime(Date sentToHubTime) {
        this.sentToHubTime = sentToHubTime;
    }

    public double getMoneyTotal() {
        return moneyTotal;
    }

    public void setMoneyTotal(double moneyTotal) {
        this.moneyTotal = moneyTotal;
    }

    public String getProofAttach() {
        return proofAttach;
    }

    public void setProofAttach(String proofAttach) {
        this.proofAttach = proofAttach;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this record.
     */
    public List<PacJobPaymentSentToHubHistoryDetail> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<PacJobPaymentSentToHubHistoryDetail> detailList) {
        this.detailList = detailList;
    }
}
