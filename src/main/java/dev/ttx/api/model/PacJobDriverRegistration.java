/*
 * Holds the driver registration form. The @SerializedName fields are what Gson writes and reads as
 * JSON under snake_case keys; the transient lookup lists and the dirty flag are ignored by Gson
 * and never appear in that JSON. Each field has a plain getter and setter, except districtList,
 * which has only a setter. clone copies every field, transient ones included, into a new object.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Form data of the driver registration steps and of the TTX vendor profile tabs.
 */
public class PacJobDriverRegistration implements Cloneable {
    @SerializedName("id")
    int id;
    /**
     * projectId, vehicleYear, workProvince and workDistrict are plain ints, so a missing JSON key
     * or an unset field reads as 0, not null.
     */
    @SerializedName("project_id")
    int projectId;
    @SerializedName("initial_name")
    String initialName;
    /**
     * Names, phone, email and bank details are plain Strings with no checks. Each setter stores
     * any value as given, null or empty included.
     */
    @SerializedName("first_name")
    String firstName;
    @SerializedName("last_name")
    String lastName;
    @SerializedName("tel_mobile")
    String telMobile;
    @SerializedName("email")
    String email;
    @SerializedName("birth_date")
    Date birthDate;
    @SerializedName("vehicle_number")
    String vehicleNumber;
    @SerializedName("vehicle_number_province")
    String vehicleNumberProvince;
    @SerializedName("vehicle_type_code")
    String vehicleTypeCode;
    @SerializedName("vehicle_type_name")
    String vehicleTypeName;
    @SerializedName("vehicle_brand")
    String vehicleBrand;
    @SerializedName("vehicle_model")
    String vehicleModel;
    @SerializedName("vehicle_year")
    int vehicleYear;
    @SerializedName("vehicle_color")
    String vehicleColor;
    @SerializedName("work_province")
    int workProvince;
    @SerializedName("work_district")
    int workDistrict;
    @SerializedName("bank_account_number")
    String bankAccountNumber;
    /**
     * bankCode and bankName are separate fields; setting one does not update the other.
     */
    @SerializedName("bank_code")
    String bankCode;
    @SerializedName("bank_name")
    String bankName;
    /**
     * Photo paths are relative to the server root.
     */
    @SerializedName("photo_face")
    String photoFace;
    @SerializedName("photo_citizen_card")
    String photoCitizenCard;
    @SerializedName("photo_vehicle_front")
    String photoVehicleFront;
    @SerializedName("photo_vehicle_rear")
    String photoVehicleRear;
    @SerializedName("photo_vehicle_side_left")
    String photoVehicleSideLeft;
    @SerializedName("photo_vehicle_side_right")
    String photoVehicleSideRight;
    @SerializedName("photo_book_bank")
    String photoBookBank;
    /**
     * Lookup lists and the dirty flag belong to the form only; they are not part of the JSON.
     * The project list starts empty: the project step reads its size before any list is loaded.
     */
    transient List<PacJobParameter> initialNameList;
    /**
     * The field initializer runs in the no-argument constructor, so each new form starts with an
     * empty list. Calling setPacJobProjectList with null would undo that.
     */
    transient List<PacJobProject> pacJobProjectList = new ArrayList<>();
    /**
     * provinceList and districtList start null and stay null until set.
     */
    transient List<Province> provinceList;
    transient List<District> districtList;
    /**
     * false on a new object. Only setDirty changes it, and clone copies its current value.
     */
    transient boolean dirty;

    public PacJobDriverRegistration() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public String getInitialName() {
        return initialName;
    }

