/*
 * Mutable holder with getter and setter pairs and no logic. All five fields start at their
 * defaults (null products, false flags, index 0) until a caller sets them, so an unset index
 * cannot be told apart from index 0.
 */
package dev.ttx.data;

import dev.ttx.api.model.PacJobLineHaulProduct;
import dev.ttx.api.model.PacJobProduct;

public class ResultCheckScanBarcode {
    /**
     * Two product references of different types sit side by side; nothing here ties them together
     * or requires either to be set.
     */
    private PacJobProduct pacJobProduct;
    private PacJobLineHaulProduct pacJobLineHaulProduct;
    private boolean isFound;
    private boolean isScanned;
    private int index;

    public ResultCheckScanBarcode() {
        super();
    }

    public PacJobProduct getPacJobProduct() {
        return pacJobProduct;
    }

    public void setPacJobProduct(PacJobProduct pacJobProduct) {
        this.pacJobProduct = pacJobProduct;
    }

    public boolean isFound() {
        return isFound;
    }

    public void setFound(boolean isFound) {
        this.isFound = isFound;
    }

    public boolean isScanned() {
        return isScanned;
    }

    public void setScanned(boolean isScanned) {
        this.isScanned = isScanned;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public PacJobLineHaulProduct getPacJobLineHaulProduct() {
        return pacJobLineHaulProduct;
    }

    public void setPacJobLineHaulProduct(PacJobLineHaulProduct pacJobLineHaulProduct) {
        this.pacJobLineHaulProduct = pacJobLineHaulProduct;
    }
}
