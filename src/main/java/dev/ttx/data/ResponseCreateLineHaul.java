/*
 * Holds the server's reply to creating a line haul. Gson fills the fields from the snake_case keys
 * named in @SerializedName, and Parceler's @Parcel lets the object be wrapped for a Bundle; the
 * getters only return what was read.
 */
package dev.ttx.data;

import com.google.gson.annotations.SerializedName;

import dev.ttx.api.model.response.BaseResponse;

import java.util.ArrayList;

import org.parceler.Parcel;

@Parcel
public class ResponseCreateLineHaul extends BaseResponse {
    /**
     * The fields are package-private because Parceler reads and writes them directly. A key
     * missing from the JSON leaves a string or the list null and a count at 0.
     */
    @SerializedName("resp_code")
    String respCode;
    @SerializedName("transport_order_no")
    String transportOrderNo;
    @SerializedName("rental_no")
    String rentalNo;
    @SerializedName("product_total")
    int productTotal;
    @SerializedName("product_scanned")
    int productScanned;
    @SerializedName("product_remain")
    int productRemain;
    @SerializedName("barcode_list")
    ArrayList<String> barcodeList;

    public String getRespCode() {
        return respCode;
    }

    public String getTransportOrderNo() {
        return transportOrderNo;
    }

    public String getRentalNo() {
        return rentalNo;
    }

    public int getProductTotal() {
        return productTotal;
    }

    public int getProductScanned() {
        return productScanned;
    }

    public int getProductRemain() {
        return productRemain;
    }

    public ArrayList<String> getBarcodeList() {
        return barcodeList;
    }
}
