/*
 * Holds one job record as read from JSON: Gson maps each key onto a field through SerializedName,
 * and Parceler's @Parcel annotation ties the class to PacJob$$Parcelable for moving it through an
 * Android Parcel. The constants name integer and string codes; PACJOB_TYPE_* are tested against
 * pacJobType, and PAYMENT_TYPE_CODE_COD is compared with the payment's type code. Most members are
 * plain getters and setters over package-private fields. The boolean helpers at the end turn
 * integer or string codes into flags. Nested payment, customer and address objects and the lists
 * hold further model objects, and they stay null until JSON, a setter or the parcel reader fills
 * them.
 */
package dev.ttx.api.model;

import java.util.Date;
import java.util.List;

/**
 * PacJob$$Parcelable reads and writes these fields directly by name and builds instances with new
 * PacJob(). The class therefore needs a no-argument constructor, and its fields must stay
 * reachable from the same package.
 */
@org.parceler.Parcel
public class PacJob {


    /**
     * status holds one of these codes, but nothing in this class checks that a stored value is
     * among them.
     */
    public final static int STATUS_NEW = 0;  // new job
    public final static int STATUS_IN_HUB = 1;  // in hub(any hub)
    public final static int STATUS_IN_CAR = 2;  // in car and in process delivery

    public final static int STATUS_WAIT_RETURN_HUB_AND_RETURN_TO_SENDER = 3;
    public final static int STATUS_WAIT_RETURN_TO_SENDER =4;
    public final static int STATUS_WAIT_RETURN_HUB_AND_RESEND_NEXT_DAY = 5;
    public final static int STATUS_CLOSED = 98;
    public final static int STATUS_CANCEL = 99;

    /**
     * These are integer codes, separate from PAYMENT_TYPE_CODE_COD, which is the string that isCOD
     * compares against the payment type code.
     */
    public final static int COD_PAYMENT_CASH = 1;
    public final static int COD_PAYMENT_TRANSFER = 2;

    /**
     * The pick-back and level-district conditions share the value 1. A stored jobModeCondition of
     * 1 therefore matches either constant, and the field alone cannot tell them apart.
     */
    public final static int JOB_MODE_CONDITION_VENDOR_SEND_TO_HUB = 0;
    public final static int JOB_MODE_CONDITION_PICK_BACK = 1;
    public final static int JOB_MODE_CONDITION_LEVEL_DISTRICT = 1;  // shared with pickback
    public final static int JOB_MODE_CONDITION_RECEIVE_AT_VENDOR = 2;
    
    /**
     * Unlike the condition codes, these codes start at 1, so a jobMode left at the int default 0
     * matches none of them.
     */
    public final static int JOB_MODE_RECEIVE_ON_VENDOR_LOCATION = 1;
    public final static int JOB_MODE_VENDOR_SEND_TO_HUB = 2;
    public final static int JOB_MODE_HUB_TO_HUB = 3;

    public final static String PACJOB_VIEW_DOC_TYPE_BASE64 = "S";
    public final static String PACJOB_VIEW_DOC_TYPE_FILE = "F";

    /**
     * isOneDest and isMultiDest compare pacJobType against these two codes.
     */
    public final static int PACJOB_TYPE_ONE_DEST = 0;
    public final static int PACJOB_TYPE_MULTI_DEST = 1;
    /**
     * 0 is also the int default, so a job whose JSON omits pac_job_owner_business_type reads as
     * OWNER_BUSINESS_TYPE_B2C.
     */
    public final static int OWNER_BUSINESS_TYPE_B2C = 0;
    public final static int OWNER_BUSINESS_TYPE_C2C_L = 1;
    /**
     * isCOD compares against this string with equals, so the match is case-sensitive.
     */
    public static final String PAYMENT_TYPE_CODE_COD = "COD" ;

    /**
     * The JSON keys come from SerializedName, not from field names. Renaming a field leaves JSON
     * parsing alone but needs the same rename in PacJob$$Parcelable, which refers to every field
     * by name. Changing an annotation value changes which JSON key fills the field.
     */
    @com.google.gson.annotations.SerializedName("pac_id")
    int pacId;

