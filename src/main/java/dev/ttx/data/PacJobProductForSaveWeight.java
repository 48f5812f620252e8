/*
 * Carries a product's detail id, size and weight. Gson serializes it to JSON under the snake_case
 * names in the annotations, and it is parcelled through the $$Parcelable wrapper.
 */
package dev.ttx.data;

import com.google.gson.annotations.SerializedName;

import dev.ttx.api.model.PacJobProduct;

import org.parceler.Parcel;

@Parcel
public class PacJobProductForSaveWeight {
    /**
     * The fields stay package-private and non-final so the wrapper in the same package can read
     * and assign them directly.
     */
    @SerializedName("product_size")
    double productSize;
    @SerializedName("product_detail_id")
    int id;
    @SerializedName("product_weight")
    double productWeight;

    /**
     * The wrapper's read uses this no-argument constructor to create a blank instance before it
     * fills the fields.
     */
    public PacJobProductForSaveWeight() {
    }

    /**
     * A null product leaves id at 0 and both measurements at 0.0 instead of throwing.
     */
    public PacJobProductForSaveWeight(PacJobProduct product) {
        if (product != null) {
            this.id = product.getId();
            this.productSize = product.getProductSize();
            this.productWeight = product.getProductWeight();
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    public double getProductWeight() {
        return productWeight;
    }

    public void setProductWeight(double productWeight) {
        this.productWeight = productWeight;
    }

    public double getProductSize() {
        return productSize;
    }

    public void setProductSize(double productSize) {
        this.productSize = productSize;
    }
}
