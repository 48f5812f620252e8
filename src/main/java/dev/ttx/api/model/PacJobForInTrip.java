/*
 * Holds one job in two roles: Gson fills it from JSON, and it is passed between Android components
 * as a Parcel. Gson sets the package-private fields by their SerializedName keys, and the
 * Parcelable wrapper reads and assigns those same fields directly. The getters and setters are
 * plain accessors with no checks. isCOD and isOnLineHaul derive yes/no answers from the payment
 * and from an int flag. convertToPacJob and parse map this model to and from PacJob through
 * setters and getters, moving 34 of its 40 fields; customerNameMain, the four zone fields and
 * productTotal exist only here.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

import org.parceler.Parcel;

/**
 * The Parcelable wrapper in this package reads and assigns these package-private fields directly,
 * so making them private would break that code.
 */
@Parcel
public class PacJobForInTrip {
    /**
     * JSON keys are matched exactly as written in each annotation. Renaming a Java field does not
     * change what Gson fills, but changing a key string leaves that field at 0 or null.
     */
    @SerializedName("pac_id")
    int pacId;
    @SerializedName("object_id")
    int objectId;
    /**
     * Each mode and condition arrives as both an int code and a display name under separate keys,
     * and nothing here keeps the code and its name in step.
     */
    @SerializedName("pac_job_mode")
    int jobMode;
    @SerializedName("pac_job_mode_condition")
    int jobModeCondition;
    @SerializedName("pac_job_mode_name")
    String jobModeName;
    @SerializedName("pac_job_mode_condition_name")
    String jobModeConditionName;
    @SerializedName("pac_job_owner_business_type")
    int ownerBusinessType;
    /**
     * owner is filled from the username key while ownerName comes from a separate name key; both
     * are kept and copied independently.
     */
    @SerializedName("pac_job_owner_username")
    String owner;
    @SerializedName("pac_job_owner_name")
    String ownerName;
    /**
     * The field name and its JSON key differ; the key decides what Gson fills, and the PacJob
     * mapping carries the value as orderNo.
     */
    @SerializedName("pac_jobcol_RentalNo")
    String orderNo;
    @SerializedName("pac_job_hub_id")
    int hubId;
    /**
     * An int keeps no leading zeros, so a value of 01234 is held as 1234.
     */
    @SerializedName("pac_job_zip_code")
    int zipCode;
    @SerializedName("pac_job_workname")
    String workName;
    @SerializedName("pac_jobcol_carType")
    String carType;
    @SerializedName("pac_jobcol_ShipmentNo")
    String shipmentNo;
    @SerializedName("pac_jobcol_CustomerId")
    int customerId;
    /**
     * Separate from customerNameMain, which comes from the top-level customer_name key; only this
     * one is carried over by convertToPacJob and parse.
     */
    @SerializedName("pac_jobcol_CustomerName")
    String customerName;
    @SerializedName("pac_jobcol_ContactName")
    String contactName;
    @SerializedName("pac_jobcol_ContactTel")
    String contactTel;
    @SerializedName("pac_jobcol_CustomerFax")
    String customerFax;
    @SerializedName("pac_jobcol_CustomerSendDocs")
    String customerSendDocs;
    @SerializedName("pac_jobcol_TransportOrderNo")
    String transportOrderNo;
    /**
     * A plain int status code that neither this class nor the mapping methods interpret.
     */
    @SerializedName("pac_job_status")
    int status;
    /**
     * The three signature dates stay null when their keys are absent from the JSON, and the
     * Parcelable wrapper writes them as serializable values.
     */
    @SerializedName("pac_jobcol_SignatureDriverDate")
    Date signatureDriverDate;
    @SerializedName("pac_jobcol_SignatureReceiverName")
    String signatureReceiverName;
    @SerializedName("pac_jobcol_SignatureSenderDate")
    Date signatureSenderDate;
    @SerializedName("pac_jobcol_SignatureReceiverDate")
    Date signatureReceiverDate;
    @SerializedName("pac_jobcol_checkout_log")
    int checkoutLog;
    /**
     * Another int flag copied through unchanged; nothing here reads it as a boolean.
     */
    @SerializedName("pac_job_reject_and_return_to_sender")
    int pacjobRejectAndReturnToSender;