    @com.google.gson.annotations.SerializedName("object_id")
    int objectId;

    @com.google.gson.annotations.SerializedName("pac_job_mode")
    int jobMode;

    @com.google.gson.annotations.SerializedName("pac_job_reject_and_return_to_sender")
    int pacjobRejectAndReturnToSender;

    @com.google.gson.annotations.SerializedName("pac_job_mode_condition")
    int jobModeCondition;


    @com.google.gson.annotations.SerializedName("pac_job_mode_name")
    String jobModeName;

    @com.google.gson.annotations.SerializedName("pac_job_mode_condition_name")
    String jobModeConditionName;


    @com.google.gson.annotations.SerializedName("pac_job_vendor_type")
    int vendorType;

    @com.google.gson.annotations.SerializedName("pac_job_owner_username")
    String owner;

    @com.google.gson.annotations.SerializedName("pac_job_owner_name")
    String ownerName;


    @com.google.gson.annotations.SerializedName("pac_job_status")
    int status;


    @com.google.gson.annotations.SerializedName("pac_job_type")
    int pacJobType;   // 0 = same dest 1 = trip

    @com.google.gson.annotations.SerializedName("pac_job_hub_id")
    int hubId;


    @com.google.gson.annotations.SerializedName("pac_job_zip_code")
    int zipCode;  // zip code for user when create job

    @com.google.gson.annotations.SerializedName("pac_job_workname")
    String workName;

    @com.google.gson.annotations.SerializedName("pac_job_work_type_name")
    String workTypeName;

    @com.google.gson.annotations.SerializedName("pac_jobcol_AddressReceived")
    String addressReceived;

    @com.google.gson.annotations.SerializedName("pac_jobcol_AddressDelivery")
    String addressDelivery;

    @com.google.gson.annotations.SerializedName("pac_jobcol_ReceivedId")
    int receivedId;

    @com.google.gson.annotations.SerializedName("pac_jobcol_carType")
    String carType;

    @com.google.gson.annotations.SerializedName("pac_jobcol_Username")
    String username;


    @com.google.gson.annotations.SerializedName("pac_jobcol_DriverName")
    String driverName;

    @com.google.gson.annotations.SerializedName("pac_jobcol_LicensePlate")
    String licensePlate;

    @com.google.gson.annotations.SerializedName("pac_jobcol_TransportOrderNo")
    String transportOrderNo;

    /**
     * The JSON key for this field does not match its name, so search by the key when tracing where
     * orderNo is filled.
     */
    @com.google.gson.annotations.SerializedName("pac_jobcol_RentalNo")
    String orderNo;

    @com.google.gson.annotations.SerializedName("pac_jobcol_ShipmentNo")
    String shipmentNo;

    @com.google.gson.annotations.SerializedName("pac_jobcol_BatchNo")
    String batchNo;


    @com.google.gson.annotations.SerializedName("pac_jobcol_CustomerId")
    int customerId;

    @com.google.gson.annotations.SerializedName("pac_jobcol_CustomerName")
    String customerName;

    @com.google.gson.annotations.SerializedName("pac_jobcol_ContactName")
    String contactName;

    @com.google.gson.annotations.SerializedName("pac_jobcol_ContactTel")
    String contactTel;

    @com.google.gson.annotations.SerializedName("pac_jobcol_CustomerEmail")
    String customerEmail;

    @com.google.gson.annotations.SerializedName("pac_jobcol_CustomerFax")
    String customerFax;

    @com.google.gson.annotations.SerializedName("pac_jobcol_CustomerSendDocs")
    String customerSendDocs;

    @com.google.gson.annotations.SerializedName("pac_jobcol_Company")
    String company;

    @com.google.gson.annotations.SerializedName("pac_jobcol_SignatureReceiverName")
    String signatureReceiverName;

    @com.google.gson.annotations.SerializedName("pac_jobcol_Pieces")
    String pieces;

    /**
     * Weight and the money fields below are doubles. They are carried through the parcel with
     * writeDouble and readDouble, and no rounding is applied anywhere in this class.
     */
    @com.google.gson.annotations.SerializedName("pac_jobcol_Weight")
    double weight;

