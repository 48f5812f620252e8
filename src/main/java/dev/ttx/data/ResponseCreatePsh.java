/*
 * Gson maps the resp_code, pac_doc_no_list and expected_money JSON keys onto these fields, and
 * @Parcel pairs the class with ResponseCreatePsh$$Parcelable. The fields stay package-private
 * because that wrapper, in the same package, reads and writes them directly rather than through
 * the accessors.
 */
package dev.ttx.data;

import com.google.gson.annotations.SerializedName;

import dev.ttx.api.model.response.BaseResponse;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class ResponseCreatePsh extends BaseResponse {
    @SerializedName("resp_code")
    String respCode;
    @SerializedName("pac_doc_no_list")
    List<String> pacDocNoList;
    @SerializedName("expected_money")
    double expectedMoney;

    public String getRespCode() {
        return respCode;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public List<String> getPacDocNoList() {
        return pacDocNoList;
    }

    public void setPacDocNoList(List<String> pacDocNoList) {
        this.pacDocNoList = pacDocNoList;
    }

    public double getExpectedMoney() {
        return expectedMoney;
    }

    public void setExpectedMoney(double expectedMoney) {
        this.expectedMoney = expectedMoney;
    }
}