    public void setInitialName(String initialName) {
        this.initialName = initialName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getTelMobile() {
        return telMobile;
    }

    public void setTelMobile(String telMobile) {
        this.telMobile = telMobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Date getBirthDate() {
        return birthDate;
    }

    /**
     * Stores the caller's Date as is. Replacing it this way leaves an earlier clone untouched,
     * whereas changing the Date object in place changes both copies.
     */
    public void setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public String getVehicleNumberProvince() {
        return vehicleNumberProvince;
    }

    public void setVehicleNumberProvince(String vehicleNumberProvince) {
        this.vehicleNumberProvince = vehicleNumberProvince;
    }

    public String getVehicleTypeCode() {
        return vehicleTypeCode;
    }

    public void setVehicleTypeCode(String vehicleTypeCode) {
        this.vehicleTypeCode = vehicleTypeCode;
    }

    public String getVehicleTypeName() {
        return vehicleTypeName;
    }

    public void setVehicleTypeName(String vehicleTypeName) {
        this.vehicleTypeName = vehicleTypeName;
    }

    public String getVehicleBrand() {
        return vehicleBrand;
    }

    public void setVehicleBrand(String vehicleBrand) {
        this.vehicleBrand = vehicleBrand;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    public void setVehicleModel(String vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    public int getVehicleYear() {
        return vehicleYear;
    }

    public void setVehicleYear(int vehicleYear) {
        this.vehicleYear = vehicleYear;
    }

    public String getVehicleColor() {
        return vehicleColor;
    }

    public void setVehicleColor(String vehicleColor) {
        this.vehicleColor = vehicleColor;
    }

    public int getWorkProvince() {
        return workProvince;
    }

    public void setWorkProvince(int workProvince) {
        this.workProvince = workProvince;
    }

    public int getWorkDistrict() {
        return workDistrict;
    }

    public void setWorkDistrict(int workDistrict) {
        this.workDistrict = workDistrict;
    }

    public String getBankAccountNumber() {
        return bankAccountNumber;
    }

    public void setBankAccountNumber(String bankAccountNumber) {
        this.bankAccountNumber = bankAccountNumber;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    /**
     * Returns the stored path unchanged; no server root is added here.
     */
    public String getPhotoFace() {
        return photoFace;
    }

    public void setPhotoFace(String photoFace) {
        this.photoFace = photoFace;
    }

    public String getPhotoCitizenCard() {
        return photoCitizenCard;
    }

    public void setPhotoCitizenCard(String photoCitizenCard) {
        this.photoCitizenCard = photoCitizenCard;
    }

    public String getPhotoVehicleFront() {
        return photoVehicleFront;
    }

    public void setPhotoVehicleFront(String photoVehicleFront) {
        this.photoVehicleFront = photoVehicleFront;
    }

    public String getPhotoVehicleRear() {
        return photoVehicleRear;
    }

    public void setPhotoVehicleRear(String photoVehicleRear) {
        this.photoVehicleRear = photoVehicleRear;
    }

    public String getPhotoVehicleSideLeft() {
        return photoVehicleSideLeft;
    }

    public void setPhotoVehicleSideLeft(String photoVehicleSideLeft) {
        this.photoVehicleSideLeft = photoVehicleSideLeft;
    }

    public String getPhotoVehicleSideRight() {
        return photoVehicleSideRight;
    }

    public void setPhotoVehicleSideRight(String photoVehicleSideRight) {
        this.photoVehicleSideRight = photoVehicleSideRight;
    }

    public String getPhotoBookBank() {
        return photoBookBank;
    }

    public void setPhotoBookBank(String photoBookBank) {
        this.photoBookBank = photoBookBank;
    }

    public List<PacJobParameter> getInitialNameList() {
        return initialNameList;
    }

    public void setInitialNameList(List<PacJobParameter> initialNameList) {
        this.initialNameList = initialNameList;
    }

    /**
     * Returns the list object itself, so adding to it changes this form and any clone that shares
     * it.
     */
    public List<PacJobProject> getPacJobProjectList() {
        return pacJobProjectList;
    }

    /**
     * Replaces the list reference, so a clone made before this call keeps the old list.
     */
    public void setPacJobProjectList(List<PacJobProject> pacJobProjectList) {
        this.pacJobProjectList = pacJobProjectList;
    }

    public List<Province> getProvinceList() {
        return provinceList;
    }

    public void setProvinceList(List<Province> provinceList) {
        this.provinceList = provinceList;
    }

    public void setDistrictList(List<District> districtList) {
        this.districtList = districtList;
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * Nothing in this class sets the flag when other setters run; it changes only through this
     * call.
     */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Shallow copy: the copy shares the lookup lists and the birth date object with this one.
     */
    @Override
    public PacJobDriverRegistration clone() {
        // Object.clone copies every field without running the constructor or the pacJobProjectList
        // initializer, so the copy gets this object's list reference rather than a new empty list.
        try {
            return (PacJobDriverRegistration) super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot happen while the class implements Cloneable. The AssertionError turns
            // the checked exception into an unchecked one, so clone need not declare it.
            throw new AssertionError(e);
        }
    }
}
