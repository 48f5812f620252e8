/*
 * Holds one refuel record: dates, station and phase names, litres, money, mileage, remark, tax
 * number and attachments. Gson fills it from JSON with snake_case keys, and
 * PacJobRefuel$$Parcelable carries it through a Parcel. With no setters, it is effectively
 * read-only outside this package.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

import org.parceler.Parcel;

/**
 * Fields are package-private so that PacJobRefuel$$Parcelable can set them directly. That wrapper
 * also builds instances with the no-argument constructor.
 */
@Parcel
public class PacJobRefuel {
    @SerializedName("id")
    int id;
    @SerializedName("no")
    String no;
    @SerializedName("created_date")
    Date createdDate;
    @SerializedName("refuel_date")
    Date refuelDate;
    @SerializedName("gas_station_name")
    String gasStationName;
    @SerializedName("phase_name")
    String phaseName;
    /**
     * The doubles default to 0.0 when the JSON omits them, so zero cannot be told apart from
     * missing.
     */
    @SerializedName("amount_litre")
    double amountLitre;
    @SerializedName("amount_money")
    double amountMoney;
    @SerializedName("object_mileage")
    double objectMileage;
    @SerializedName("remark")
    String remark;
    @SerializedName("tax_no")
    String taxNo;
    /**
     * Null when the JSON has no attachment list; the wrapper keeps null distinct from empty.
     */
    @SerializedName("pac_job_refuel_attach_list")
    List<PacJobRefuelAttach> pacJobRefuelAttachList;

    public PacJobRefuel() {
    }

    public int getId() {
        return id;
    }

    public String getNo() {
        return no;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public Date getRefuelDate() {
        return refuelDate;
    }

    public String getGasStationName() {
        return gasStationName;
    }

    public String getPhaseName() {
        return phaseName;
    }

    public double getAmountLitre() {
        return amountLitre;
    }

    public double getAmountMoney() {
        return amountMoney;
    }

    public double getObjectMileage() {
        return objectMileage;
    }

    public String getRemark() {
        return remark;
    }

    public String getTaxNo() {
        return taxNo;
    }

    /**
     * Returns the stored list itself, so changes to it change this record.
     */
    public List<PacJobRefuelAttach> getPacJobRefuelAttachList() {
        return pacJobRefuelAttachList;
    }
}
