package dev.ttx.api.body;

import com.google.gson.annotations.SerializedName;

/**
 * One scanned product of a pac job, sent as an item of a JSON list. scanTime is
 * "yyyy-MM-dd HH:mm:ss" text.
 */
public class PacJobProductScanBody {
    @SerializedName("pac_id")
    int pacId;
    @SerializedName("product_barcode")
    String productBarcode;
    @SerializedName("scan_time")
    String scanTime;
    @SerializedName("user_barcode")
    String userBarcode;

    public PacJobProductScanBody(int pacId, String productBarcode, String scanTime, String userBarcode) {
        this.pacId = pacId;
        this.productBarcode = productBarcode;
        this.scanTime = scanTime;
        this.userBarcode = userBarcode;
    }
}
