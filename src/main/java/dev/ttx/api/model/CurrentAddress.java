package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Address found for a location, with the nearest point of interest. Not the same type as the
 * top-level Poi model.
 */
public class CurrentAddress {
    @SerializedName("address")
    Address address;
    @SerializedName("poi")
    Poi poi;

    public CurrentAddress() {
    }

    public Address getAddress() {
        return address;
    }

    public Poi getPoi() {
        return poi;
    }

    public static class Address {
        @SerializedName("short_address")
        String shortAddress;

        public Address() {
        }

        public String getShortAddress() {
            return shortAddress;
        }
    }

    public static class Poi {
        @SerializedName("name")
        String name;
        /**
         * Distance in metres. Null when the JSON has none.
         */
        @SerializedName("distance")
        Double distance;

        public Poi() {
        }

        public String getName() {
            return name;
        }

        public Double getDistance() {
            return distance;
        }
    }
}
