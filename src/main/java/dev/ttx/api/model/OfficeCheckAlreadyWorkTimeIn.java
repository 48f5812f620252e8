/*
 * Gson model holding three booleans read from is_already_work_time_in, is_still_in_ot and
 * is_not_work_time_out; a missing key reads as false. Each flag has a getter and a setter, so code
 * can also change the values after parsing.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

public class OfficeCheckAlreadyWorkTimeIn {

    @SerializedName("is_already_work_time_in")
    boolean isAlreadyWorkTimeIn;

    @SerializedName("is_still_in_ot")
    boolean isStillInOt;

    @SerializedName("is_not_work_time_out")
    boolean isNotWorkTimeOut;

    public boolean isAlreadyWorkTimeIn() {
        return isAlreadyWorkTimeIn;
    }

    public void setAlreadyWorkTimeIn(boolean alreadyWorkTimeIn) {
        isAlreadyWorkTimeIn = alreadyWorkTimeIn;
    }

    public boolean isStillInOt() {
        return isStillInOt;
    }

    public void setStillInOt(boolean stillInOt) {
        isStillInOt = stillInOt;
    }

    public boolean isNotWorkTimeOut() {
        return isNotWorkTimeOut;
    }

    public void setNotWorkTimeOut(boolean notWorkTimeOut) {
        isNotWorkTimeOut = notWorkTimeOut;
    }
}