    @com.google.gson.annotations.SerializedName("pac_jobcol_Expressway")
    double expressWay; // ค่าทางด่วน

    @com.google.gson.annotations.SerializedName("pac_jobcol_PoliceCharge")
    double policeCharge; //  ค่าปรับจราจร

    @com.google.gson.annotations.SerializedName("pac_jobcol_jobprice")
    double jobPrice; // ราคางาน

    @com.google.gson.annotations.SerializedName("pac_jobcol_wage")
    double wage; // ค่าแรง

    @com.google.gson.annotations.SerializedName("pac_jobcol_dropPointPrice")
    double dropPointPrice; // ค่าจุดขนส่ง


    @com.google.gson.annotations.SerializedName("pac_jobcol_earnings_estimate")
    double driverEarningsEstimate;  // รายได้



    @com.google.gson.annotations.SerializedName("pac_jobcol_Dimension")
    String dimension;

    @com.google.gson.annotations.SerializedName("pac_jobcol_GoodDescription")
    String goodDescription;

    @com.google.gson.annotations.SerializedName("pac_jobcol_Assign")
    String assign;


    @com.google.gson.annotations.SerializedName("pac_jobcol_Remark")
    String remark;

    @com.google.gson.annotations.SerializedName("pac_jobcol_productName")
    String productName;

    @com.google.gson.annotations.SerializedName("pac_jobcol_Remark_confirm")
    int remarkConfirm;


    /**
     * Gson parses these with whatever date handling its instance is built with, and the parcel
     * wrapper carries them as Serializable.
     */
    @com.google.gson.annotations.SerializedName("pac_jobcol_OrderDate")
    Date orderDate;

    @com.google.gson.annotations.SerializedName("pac_jobcol_SignatureDriverDate")
    Date signatureDriverDate;

    @com.google.gson.annotations.SerializedName("pac_jobcol_SignatureSenderDate")
    Date signatureSenderDate;

    @com.google.gson.annotations.SerializedName("pac_jobcol_SignatureReceiverDate")
    Date signatureReceiverDate;


    @com.google.gson.annotations.SerializedName("pac_jobcol_AddDate")
    Date pacjobAddDate;

    @com.google.gson.annotations.SerializedName("pac_jobcol_AddBy")
    String pacjobAddBy;



    @com.google.gson.annotations.SerializedName("pac_job_object_name")
    String objectName;

    @com.google.gson.annotations.SerializedName("pac_job_object_driver_name")
    String objectDriverName;

    /**
     * List fields stay null until filled. The parcel wrapper keeps null apart from empty, so
     * iterating a list without a null check can throw after either JSON or parcel input.
     */
    @com.google.gson.annotations.SerializedName("pac_job_attachment")
    List<PacJobAttach> pacjobAttach;

    @com.google.gson.annotations.SerializedName("pac_job_option")
    List<PacJobOption> pacjobOptionList;

    @com.google.gson.annotations.SerializedName("pac_job_option_value")
    List<PacJobOptionValue> pacjobOptionValueList;


    @com.google.gson.annotations.SerializedName("pac_job_object_last_position")
    String objectLastPosition;

    @com.google.gson.annotations.SerializedName("pac_job_object_last_time")
    Date objectLastTime;

    @com.google.gson.annotations.SerializedName("pac_job_object_imei")
    String objectIMEI;

    @com.google.gson.annotations.SerializedName("pac_jobcol_checkout_log")
    int checkoutLog;

    @com.google.gson.annotations.SerializedName("pac_jobcol_milage_checkout")
    String mileageCheckOut;


    /**
     * isTransferBetweenVehicleJob reads this field as its flag.
     */
    @com.google.gson.annotations.SerializedName("pac_job_is_received")
    int isReceived ; // 0 = no 1 = yes


    @com.google.gson.annotations.SerializedName("pac_jobcol_LicensePlateTrailer")
    String licensePlateTrailer;






