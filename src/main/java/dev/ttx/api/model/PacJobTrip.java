/*
 * Holds one trip record. Its fields map to JSON keys through Gson's SerializedName and can be
 * copied into an Android Parcel by Parceler; the class is also Java-serializable. The fields are
 * package-private, so PacJobTrip$$Parcelable in the same package reads and assigns them directly
 * instead of going through the accessors. Besides plain getters and setters, two methods move
 * product data between the nested detail list and a flat list. generatePacJobTripProductList
 * flattens the products out of each detail's pac job. mergePacJobTripProductList groups a flat
 * list by pac id and writes each group back onto the details with that id.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.parceler.Parcel;

@Parcel
public class PacJobTrip implements Serializable {

    /**
     * These status codes are plain ints. STATUS_CHECKED and STATUS_ACTIVE both equal 1, so a
     * comparison against either constant gives the same result.
     */
    public static final int STATUS_INACTIVE = 0;

    public static final int STATUS_CHECKED = 1;

    public static final int STATUS_ACTIVE = 1;

    /**
     * Gson maps each annotated JSON key to the field below it. Primitive fields such as this one
     * keep 0 when the key is absent, because the object starts from the no-arg constructor.
     */
    @SerializedName("rt_id")
    int id;
    @SerializedName("rt_no")
    String no;

    @SerializedName("hub_id")
    int hubId;

    @SerializedName("object_id")
    int objectId;

    @SerializedName("object_type")
    int objectType;

    @SerializedName("object_name")
    String objectName;

    @SerializedName("object_last_position")
    String objectLastPosition;

    @SerializedName("object_last_time")
    Date objectLastTime;

    @SerializedName("object_IMEI")
    String objectIMEI;

    @SerializedName("object_driver")
    String objectDriver;

    @SerializedName("rt_signature_confirm_job_date")
    Date signatureConfirmJobDate;

    @SerializedName("rt_signature_sender_date")
    Date signatureSenderDate;

    @SerializedName("rt_work_start_time")
    Date workStartTime;

    /**
     * This is a boxed Double, unlike the primitive double fields, so null can stand for a missing
     * mileage. Because of that, the parcel format writes an extra marker before the value.
     */
    @SerializedName("rt_work_start_mileage")
    Double workStartMileage;

    @SerializedName("rt_work_start_latlng")
    String workStartLatLng;

    @SerializedName("rt_work_start_by")
    String workStartBy;

    @SerializedName("rt_work_end_time")
    Date workEndTime;

    @SerializedName("rt_work_end_mileage")
    Double workEndMileage;

    @SerializedName("rt_work_end_latlng")
    String workEndLatLng;

    @SerializedName("rt_work_end_by")
    String workEndBy;

    @SerializedName("rt_work_remark")
    String workRemark;

    @SerializedName("rt_hub_check_by")
    String hubCheckBy;

    @SerializedName("rt_hub_check_time")
    Date hubCheckTime;

    @SerializedName("rt_hub_check_signature_path")
    String hubCheckSignaturePath;

    /**
     * The hub check mileages are boxed for the same reason, and each one gets its own null marker
     * in the parcel.
     */
    @SerializedName("rt_hub_check_start_mileage")
    Double hubCheckMileageStart;

    @SerializedName("rt_hub_check_end_mileage")
    Double hubCheckMileageEnd;

    @SerializedName("rt_hub_check_remark")
    String hubCheckRemark;

    /**
     * This is a plain int, and nothing in this class restricts it to the declared status
     * constants.
     */
    @SerializedName("rt_check_status")
    int checkStatus;

    /**
     * As a primitive double, a missing JSON value leaves 0.0 here, and the parcel writes it
     * unconditionally.
     */
    @SerializedName("rt_distance")
    double distance;

    @SerializedName("rt_trip_price")
    double tripPrice;

    @SerializedName("product_total_price")
    double totalProductPrice;

    @SerializedName("created_date")
    Date createdDate;

    /**
     * Also a plain int, set by Gson or setActiveStatus with no range check.
     */
    @SerializedName("active_status")
    int activeStatus;

    @SerializedName("hub_name")
    String hubName;

    /**
     * These counts are taken as given; no method here recomputes them from detailList.
     */
    @SerializedName("count_pac_job_total")
    int countPacJobTotal;

    @SerializedName("count_pac_job_closed")
    int countPacJobClosed;

    @SerializedName("count_product_total")
    int countProductTotal;

    /**
     * List fields stay null when the JSON omits them. The product helpers and the parcel code both
     * test for null before using them.
     */
    @SerializedName("trip_detail")
    List<PacJobTripDetail> detailList;

    @SerializedName("trip_direction")
    PacJobTripDirection direction;

    @SerializedName("trip_refuel")
    List<PacJobRefuel> refuelList;

    /**
     * This is the only field without SerializedName. Gson therefore keys it by its field name
     * under the default naming policy, and it is still parcelled like the others.
     */
    VehicleLastAddress vehicleLastAddress;

    @SerializedName("trip_money_slip")
    List<PacJobTripMoneySlip> moneySlipList;

    /**
     * The parcel reader calls this constructor to create an empty trip and then assigns every
     * field.
     */
    public PacJobTrip() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public int getHubId() {
        return hubId;
    }

    public void setHubId(int hubId) {
        this.hubId = hubId;
    }

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public int getObjectType() {
        return objectType;
    }

    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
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

    public String getObjectDriver() {
        return objectDriver;
    }

    public void setObjectDriver(String objectDriver) {
        this.objectDriver = objectDriver;
    }

    public Date getSignatureConfirmJobDate() {
        return signatureConfirmJobDate;
    }

    public void setSignatureConfirmJobDate(Date signatureConfirmJobDate) {
        this.signatureConfirmJobDate = signatureConfirmJobDate;
    }

    public Date getSignatureSenderDate() {
        return signatureSenderDate;
    }

    public void setSignatureSenderDate(Date signatureSenderDate) {
        this.signatureSenderDate = signatureSenderDate;
    }

    public Date getWorkStartTime() {
        return workStartTime;
    }

    public void setWorkStartTime(Date workStartTime) {
        this.workStartTime = workStartTime;
    }

    public Double getWorkStartMileage() {
        return workStartMileage;
    }

    public void setWorkStartMileage(Double workStartMileage) {
        this.workStartMileage = workStartMileage;
    }

    public String getWorkStartLatLng() {
        return workStartLatLng;
    }

    public void setWorkStartLatLng(String workStartLatLng) {
        this.workStartLatLng = workStartLatLng;
    }

    public String getWorkStartBy() {
        return workStartBy;
    }

    public void setWorkStartBy(String workStartBy) {
        this.workStartBy = workStartBy;
    }

    public Date getWorkEndTime() {
        return workEndTime;
    }

    public void setWorkEndTime(Date workEndTime) {
        this.workEndTime = workEndTime;
    }

    public Double getWorkEndMileage() {
        return workEndMileage;
    }

    public void setWorkEndMileage(Double workEndMileage) {
        this.workEndMileage = workEndMileage;
    }

    public String getWorkEndLatLng() {
        return workEndLatLng;
    }

    public void setWorkEndLatLng(String workEndLatLng) {
        this.workEndLatLng = workEndLatLng;
    }

    public String getWorkEndBy() {
        return workEndBy;
    }

    public void setWorkEndBy(String workEndBy) {
        this.workEndBy = workEndBy;
    }

    public String getWorkRemark() {
        return workRemark;
    }

    public String getHubCheckBy() {
        return hubCheckBy;
    }

    public void setHubCheckBy(String hubCheckBy) {
        this.hubCheckBy = hubCheckBy;
    }

    public Date getHubCheckTime() {
        return hubCheckTime;
    }

    public void setHubCheckTime(Date hubCheckTime) {
        this.hubCheckTime = hubCheckTime;
    }

    public String getHubCheckSignaturePath() {
        return hubCheckSignaturePath;
    }

    public void setHubCheckSignaturePath(String hubCheckSignaturePath) {
        this.hubCheckSignaturePath = hubCheckSignaturePath;
    }

    public Double getHubCheckMileageStart() {
        return hubCheckMileageStart;
    }

    public void setHubCheckMileageStart(Double hubCheckMileageStart) {
        this.hubCheckMileageStart = hubCheckMileageStart;
    }

    public Double getHubCheckMileageEnd() {
        return hubCheckMileageEnd;
    }

    public void setHubCheckMileageEnd(Double hubCheckMileageEnd) {
        this.hubCheckMileageEnd = hubCheckMileageEnd;
    }

    public String getHubCheckRemark() {
        return hubCheckRemark;
    }

    public void setHubCheckRemark(String hubCheckRemark) {
        this.hubCheckRemark = hubCheckRemark;
    }

    public void setWorkRemark(String workRemark) {
        this.workRemark = workRemark;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getTripPrice() {
        return tripPrice;
    }

    public void setTripPrice(double tripPrice) {
        this.tripPrice = tripPrice;
    }

    public double getTotalProductPrice() {
        return totalProductPrice;
    }

    public void setTotalProductPrice(double totalProductPrice) {
        this.totalProductPrice = totalProductPrice;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public int getActiveStatus() {
        return activeStatus;
    }

    public void setActiveStatus(int activeStatus) {
        this.activeStatus = activeStatus;
    }

    public String getHubName() {
        return hubName;
    }

    public void setHubName(String hubName) {
        this.hubName = hubName;
    }

    public int getCountPacJobTotal() {
        return countPacJobTotal;
    }

    public void setCountPacJobTotal(int countPacJobTotal) {
        this.countPacJobTotal = countPacJobTotal;
    }

    public int getCountPacJobClosed() {
        return countPacJobClosed;
    }

    public void setCountPacJobClosed(int countPacJobClosed) {
        this.countPacJobClosed = countPacJobClosed;
    }

    public int getCountProductTotal() {
        return countProductTotal;
    }

    public void setCountProductTotal(int countProductTotal) {
        this.countProductTotal = countProductTotal;
    }

    public List<PacJobTripDetail> getDetailList() {
        return detailList;
    }

    /**
     * Stores the caller's list reference as is; mergePacJobTripProductList later changes the pac
     * jobs held by the details inside it.
     */
    public void setDetailList(List<PacJobTripDetail> detailList) {
        this.detailList = detailList;
    }

    public PacJobTripDirection getDirection() {
        return direction;
    }

    public void setDirection(PacJobTripDirection direction) {
        this.direction = direction;
    }

    public List<PacJobRefuel> getRefuelList() {
        return refuelList;
    }

    public void setRefuelList(List<PacJobRefuel> refuelList) {
        this.refuelList = refuelList;
    }

    public VehicleLastAddress getVehicleLastAddress() {
        return vehicleLastAddress;
    }

    public void setVehicleLastAddress(VehicleLastAddress vehicleLastAddress) {
        this.vehicleLastAddress = vehicleLastAddress;
    }

    public List<PacJobTripMoneySlip> getMoneySlipList() {
        return moneySlipList;
    }

    public void setMoneySlipList(List<PacJobTripMoneySlip> moneySlipList) {
        this.moneySlipList = moneySlipList;
    }

    /**
     * Builds a new list on every call and never returns null. A detail is skipped when it is null,
     * has no pac job, or its pac job's product list is null or empty. Each remaining pac job adds
     * whatever parseFromPacJobForInTrip returns, in detail order. For example, details [A with 2
     * products, B with none, null] add only A's entries, and a null or empty detail list gives an
     * empty result.
     */
    public List<PacJobTripProduct> generatePacJobTripProductList() {
        List<PacJobTripProduct> result = new ArrayList<>();
        if (getDetailList() != null && getDetailList().size() > 0) {
            for (PacJobTripDetail item : getDetailList()) {
                if (item != null && item.getPacJob() != null && item.getPacJob().getPacjobProductList() != null && item.getPacJob().getPacjobProductList().size() > 0) {
                    result.addAll(PacJobTripProduct.parseFromPacJobForInTrip(item.getPacJob()));
                }
            }
        }
        return result;
    }

    /**
     * Groups the flat list by pac id, converting each entry to a PacJobProduct. It then replaces
     * the product list of every detail whose pac job has the same id, and a null or empty argument
     * changes nothing. Example: entries with pac ids 5, 5 and 7 give {5: [p1, p2], 7: [p3]}. A
     * detail with pac id 5 receives [p1, p2], one with pac id 9 keeps its old list, and the group
     * for 7 is dropped if no detail carries that id.
     */
    public void mergePacJobTripProductList(List<PacJobTripProduct> pacjobTripProductList) {
        if (pacjobTripProductList != null && pacjobTripProductList.size() > 0) {
            Map<Integer, List<PacJobProduct>> productListMap = new HashMap<>();
            for (PacJobTripProduct product : pacjobTripProductList) {
                if (product == null) {
                    continue;
                }
                // A bucket is created the first time a pac id appears, so entries for the same id
                // collect in input order; null entries are skipped above.
                if (productListMap.get(product.getPacId()) == null) {
                    productListMap.put(product.getPacId(), new ArrayList<PacJobProduct>());
                }
                productListMap.get(product.getPacId()).add(product.convertToPacJobProduct());
            }
            if (detailList != null && detailList.size() > 0) {
                for (int i = 0; i < detailList.size(); i++) {
                    // The product list is replaced whole. A matched detail loses any product
                    // absent from the flat list, unmatched details are left untouched, and two
                    // details with the same pac id end up sharing one list instance.
                    if (detailList.get(i) != null && detailList.get(i).getPacJob() != null && productListMap.get(detailList.get(i).getPacJob().getPacId()) != null) {
                        detailList.get(i).getPacJob().setPacjobProductList(productListMap.get(detailList.get(i).getPacJob().getPacId()));
                    }
                }
            }
        }
    }
}
