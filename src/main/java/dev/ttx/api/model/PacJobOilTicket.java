/*
 * Holds one ticket record read from JSON by Gson: free-text strings, ticketLiter as a double, two
 * signature Dates, and int ids and status. It offers only getters, so values are set by Gson or by
 * direct field access from the same package.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import org.parceler.Parcel;

/**
 * Fields are package-private so that PacJobOilTicket$$Parcelable can set them directly. That
 * wrapper also builds instances with the no-argument constructor.
 */
@Parcel
public class PacJobOilTicket {
    @SerializedName("ticket_number")
    String ticketNumber;
    /**
     * A double, so a JSON value such as 12.5 keeps its fraction; an absent key leaves 0.0.
     */
    @SerializedName("ticket_liter")
    double ticketLiter;
    @SerializedName("ticket_remark")
    String ticketRemark;
    @SerializedName("ticket_zone_name")
    String ticketZoneName;
    @SerializedName("ticket_tel")
    String ticketTel;
    /**
     * An absent or null JSON value leaves this at 0, since an int field cannot hold null.
     */
    @SerializedName("ticket_pac_id")
    int ticketPacId;
    /**
     * A missing key leaves this null.
     */
    @SerializedName("ticket_signature_driver_date")
    Date ticketSignatureDriverDate;
    @SerializedName("ticket_gas_station_id")
    int ticketGasStationId;
    /**
     * Kept as one string as received; nothing here splits it into separate coordinates.
     */
    @SerializedName("ticket_zone_lat_lng")
    String ticketZoneLatLng;
    @SerializedName("ticket_status")
    int ticketStatus;
    @SerializedName("ticket_detail")
    String ticketDetail;
    @SerializedName("ticket_signature_issuer_date")
    Date ticketSignatureIssuerDate;
    @SerializedName("ticket_id")
    int ticketId;
    @SerializedName("ticket_name")
    String ticketName;

    public PacJobOilTicket() {
    }

    public String getTicketNumber() {
        return ticketNumber;
    }

    public double getTicketLiter() {
        return ticketLiter;
    }

    public String getTicketRemark() {
        return ticketRemark;
    }

    public String getTicketZoneName() {
        return ticketZoneName;
    }

    public String getTicketTel() {
        return ticketTel;
    }

    public int getTicketPacId() {
        return ticketPacId;
    }

    public Date getTicketSignatureDriverDate() {
        return ticketSignatureDriverDate;
    }

    public int getTicketGasStationId() {
        return ticketGasStationId;
    }

    public String getTicketZoneLatLng() {
        return ticketZoneLatLng;
    }

    public int getTicketStatus() {
        return ticketStatus;
    }

    public String getTicketDetail() {
        return ticketDetail;
    }

    public Date getTicketSignatureIssuerDate() {
        return ticketSignatureIssuerDate;
    }

    public int getTicketId() {
        return ticketId;
    }

    public String getTicketName() {
        return ticketName;
    }
}