    /**
     * isOnLineHaul() reads this field as a flag. The method shares the field's name, which Java
     * allows because fields and methods are looked up separately.
     */
    @com.google.gson.annotations.SerializedName("pac_job_is_on_line_haul")
    int isOnLineHaul ;  // center to center job


    /**
     * Unlike its neighbours, this field has no SerializedName, so its JSON key is not pinned here
     * and follows whatever field naming the Gson instance uses.
     */
    VehicleLastAddress  vehicleLastAddress;

    @com.google.gson.annotations.SerializedName("pac_job_oil_ticket")
    List<PacJobOilTicket> pacjobOilTicketList;

    @com.google.gson.annotations.SerializedName("pac_job_product")
    List<PacJobProduct> pacjobProductList;


    @com.google.gson.annotations.SerializedName("pac_job_direction")
    List<PacJobDirection> pacjobDirection;


    /**
     * isCOD reads the payment type code from this object, and a null payment makes isCOD false.
     */
    @com.google.gson.annotations.SerializedName("pac_job_payment")
    PacJobPayment pacJobPayment;


    @com.google.gson.annotations.SerializedName("pac_job_reject_remark_value")
    List<PacJobRejectRemarkValue> pacJobRejectRemarkValueList;

    @com.google.gson.annotations.SerializedName("pac_job_vender_inv")
    String vendorInv;


    @com.google.gson.annotations.SerializedName("pac_job_zone")
    List<PacJobZone> pacjobZone;


    @com.google.gson.annotations.SerializedName("pac_job_customer")
    PacJobCustomer pacjobCustomer;

    @com.google.gson.annotations.SerializedName("pac_job_owner_business_type")
    int ownerBusinessType;

    /**
     * Getters return the stored value or reference as it is, and setters assign without checks.
     * For list and nested object fields, the caller shares the same object the job holds.
     */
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

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public int getOwnerBusinessType() {
        return ownerBusinessType;
    }

