/*
 * Holds four lists delivered in one response, three of PacJobParameter items and one of Province
 * items, on top of the BaseResponse fields. Gson fills them from the initial_name_list,
 * vehicle_type_list, bank_list and province_list keys, and callers read them through the getters.
 */
package dev.ttx.data;

import com.google.gson.annotations.SerializedName;

import dev.ttx.api.model.PacJobParameter;
import dev.ttx.api.model.Province;
import dev.ttx.api.model.response.BaseResponse;

import java.util.List;

@SuppressWarnings("serial")
public class TtxUserVendorRegistrationProfileDropdownData extends BaseResponse {
    /**
     * A key absent from the JSON leaves its list null, so callers cannot assume an empty list.
     */
    @SerializedName("initial_name_list")
    private List<PacJobParameter> initialNameList;
    @SerializedName("vehicle_type_list")
    private List<PacJobParameter> vehicleTypeList;
    @SerializedName("bank_list")
    private List<PacJobParameter> bankList;
    @SerializedName("province_list")
    private List<Province> provinceList;

    public TtxUserVendorRegistrationProfileDropdownData() {
        super();
    }

    public List<PacJobParameter> getInitialNameList() {
        return initialNameList;
    }

    public void setInitialNameList(List<PacJobParameter> initialNameList) {
        this.initialNameList = initialNameList;
    }

    public List<PacJobParameter> getVehicleTypeList() {
        return vehicleTypeList;
    }

    public void setVehicleTypeList(List<PacJobParameter> vehicleTypeList) {
        this.vehicleTypeList = vehicleTypeList;
    }

    public List<PacJobParameter> getBankList() {
        return bankList;
    }

    public void setBankList(List<PacJobParameter> bankList) {
        this.bankList = bankList;
    }

    public List<Province> getProvinceList() {
        return provinceList;
    }

    public void setProvinceList(List<Province> provinceList) {
        this.provinceList = provinceList;
    }


}