    @SerializedName("pac_job_work_type_name")
    String workTypeName;
    /**
     * convertToPacJob and parse do not map this field, so its value is lost on a round trip
     * through PacJob.
     */
    @SerializedName("customer_name")
    String customerNameMain;

    /**
     * The four zone fields and productTotal are in the same position: they are set only from JSON
     * or a parcel, never from PacJob.
     */
    @SerializedName("zone_detail")
    String zoneDetail;
    @SerializedName("zone_point")
    String zonePoint;
    @SerializedName("zone_name")
    String zoneName;
    @SerializedName("zone_zip_code")
    int zoneZipCode;

    /**
     * A count held on its own; no code here compares it with the size of pacjobProductList.
     */
    @SerializedName("product_total")
    int productTotal;

    /**
     * Held as a String exactly as the JSON supplies it; nothing here parses it as a number.
     */
    @SerializedName("pac_jobcol_milage_checkout")
    String mileageCheckOut;

    /**
     * Stored as an int flag; isOnLineHaul() reads 1 as true and every other value as false.
     */
    @SerializedName("pac_job_is_on_line_haul")
    int isOnLineHaul;

    /**
     * Null when the key is absent; the Parcelable wrapper writes null as -1 and restores it as
     * null, not as an empty list.
     */
    @SerializedName("pac_job_product")
    List<PacJobProduct> pacjobProductList;

    /**
     * isCOD calls through this reference directly, so it must be set before that call.
     */
    @SerializedName("pac_job_payment")
    PacJobPayment pacJobPayment;

    public int getPacId() {
        return pacId;
    }

    public void setPacId(int pacId) {
        this.pacId = pacId;
    }

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public int getJobMode() {
        return jobMode;
    }

    public void setJobMode(int jobMode) {
        this.jobMode = jobMode;
    }

    public int getJobModeCondition() {
        return jobModeCondition;
    }

    public void setJobModeCondition(int jobModeCondition) {
        this.jobModeCondition = jobModeCondition;
    }

    public String getJobModeName() {
        return jobModeName;
    }

    public void setJobModeName(String jobModeName) {
        this.jobModeName = jobModeName;
    }

    public String getJobModeConditionName() {
        return jobModeConditionName;
    }

    public void setJobModeConditionName(String jobModeConditionName) {
        this.jobModeConditionName = jobModeConditionName;
    }

    public int getOwnerBusinessType() {
        return ownerBusinessType;
    }