    public void setOwnerBusinessType(int ownerBusinessType) {
        this.ownerBusinessType = ownerBusinessType;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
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

    public int getPacJobType() {
        return pacJobType;
    }

    public void setPacJobType(int pacJobType) {
        this.pacJobType = pacJobType;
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

    public String getLicensePlateTrailer() {
        return licensePlateTrailer;
    }

    public void setLicensePlateTrailer(String licensePlateTrailer) {
        this.licensePlateTrailer = licensePlateTrailer;
    }

    public String getDriverName() {
        return driverName;
    }


    public void setDriverName(String driverName) {
        this.driverName = driverName;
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

    public String getCustomerEmail() {
        return customerEmail;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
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


    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getJobPrice() {
        return jobPrice;
    }

    public void setJobPrice(double jobPrice) {
        this.jobPrice = jobPrice;
    }

    public double getWage() {
        return wage;
    }

    public void setWage(double wage) {
        this.wage = wage;
    }

    public double getExpressWay() {
        return expressWay;
    }

    public void setExpressWay(double expressWay) {
        this.expressWay = expressWay;
    }

    public double getPoliceCharge() {
        return policeCharge;
    }

    public void setPoliceCharge(double policeCharge) {
        this.policeCharge = policeCharge;
    }

    public double getDropPointPrice() {
        return dropPointPrice;
    }

    public void setDropPointPrice(double dropPointPrice) {
        this.dropPointPrice = dropPointPrice;
    }

    public String getDimension() {
        return dimension;
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }


    public String getGoodDescription() {
        return goodDescription;
    }

    public void setGoodDescription(String goodDescription) {
        this.goodDescription = goodDescription;
    }



    public String getLicensePlate() {
        return licensePlate;
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public int getReceivedId() {
        return receivedId;
    }

    public void setReceivedId(int receivedId) {
        this.receivedId = receivedId;
    }

    public String getAddressReceived() {
        return addressReceived;
    }

    public void setAddressReceived(String addressReceived) {
        this.addressReceived = addressReceived;
    }

    public String getAddressDelivery() {
        return addressDelivery;
    }

    public void setAddressDelivery(String addressDelivery) {
        this.addressDelivery = addressDelivery;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getRemarkConfirm() {
        return remarkConfirm;
    }

    public void setRemarkConfirm(int remarkConfirm) {
        this.remarkConfirm = remarkConfirm;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAssign() {
        return assign;
    }

    public void setAssign(String assign) {
        this.assign = assign;
    }

    public String getPieces() {
        return pieces;
    }

    public void setPieces(String pieces) {
        this.pieces = pieces;
    }

    public Date getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(Date orderDate) {
        this.orderDate = orderDate;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Accepts any int, including values outside the STATUS_* codes.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getVendorType() {
        return vendorType;
    }

    public void setVendorType(int vendorType) {
        this.vendorType = vendorType;
    }

    public Date getSignatureDriverDate() {
        return signatureDriverDate;
    }

    public void setSignatureDriverDate(Date signatureDriverDate) {
        this.signatureDriverDate = signatureDriverDate;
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

    public String getSignatureReceiverName() {
        return signatureReceiverName;
    }

    public void setSignatureReceiverName(String signatureReceiverName) {
        this.signatureReceiverName = signatureReceiverName;
    }

    /**
     * Returns the job's own list, so adding or removing zones through it changes this job and is
     * seen by the next parcel write.
     */
    public List<PacJobZone> getPacjobZone() {
        return pacjobZone;
    }

    public void setPacjobZone(List<PacJobZone> pacjobZone) {
        this.pacjobZone = pacjobZone;
    }

    public List<PacJobDirection> getPacjobDirection() {
        return pacjobDirection;
    }


    public void setPacjobDirection(List<PacJobDirection> pacjobDirection) {
        this.pacjobDirection = pacjobDirection;
    }

    public PacJobCustomer getPacjobCustomer() {
        return pacjobCustomer;
    }

    public void setPacjobCustomer(PacJobCustomer pacjobCustomer) {
        this.pacjobCustomer = pacjobCustomer;
    }


    public Date getPacjobAddDate() {
        return pacjobAddDate;
    }

    public void setPacjobAddDate(Date pacjobAddDate) {
        this.pacjobAddDate = pacjobAddDate;
    }

    public String getPacjobAddBy() {
        return pacjobAddBy;
    }

    public void setPacjobAddBy(String pacjobAddBy) {
        this.pacjobAddBy = pacjobAddBy;
    }


    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getObjectDriverName() {
        return objectDriverName;
    }

    public void setObjectDriverName(String objectDriverName) {
        this.objectDriverName = objectDriverName;
    }

    public List<PacJobAttach> getPacjobAttach() {
        return pacjobAttach;
    }

    public void setPacjobAttach(List<PacJobAttach> pacjobAttach) {
        this.pacjobAttach = pacjobAttach;
    }

    public List<PacJobOption> getPacjobOptionList() {
        return pacjobOptionList;
    }

    public void setPacjobOptionList(List<PacJobOption> pacjobOptionList) {
        this.pacjobOptionList = pacjobOptionList;
    }

    public List<PacJobOptionValue> getPacjobOptionValueList() {
        return pacjobOptionValueList;
    }

    public void setPacjobOptionValueList(List<PacJobOptionValue> pacjobOptionValueList) {
        this.pacjobOptionValueList = pacjobOptionValueList;
    }

    public String getObjectLastPosition() {
        return objectLastPosition;
    }

    public void setObjectLastPosition(String objectLastPosition) {
        this.objectLastPosition = objectLastPosition;
    }

    public Date getObjectLastTime() {
        return objectLastTime;
    }

    public void setObjectLastTime(Date objectLastTime) {
        this.objectLastTime = objectLastTime;
    }

    public String getObjectIMEI() {
        return objectIMEI;
    }

    public void setObjectIMEI(String objectIMEI) {
        this.objectIMEI = objectIMEI;
    }

    public int getCheckoutLog() {
        return checkoutLog;
    }

    public void setCheckoutLog(int checkoutLog) {
        this.checkoutLog = checkoutLog;
    }

    public String getMileageCheckOut() {
        return mileageCheckOut;
    }

    public void setMileageCheckOut(String mileageCheckOut) {
        this.mileageCheckOut = mileageCheckOut;
    }

    public List<PacJobOilTicket> getPacjobOilTicketList() {
        return pacjobOilTicketList;
    }

    public void setPacjobOilTicketList(List<PacJobOilTicket> pacjobOilTicketList) {
        this.pacjobOilTicketList = pacjobOilTicketList;
    }




    public double getDriverEarningsEstimate() {
        return driverEarningsEstimate;
    }

    public void setDriverEarningsEstimate(double driverEarningsEstimate) {
        this.driverEarningsEstimate = driverEarningsEstimate;
    }

    public String getWorkTypeName() {
        return workTypeName;
    }

    public void setWorkTypeName(String workTypeName) {
        this.workTypeName = workTypeName;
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

    /**
     * Replacing or clearing the payment changes what isCOD reports, and null makes it false.
     */
    public void setPacJobPayment(PacJobPayment pacJobPayment) {
        this.pacJobPayment = pacJobPayment;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getVendorInv() {
        return vendorInv;
    }

    public void setVendorInv(String vendorInv) {
        this.vendorInv = vendorInv;
    }

    public List<PacJobRejectRemarkValue> getPacJobRejectRemarkValueList() {
        return pacJobRejectRemarkValueList;
    }

    public void setPacJobRejectRemarkValueList(List<PacJobRejectRemarkValue> pacJobRejectRemarkValueList) {
        this.pacJobRejectRemarkValueList = pacJobRejectRemarkValueList;
    }


    public int getPacjobRejectAndReturnToSender() {
        return pacjobRejectAndReturnToSender;
    }

    public void setPacjobRejectAndReturnToSender(int pacjobRejectAndReturnToSender) {
        this.pacjobRejectAndReturnToSender = pacjobRejectAndReturnToSender;
    }

    /**
     * True only when pacJobType is 1. Together with isOneDest, a value outside 0 and 1, such as 2,
     * makes both methods false, so callers cannot treat them as opposites.
     */
    public boolean isMultiDest() {
        return getPacJobType() == PACJOB_TYPE_MULTI_DEST;
    }

    /**
     * True only for pacJobType 0, which is also the default for a job whose type was never set.
     */
    public boolean isOneDest() {
        return getPacJobType() == PACJOB_TYPE_ONE_DEST;
    }

    public VehicleLastAddress getVehicleLastAddress() {
        return vehicleLastAddress;
    }

    public void setVehicleLastAddress(VehicleLastAddress vehicleLastAddress) {
        this.vehicleLastAddress = vehicleLastAddress;
    }



    /**
     * A null payment gives false without reading further. Otherwise the constant goes first in
     * equals, so a null type code also gives false instead of throwing. The match is exact: "COD"
     * gives true, while "cod" or "COD " give false.
     */
    public boolean isCOD(){
        if(getPacJobPayment()!=null) {
            return PAYMENT_TYPE_CODE_COD.equals(getPacJobPayment().getPaymentTypeCode());
        }
        return false;
    }

    /**
     * Only the exact value 1 counts, so 0, 2 or -1 all give false; getIsOnLineHaul returns the raw
     * code for callers that need it.
     */
    public boolean isOnLineHaul(){
        return  isOnLineHaul==1;
    }

    public int getIsOnLineHaul() {
        return isOnLineHaul;
    }

    /**
     * Accepts any int, and only 1 later makes isOnLineHaul() true.
     */
    public void setIsOnLineHaul(int isOnLineHaul) {
        this.isOnLineHaul = isOnLineHaul;
    }

    public int getIsReceived() {
        return isReceived;
    }

    /**
     * Accepts any int, and only 1 later makes isTransferBetweenVehicleJob() true.
     */
    public void setIsReceived(int isReceived) {
        this.isReceived = isReceived;
    }

    /**
     * Reads the isReceived flag under another name and is true only when isReceived is exactly 1.
     * Any other value, including the default 0 of a job whose JSON omits pac_job_is_received,
     * gives false.
     */
    public boolean isTransferBetweenVehicleJob(){
        return isReceived==1;
    }
}
