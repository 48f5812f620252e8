/*
 * Holds one vehicle's expiry data: an IMEI string and four Expire records for payment, insurance,
 * act and tax. Each Expire carries three status flags, a date string and a day difference. Gson
 * maps the snake_case JSON keys given in @SerializedName onto the fields. The @Parcel annotation
 * lets the Parceler wrappers in this package copy the same fields into a Parcel.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class VehicleExpire {
    /**
     * The fields are package-private so the Parcel wrappers in this package can read and assign
     * them directly, without going through the getters and setters.
     */
    @SerializedName("imei")
    String imei;

    /**
     * The four Expire fields can each be null if the JSON omits their key.
     */
    @SerializedName("pay_expire")
    Expire payExpire;
    @SerializedName("insurance")
    Expire insurance;
    @SerializedName("act")
    Expire act;
    @SerializedName("tax")
    Expire tax;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public Expire getPayExpire() {
        return payExpire;
    }

    public void setPayExpire(Expire payExpire) {
        this.payExpire = payExpire;
    }

    public Expire getInsurance() {
        return insurance;
    }

    public void setInsurance(Expire insurance) {
        this.insurance = insurance;
    }

    public Expire getAct() {
        return act;
    }

    public void setAct(Expire act) {
        this.act = act;
    }

    public Expire getTax() {
        return tax;
    }

    public void setTax(Expire tax) {
        this.tax = tax;
    }

    /**
     * Expire is a static nested class, so its wrapper's read can create it with new
     * VehicleExpire.Expire() without needing an outer VehicleExpire instance.
     */
    @Parcel
    public static class Expire {
        /**
         * A flag whose key is missing from the JSON stays false, and a missing dayDiff stays 0.
         */
        @SerializedName("is_show_alert")
        boolean isShowAlert;
        @SerializedName("is_over")
        boolean isOver;
        @SerializedName("is_expired_today")
        boolean isExpiredToday;
        /**
         * The date is kept as the raw JSON string and is never parsed in this class.
         */
        @SerializedName("expire_date")
        String expireDate;
        @SerializedName("day_diff")
        int dayDiff;

        public boolean isShowAlert() {
            return isShowAlert;
        }

        /**
         * The setter names drop the "is" prefix, so setShowAlert writes the isShowAlert field that
         * isShowAlert() returns.
         */
        public void setShowAlert(boolean showAlert) {
            isShowAlert = showAlert;
        }

        public boolean isOver() {
            return isOver;
        }

        public void setOver(boolean over) {
            isOver = over;
        }

        public boolean isExpiredToday() {
            return isExpiredToday;
        }

        public void setExpiredToday(boolean expiredToday) {
            isExpiredToday = expiredToday;
        }

        public String getExpireDate() {
            return expireDate;
        }

        public void setExpireDate(String expireDate) {
            this.expireDate = expireDate;
        }

        public int getDayDiff() {
            return dayDiff;
        }

        public void setDayDiff(int dayDiff) {
            this.dayDiff = dayDiff;
        }
    }
}
