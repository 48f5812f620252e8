/*
 * Holds one product line of a checker receive (barcode, name, count and two weights), filled by
 * Gson from snake_case JSON keys and parcelled field by field by
 * PacJobCheckerReceiveProduct$$Parcelable. Only the barcode and count can be changed after
 * loading.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * Fields are package-private so that PacJobCheckerReceiveProduct$$Parcelable can set them directly.
 * That wrapper also builds instances with the no-argument constructor.
 */
@Parcel
public class PacJobCheckerReceiveProduct {
    @SerializedName("product_barcode")
    String productBarcode;
    @SerializedName("product_name")
    String productName;
    @SerializedName("product_count")
    int productCount;
    @SerializedName("product_weight")
    double productWeight;
    @SerializedName("product_weight_sum")
    double productWeightSum;

    public PacJobCheckerReceiveProduct() {
    }

    public String getProductBarcode() {
        return productBarcode;
    }

    public void setProductBarcode(String productBarcode) {
        this.productBarcode = productBarcode;
    }

    public String getProductName() {
        return productName;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public double getProductWeight() {
        return productWeight;
    }

    /**
     * Returned as stored. Nothing in the class recomputes it when setProductCount changes the
     * count.
     */
    public double getProductWeightSum() {
        return productWeightSum;
    }
}