    public void setOwnerBusinessType(int ownerBusinessType) {
        this.ownerBusinessType = ownerBusinessType;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getHubId() {
        return hubId;
    }

    public void setHubId(int hubId) {
        this.hubId = hubId;
    }

    public int getZipCode() {
        return zipCode;
    }

    public void setZipCode(int zipCode) {
        this.zipCode = zipCode;
    }

    public String getWorkName() {
        return workName;
    }

    public void setWorkName(String workName) {
        this.workName = workName;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getShipmentNo() {
        return shipmentNo;
    }

    public void setShipmentNo(String shipmentNo) {
        this.shipmentNo = shipmentNo;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactTel() {
        return contactTel;
    }

    public void setContactTel(String contactTel) {
        this.contactTel = contactTel;
    }

    public String getCustomerFax() {
        return customerFax;
    }

    public void setCustomerFax(String customerFax) {
        this.customerFax = customerFax;
    }

    public String getCustomerSendDocs() {
        return customerSendDocs;
    }

    public void setCustomerSendDocs(String customerSendDocs) {
        this.customerSendDocs = customerSendDocs;
    }

    public String getTransportOrderNo() {
        return transportOrderNo;
    }

    public void setTransportOrderNo(String transportOrderNo) {
        this.transportOrderNo = transportOrderNo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Date getSignatureDriverDate() {
        return signatureDriverDate;
    }

    public void setSignatureDriverDate(Date signatureDriverDate) {
        this.signatureDriverDate = signatureDriverDate;
    }

    public String getSignatureReceiverName() {
        return signatureReceiverName;
    }

    public void setSignatureReceiverName(String signatureReceiverName) {
        this.signatureReceiverName = signatureReceiverName;
    }

    public Date getSignatureSenderDate() {
        return signatureSenderDate;
    }

    public void setSignatureSenderDate(Date signatureSenderDate) {
        this.signatureSenderDate = signatureSenderDate;
    }

    public Date getSignatureReceiverDate() {
        return signatureReceiverDate;
    }

    public void setSignatureReceiverDate(Date signatureReceiverDate) {
        this.signatureReceiverDate = signatureReceiverDate;
    }

    public int getCheckoutLog() {
        return checkoutLog;
    }

    public void setCheckoutLog(int checkoutLog) {
        this.checkoutLog = checkoutLog;
    }

    public int getPacjobRejectAndReturnToSender() {
        return pacjobRejectAndReturnToSender;
    }

    public void setPacjobRejectAndReturnToSender(int pacjobRejectAndReturnToSender) {
        this.pacjobRejectAndReturnToSender = pacjobRejectAndReturnToSender;
    }

    public String getWorkTypeName() {
        return workTypeName;
    }

    public void setWorkTypeName(String workTypeName) {
        this.workTypeName = workTypeName;
    }

    public String getCustomerNameMain() {
        return customerNameMain;
    }

    public void setCustomerNameMain(String customerNameMain) {
        this.customerNameMain = customerNameMain;
    }

    public String getZoneDetail() {
        return zoneDetail;
    }

    public void setZoneDetail(String zoneDetail) {
        this.zoneDetail = zoneDetail;
    }

    public String getZonePoint() {
        return zonePoint;
    }

    public void setZonePoint(String zonePoint) {
        this.zonePoint = zonePoint;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public int getZoneZipCode() {
        return zoneZipCode;
    }

    public void setZoneZipCode(int zoneZipCode) {
        this.zoneZipCode = zoneZipCode;
    }

    public int getProductTotal() {
        return productTotal;
    }

    public void setProductTotal(int productTotal) {
        this.productTotal = productTotal;
    }

    public String getMileageCheckOut() {
        return mileageCheckOut;
    }

    public void setMileageCheckOut(String mileageCheckOut) {
        this.mileageCheckOut = mileageCheckOut;
    }

    public List<PacJobProduct> getPacjobProductList() {
        return pacjobProductList;
    }

    public void setPacjobProductList(List<PacJobProduct> pacjobProductList) {
        this.pacjobProductList = pacjobProductList;
    }

    public PacJobPayment getPacJobPayment() {
        return pacJobPayment;
    }

    public void setPacJobPayment(PacJobPayment pacJobPayment) {
        this.pacJobPayment = pacJobPayment;
    }

    /**
     * True only when getPaymentTypeCode returns exactly COD, case included, so "cod" or a null
     * code gives false. The payment itself must be non-null, because its getter is called
     * directly.
     */
    public boolean isCOD() {
        return "COD".equals(getPacJobPayment().getPaymentTypeCode());
    }

    public boolean isOnLineHaul() {
        // Only exactly 1 counts: 1 gives true, while 0, 2 or -1 give false.
        return isOnLineHaul == 1 ? true : false;
    }

    /**
     * Returns the raw int, which convertToPacJob and parse pass along as it is.
     */
    public int getIsOnLineHaul() {
        return isOnLineHaul;
    }

    public void setIsOnLineHaul(int isOnLineHaul) {
        this.isOnLineHaul = isOnLineHaul;
    }

    /**
     * Builds a new PacJob and passes each shared field to its setter in turn. The six fields it
     * leaves out (customerNameMain, zoneDetail, zonePoint, zoneName, zoneZipCode, productTotal)
     * are dropped, so a job sent through convertToPacJob and back through parse returns with those
     * at 0 or null.
     */
    public PacJob convertToPacJob() {
        PacJob pacJob = new PacJob();

        pacJob.setPacId(this.pacId);
        pacJob.setObjectId(this.objectId);
        pacJob.setJobMode(this.jobMode);
        pacJob.setJobModeCondition(this.jobModeCondition);
        pacJob.setJobModeName(this.jobModeName);
        pacJob.setJobModeConditionName(this.jobModeConditionName);
        pacJob.setOwner(this.owner);
        pacJob.setOwnerBusinessType(this.ownerBusinessType);
        pacJob.setOwnerName(this.ownerName);
        pacJob.setOrderNo(this.orderNo);
        pacJob.setHubId(this.hubId);
        pacJob.setZipCode(this.zipCode);
        pacJob.setWorkName(this.workName);
        pacJob.setCarType(this.carType);
        pacJob.setShipmentNo(this.shipmentNo);
        pacJob.setCustomerId(this.customerId);
        pacJob.setCustomerName(this.customerName);
        pacJob.setContactName(this.contactName);
        pacJob.setContactTel(this.contactTel);
        pacJob.setCustomerFax(this.customerFax);
        pacJob.setCustomerSendDocs(this.customerSendDocs);
        pacJob.setTransportOrderNo(this.transportOrderNo);
        pacJob.setStatus(this.status);
        pacJob.setSignatureDriverDate(this.signatureDriverDate);
        pacJob.setSignatureSenderDate(this.signatureSenderDate);
        pacJob.setSignatureReceiverDate(this.signatureReceiverDate);
        pacJob.setSignatureReceiverName(this.signatureReceiverName);
        pacJob.setCheckoutLog(this.checkoutLog);
        pacJob.setPacjobRejectAndReturnToSender(this.pacjobRejectAndReturnToSender);
        pacJob.setWorkTypeName(this.workTypeName);
        pacJob.setMileageCheckOut(this.mileageCheckOut);
        pacJob.setPacjobProductList(this.pacjobProductList);
        pacJob.setPacJobPayment(this.pacJobPayment);
        pacJob.setIsOnLineHaul(this.isOnLineHaul);

        return pacJob;
    }

    /**
     * Maps back from PacJob over the same 34 fields that convertToPacJob sets. A null argument is
     * not an error: it yields a fresh model with every field at its default, 0 for ints and null
     * for references.
     */
    public static PacJobForInTrip parse(PacJob pacJob) {
        PacJobForInTrip model = new PacJobForInTrip();
        // Without this guard a null PacJob would throw on the first getter. With it, callers can
        // only tell an empty result apart by its defaults, such as pacId 0.
        if(pacJob != null) {
            model.setPacId(pacJob.getPacId());
            model.setObjectId(pacJob.getObjectId());
            model.setJobMode(pacJob.getJobMode());
            model.setJobModeCondition(pacJob.getJobModeCondition());
            model.setJobModeName(pacJob.getJobModeName());
            model.setJobModeConditionName(pacJob.getJobModeConditionName());
            model.setOwnerBusinessType(pacJob.getOwnerBusinessType());
            model.setOwner(pacJob.getOwner());
            model.setOwnerName(pacJob.getOwnerName());
            model.setOrderNo(pacJob.getOrderNo());
            model.setHubId(pacJob.getHubId());
            model.setZipCode(pacJob.getZipCode());
            model.setWorkName(pacJob.getWorkName());
            model.setCarType(pacJob.getCarType());
            model.setShipmentNo(pacJob.getShipmentNo());
            model.setCustomerId(pacJob.getCustomerId());
            model.setCustomerName(pacJob.getCustomerName());
            model.setContactName(pacJob.getContactName());
            model.setContactTel(pacJob.getContactTel());
            model.setCustomerFax(pacJob.getCustomerFax());
            model.setCustomerSendDocs(pacJob.getCustomerSendDocs());
            model.setTransportOrderNo(pacJob.getTransportOrderNo());
            model.setStatus(pacJob.getStatus());
            model.setSignatureDriverDate(pacJob.getSignatureDriverDate());
            model.setSignatureSenderDate(pacJob.getSignatureSenderDate());
            model.setSignatureReceiverDate(pacJob.getSignatureReceiverDate());
            model.setSignatureReceiverName(pacJob.getSignatureReceiverName());
            model.setCheckoutLog(pacJob.getCheckoutLog());
            model.setPacjobRejectAndReturnToSender(pacJob.getPacjobRejectAndReturnToSender());
            model.setWorkTypeName(pacJob.getWorkTypeName());
            model.setMileageCheckOut(pacJob.getMileageCheckOut());
            // If PacJob's payment getter returns null, calling isCOD on the result throws, because
            // isCOD calls the payment's getter directly.
            model.setPacJobPayment(pacJob.getPacJobPayment());
            model.setPacjobProductList(pacJob.getPacjobProductList());
            model.setIsOnLineHaul(pacJob.getIsOnLineHaul());

        }
        return model;
    }

}
