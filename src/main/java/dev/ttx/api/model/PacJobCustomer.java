package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * Fields are package-private so that PacJobCustomer$$Parcelable can set them directly. That wrapper
 * also builds instances with the no-argument constructor.
 */
@Parcel
public class PacJobCustomer {
    @SerializedName("customer_id")
    int customerId;
    @SerializedName("customer_initials")
    String customerInitials;
    @SerializedName("customer_first_name")
    String customerFirstName;
    @SerializedName("customer_last_name")
    String customerLastName;

    public PacJobCustomer() {
    }

    public int getCutomerId() {
        return customerId;
    }

    public String getCustomerInitials() {
        return customerInitials;
    }

    public String getCustomerFirstName() {
        return customerFirstName;
    }

    public String getCustomerLastName() {
        return customerLastName;
    }
}
