package dev.ttx.api.body;

import com.google.gson.annotations.SerializedName;

/**
 * One scanned product of a line haul, sent as an item of a JSON list. scanTime is
 * "yyyy-MM-dd HH:mm:ss" text.
 */
public class PacJobLineHaulProductScanBody {
    @SerializedName("line_haul_id")
    int lineHaulId;
    @SerializedName("product_barcode")
    String productBarcode;
    @SerializedName("scan_time")
    String scanTime;
    @SerializedName("user_barcode")
    String userBarcode;

    public PacJobLineHaulProductScanBody(int lineHaulId, String productBarcode, String scanTime, String userBarcode) {
        this.lineHaulId = lineHaulId;
        this.productBarcode = productBarcode;
        this.scanTime = scanTime;
        this.userBarcode = userBarcode;
    }
}
