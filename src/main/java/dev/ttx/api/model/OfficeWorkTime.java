/*
 * Holds one office work-time record: an id, a date, arrival, late-arrival, leaving, lunch-break
 * and overtime times as text, and lists of details, data entries and attachments. Gson fills it
 * from the snake_case keys in the annotations, and OfficeWorkTime$$Parcelable copies the same
 * fields into and out of a Parcel. Every field has a getter and a setter that store and return the
 * reference as given, so a list or Date obtained here is the very object the record holds.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

import org.parceler.Parcel;

/**
 * Fields are package-private so that OfficeWorkTime$$Parcelable can set them directly. That wrapper
 * also builds instances with the no-argument constructor.
 */
@Parcel
public class OfficeWorkTime {
    /**
     * id defaults to 0 when the JSON leaves it out.
     */
    @SerializedName("id")
    int id;
    /**
     * Parsed by the date handling of the Gson instance in use; it stays null when the key is
     * absent.
     */
    @SerializedName("date")
    Date date;
    /**
     * Times are "HH:mm" or "HH:mm:ss" text; the adapters split them on ":".
     */
    @SerializedName("time_in")
    String timeIn;
    /**
     * Kept as separate text beside time_in; nothing in this class compares or checks the two.
     */
    @SerializedName("time_in_late")
    String timeInLate;
    @SerializedName("time_out")
    String timeOut;
    @SerializedName("lunch_break_start")
    String lunchBreakStart;
    @SerializedName("lunch_break_end")
    String lunchBreakEnd;
    @SerializedName("ot_start")
    String otStart;
    @SerializedName("ot_end")
    String otEnd;
    /**
     * Each list stays null, not empty, when its key is missing, and the parcel wrapper keeps that
     * null through a round trip.
     */
    @SerializedName("detail_list")
    List<OfficeWorkTimeDetail> detailList;
    @SerializedName("data_list")
    List<WorkTimeData> dataList;
    @SerializedName("attach_list")
    List<WorkTimeAttach> attachList;

    public OfficeWorkTime() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getTimeIn() {
        return timeIn;
    }

    public void setTimeIn(String timeIn) {
        this.timeIn = timeIn;
    }

    public String getTimeInLate() {
        return timeInLate;
    }

    public void setTimeInLate(String timeInLate) {
        this.timeInLate = timeInLate;
    }

    public String getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(String timeOut) {
        this.timeOut = timeOut;
    }

    public String getLunchBreakStart() {
        return lunchBreakStart;
    }

    public void setLunchBreakStart(String lunchBreakStart) {
        this.lunchBreakStart = lunchBreakStart;
    }

    public String getLunchBreakEnd() {
        return lunchBreakEnd;
    }

    public void setLunchBreakEnd(String lunchBreakEnd) {
        this.lunchBreakEnd = lunchBreakEnd;
    }

    public String getOtStart() {
        return otStart;
    }

    public void setOtStart(String otStart) {
        this.otStart = otStart;
    }

    public String getOtEnd() {
        return otEnd;
    }

    public void setOtEnd(String otEnd) {
        this.otEnd = otEnd;
    }

    public List<OfficeWorkTimeDetail> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<OfficeWorkTimeDetail> detailList) {
        this.detailList = detailList;
    }

    public List<WorkTimeData> getDataList() {
        return dataList;
    }

    public void setDataList(List<WorkTimeData> dataList) {
        this.dataList = dataList;
    }

    public List<WorkTimeAttach> getAttachList() {
        return attachList;
    }

    public void setAttachList(List<WorkTimeAttach> attachList) {
        this.attachList = attachList;
    }
}
