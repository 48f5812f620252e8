package dev.ttx.api.model.customresponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Track of one vehicle over a time range: the data of the getObjectHistory reply.
 */
public class VehicleHistory {
    @SerializedName("history")
    List<History> history;

    public VehicleHistory() {
    }

    public List<History> getHistory() {
        return history;
    }

    /**
     * One recorded position of the vehicle.
     */
    public static class History {
        @SerializedName("time")
        String time;
        /**
         * Comma-separated status names.
         */
        @SerializedName("status")
        String status;
        /**
         * Null until the server or a reverse geocode fills it.
         */
        @SerializedName("address")
        String address;
        @SerializedName("latlng")
        String latlng;
        @SerializedName("speed")
        Double speed;
        @SerializedName("oil")
        Double oil;
        @SerializedName("temperature")
        double temperature;

        public History() {
        }

        public String getTime() {
            return time;
        }

        public String getStatus() {
            return status;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getLatlng() {
            return latlng;
        }

        public Double getSpeed() {
            return speed;
        }

        public Double getOil() {
            return oil;
        }

        public double getTemperature() {
            return temperature;
        }
    }
}
