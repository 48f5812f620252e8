package dev.ttx.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static dev.ttx.stubserver.StubServer.*;

/**
 * api.md 4.2: pac jobs (list, detail, scans, signatures, photos, payment, check-out, job card).
 * Jobs are kept in the JSON shape the app reads (PacJob's keys); keys starting with "_" are the
 * server's own (signature paths) and never sent.
 */
class PacJobs {
    private final StubServer s;

    PacJobs(StubServer s) {
        this.s = s;
        s.route("mobile/pacjob/getPacJobList", this::getPacJobList);
        s.route("mobile/pacjob/getPacJobDetailById", r -> ok(view(job(r.integer("pac_id", 0)))));
        s.route("mobile/pacjob/findPacJobByProductBarcode", this::findByProductBarcode);
        s.route("mobile/pacjob/getRejectRemarkList", r -> ok(arr(s.db, "reject_remarks").deepCopy()));
        s.route("mobile/pacjob/addPacJobReJectRemarkValue", this::addRejectRemarkValue);
        s.route("mobile/pacjob/saveAssignDriver", this::saveAssignDriver);
        s.route("mobile/pacjob/getDriverListByZipCode", this::getDriverListByZipCode);
        s.route("mobile/pacjob/saveCheckOutJob", this::checkOut);
        s.route("mobile/pacjob/saveMileageAndCheckOutJob", this::saveMileageAndCheckOut);
        s.route("mobile/pacjob/updatePacJobZoneLocation", this::updateZoneLocation);
        s.route("mobile/pacjob/savePacJobZoneDriverRemark", this::saveZoneDriverRemark);
        s.route("mobile/pacjob/checkInBreakPoint", this::checkInBreakPoint);
        s.route("mobile/pacjob/getCurrentLocationByObject", this::getCurrentLocationByObject);
        s.route("mobile/pacjob/savePacJobProductScan", this::saveProductScan);
        s.route("mobile/pacjob/savePacJobSatisfactionRating", r -> ok(saveOptionValue(r, String.valueOf(r.integer("rating", 0)))));
        s.route("mobile/pacjob/closePacJobZone", r -> ok(saveOptionValue(r, "1")));
        s.route("mobile/pacjob/signature/getSignaturePath", this::getSignaturePath);
        s.route("mobile/pacjob/uploadPacJobSignature", this::uploadSignature);
        s.route("mobile/pacjob/uploadPacJobPhoto", this::uploadPhoto);
        s.route("mobile/pacjob/deletePacJobPhoto", this::deletePhoto);
        s.route("mobile/pacjob/savePacJobProductWeight", this::saveProductWeight);
        s.route("mobile/pacjob/savePacJobPaymentPaid", this::savePaymentPaid);
        s.route("mobile/pacjob/saveReturnHubData", this::saveReturnHubData);
        s.route("mobile/pacjob/uploadOilTicketSignature", this::uploadOilTicketSignature);
        s.route("mobile/pacjob/signature/getOilTicketSignaturePath", this::getOilTicketSignaturePath);
        s.route("transport/getViewJob", this::getViewJob);
        s.route("transport/jobCard/*", this::getJobCard);
        s.route("mobile/object/getLastAddressByIMEI", this::getLastAddressByIMEI);
        s.route("mobile/address/getCurrentAddress", this::getCurrentAddress);
    }

    // ---- state ----

    JsonObject job(int pacId) {
        JsonObject job = find(arr(s.db, "pac_jobs"), "pac_id", pacId);
        if (job == null) {
            throw new ApiError("ERROR_PACJOB_NOT_FOUND");
        }
        return job;
    }

    JsonObject vehicle(int objectId) {
        return find(arr(s.db, "vehicles"), "object_id", objectId);
    }

    /**
     * The job as sent: the stored job plus what the server knows of its vehicle; each zone lists
     * the job's attachments taken for it (the vehicle weight pictures) as zone_attachment.
     */
    JsonObject view(JsonObject job) {
        JsonObject v = StubServer.view(job);
        for (JsonObject zone : list(arr(v, "pac_job_zone"))) {
            JsonArray zoneAttach = new JsonArray();
            for (JsonObject attach : list(arr(v, "pac_job_attachment"))) {
                if (num(attach, "zone_id") == num(zone, "zone_id")) {
                    zoneAttach.add(attach.deepCopy());
                }
            }
            zone.add("zone_attachment", zoneAttach);
        }
        JsonObject vehicle = vehicle(num(job, "object_id"));
        if (vehicle != null) {
            v.addProperty("pac_job_object_name", str(vehicle, "object_name"));
            v.addProperty("pac_job_object_driver_name", str(vehicle, "driver_name"));
            v.addProperty("pac_jobcol_LicensePlate", str(vehicle, "object_number"));
            v.addProperty("pac_job_object_imei", str(vehicle, "object_IMEI"));
            v.addProperty("pac_job_object_last_position", str(vehicle, "location"));
            v.addProperty("pac_job_object_last_time", str(vehicle, "last_time"));
        }
        return v;
    }

    /** The job as a trip row reads it (PacJobForInTrip): the job plus its shipping zone and totals. */
    JsonObject forInTrip(JsonObject job) {
        JsonObject v = view(job);
        v.addProperty("customer_name", str(job, "pac_jobcol_CustomerName"));
        JsonObject zone = null;
        for (JsonObject z : list(arr(job, "pac_job_zone"))) {
            if (num(z, "zone_type") == 1) {
                zone = z;
                break;
            }
        }
        if (zone != null) {
            v.addProperty("zone_detail", str(zone, "zone_detail"));
            v.addProperty("zone_point", str(zone, "zone_point"));
            v.addProperty("zone_name", str(zone, "zone_name"));
            v.addProperty("zone_zip_code", num(zone, "zone_zip_code"));
        }
        v.addProperty("product_total", arr(job, "pac_job_product").size());
        return v;
    }

    /** Which jobs a user sees (by group, as the menu gives them). */
    boolean visible(JsonObject job, JsonObject user) {
        String group = String.valueOf(str(user, "group"));
        switch (group) {
            case "driver":
            case "vendor":
                return num(job, "object_id") == num(user, "object_id");
            case "hub_user":
                return bool(user, "is_dc_user") || num(job, "pac_job_hub_id") == num(user, "hub_id");
            case "shipping":
                for (JsonObject zone : list(arr(job, "pac_job_zone"))) {
                    if (String.valueOf(str(zone, "zone_name")).equals(str(user, "zone_name"))) {
                        return true;
                    }
                }
                return false;
            case "6.0":
            case "vendor_supplier":
                return String.valueOf(str(job, "pac_job_owner_username")).equals(str(user, "username"));
            default:
                return true;
        }
    }

    // ---- status, as the app derives it (DataUtils.getPacJobStatusCode) ----

    static String statusCode(JsonObject job, JsonObject user) {
        String group = String.valueOf(str(user, "group"));
        boolean hubUser = group.equalsIgnoreCase("hub_user");
        boolean pacJobUser = bool(user, "is_pacjob_user");
        boolean vendor = group.equalsIgnoreCase("vendor");
        boolean driver = group.equalsIgnoreCase("driver");
        boolean vendorSupplier = group.equalsIgnoreCase("vendor_supplier");
        int status = num(job, "pac_job_status");
        int mode = num(job, "pac_job_mode");
        int condition = num(job, "pac_job_mode_condition");
        boolean driverSigned = has(job, "pac_jobcol_SignatureDriverDate");
        boolean senderSigned = has(job, "pac_jobcol_SignatureSenderDate");
        boolean receiverSigned = has(job, "pac_jobcol_SignatureReceiverDate");
        boolean returnToSender = num(job, "pac_job_reject_and_return_to_sender") == 1;
        if (status == 99) {
            return "CANCELLED";
        } else if (status == 98) {
            return "CLOSED";
        } else if (status == 3 || status == 5) {
            return "WAIT_RETURN_HUB";
        }
        if (!hubUser && (pacJobUser || vendor || mode != 2 && mode != 3)) {
            if (driver || vendor || !pacJobUser && !vendor && (mode == 2 || mode == 3)) {
                if (!pacJobUser && !vendor && num(job, "object_id") == 0) {
                    return "WAIT_ASSIGN_DRIVER";
                } else if (mode == 2 && condition != 2 && status == 0) {
                    return "WAIT_TO_HUB";
                } else if (!driverSigned && !senderSigned && !receiverSigned) {
                    return "WAIT_CONFIRM";
                } else if (!senderSigned) {
                    return "WAIT_RECEIVE";
                } else if (!receiverSigned) {
                    if (!zoneClosed(job, true)) {
                        return "WAIT_RECEIVE_CLOSE";
                    }
                    return returnToSender ? "WAIT_RETURN_HUB" : "WAIT_SHIPPING";
                } else if (driverSigned) {
                    return zoneClosed(job, false) ? "FINISHED" : "WAIT_SHIPPING_CLOSE";
                }
            }
            return "UNKNOWN";
        }
        if (mode == 2 && condition == 2) {
            if (num(job, "object_id") == 0 && !vendorSupplier) {
                return "WAIT_ASSIGN_DRIVER";
            } else if (!driverSigned || !senderSigned) {
                return "WAIT_RECEIVE_AT_VENDOR";
            } else if (receiverSigned) {
                return "FINISHED";
            }
            return returnToSender ? "WAIT_RETURN_HUB" : "ON_DELIVERY";
        }
        if (status == 0) {
            return "WAIT_TO_HUB";
        } else if (status == 1) {
            if (vendorSupplier) {
                return "WAIT_SHIPPING";
            }
            return num(job, "object_id") == 0 ? "WAIT_ASSIGN_DRIVER" : "WAIT_PICK_UP_TO_CAR";
        } else if (driverSigned && senderSigned && receiverSigned) {
            return zoneClosed(job, false) ? "FINISHED" : "ON_DELIVERY";
        }
        return "ON_DELIVERY";
    }

    /** False while the last signed zone still lacks its CONFIRM_CLOSING value (DataUtils.isPacJobZoneClosedFromOptionEnabled). */
    static boolean zoneClosed(JsonObject job, boolean receive) {
        String flag = receive ? "AFTER_RECEIVE" : "AFTER_DELIVERY";
        JsonObject option = null;
        for (JsonObject o : list(arr(job, "pac_job_option"))) {
            if ("CONFIRM_CLOSING".equalsIgnoreCase(str(o, "config_key")) && flag.equalsIgnoreCase(str(o, "config_flag"))) {
                option = o;
                break;
            }
        }
        if (option == null || num(option, "config_status") != 1) {
            return true;
        }
        List<JsonObject> zones = list(arr(job, "pac_job_zone"));
        for (int i = zones.size() - 1; i >= 0; i--) {
            JsonObject zone = zones.get(i);
            if (has(zone, "zone_signature_date") && num(zone, "zone_type") == (receive ? 0 : 1)
                    && optionValue(job, num(option, "id"), num(zone, "zone_id")) == null) {
                return false;
            }
        }
        return true;
    }

    static String optionValue(JsonObject job, int optionId, int zoneId) {
        for (JsonObject v : list(arr(job, "pac_job_option_value"))) {
            if (num(v, "option_id") == optionId && num(v, "zone_id") == zoneId) {
                String value = str(v, "option_value");
                return value == null || value.isEmpty() ? null : value;
            }
        }
        return null;
    }

    // ---- 4.2 calls ----

    private JsonObject getPacJobList(Req r) {
        String name = r.str("filter_name");
        String status = r.str("filter_status");
        boolean returnBack = r.integer("return_back_job", 0) == 1;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject job : list(arr(s.db, "pac_jobs"))) {
            if (!visible(job, r.user)) {
                continue;
            }
            if (returnBack && num(job, "pac_job_reject_and_return_to_sender") != 1
                    && num(job, "pac_job_status") != 3 && num(job, "pac_job_status") != 5) {
                continue;
            }
            if (name != null && !matches(job, name)) {
                continue;
            }
            if (status != null && !status.equalsIgnoreCase(statusCode(job, r.user))) {
                continue;
            }
            if (!inDays(str(job, "pac_jobcol_AddDate"), r.str("receive_date_from"), r.str("receive_date_to"))) {
                continue;
            }
            if (!shippingInDays(job, r.str("shipping_date_from"), r.str("shipping_date_to"))) {
                continue;
            }
            rows.add(view(job));
        }
        rows.sort((a, b) -> String.valueOf(str(b, "pac_jobcol_AddDate")).compareTo(String.valueOf(str(a, "pac_jobcol_AddDate"))));
        return page(rows, r.integer("now_page", 0));
    }

    static boolean matches(JsonObject job, String text) {
        String t = text.toLowerCase();
        for (String key : new String[]{"pac_jobcol_TransportOrderNo", "pac_jobcol_RentalNo", "pac_jobcol_ShipmentNo",
                "pac_jobcol_CustomerName", "pac_job_workname", "pac_job_owner_name"}) {
            if (String.valueOf(str(job, key)).toLowerCase().contains(t)) {
                return true;
            }
        }
        for (JsonObject product : list(arr(job, "pac_job_product"))) {
            if (String.valueOf(str(product, "product_barcode")).equalsIgnoreCase(text)) {
                return true;
            }
        }
        return false;
    }

    /** A job without a shipping zone date always passes the shipping range. */
    private static boolean shippingInDays(JsonObject job, String from, String to) {
        boolean any = false;
        for (JsonObject zone : list(arr(job, "pac_job_zone"))) {
            if (num(zone, "zone_type") == 1 && has(zone, "zone_date")) {
                any = true;
                if (inDays(str(zone, "zone_date"), from, to)) {
                    return true;
                }
            }
        }
        return !any;
    }

    private JsonObject findByProductBarcode(Req r) {
        String barcode = r.str("barcode");
        for (JsonObject job : list(arr(s.db, "pac_jobs"))) {
            for (JsonObject product : list(arr(job, "pac_job_product"))) {
                if (barcode != null && barcode.equalsIgnoreCase(str(product, "product_barcode"))) {
                    if (!visible(job, r.user)) {
                        throw new ApiError("ERROR_PACJOB_NOT_FOUND");
                    }
                    return ok(view(job));
                }
            }
        }
        throw new ApiError("ERROR_PRODUCT_NOT_FOUND");
    }

    private JsonObject addRejectRemarkValue(Req r) {
        JsonObject job = job(r.integer("pac_id", 0));
        JsonObject remark = find(arr(s.db, "reject_remarks"), "id", r.integer("reject_id", 0));
        if (remark == null) {
            throw new ApiError("ERROR_REJECT_REMARK_NOT_FOUND");
        }
        JsonObject value = new JsonObject();
        value.addProperty("reject_id", num(remark, "id"));
        value.addProperty("reject_name", str(remark, "name"));
        value.addProperty("reject_detail", str(remark, "detail"));
        value.addProperty("value_remark", r.str("reject_remark"));
        value.addProperty("value_time", now());
        value.addProperty("value_by", str(r.user, "name"));
        arr(job, "pac_job_reject_remark_value").add(value);
        if (r.bool("is_return_sender")) {
            job.addProperty("pac_job_reject_and_return_to_sender", 1);
        }
        if (r.bool("is_resend_next_day")) {
            for (JsonObject zone : list(arr(job, "pac_job_zone"))) {
                if (num(zone, "zone_type") == 1 && !has(zone, "zone_signature_date")) {
                    zone.addProperty("zone_date", nextDay(str(zone, "zone_date")));
                }
            }
        }
        return ok(view(job));
    }

    private static String nextDay(String date) {
        Date d = parseDate(date);
        Calendar c = Calendar.getInstance();
        c.setTime(d == null ? new Date() : d);
        c.add(Calendar.DATE, 1);
        return new java.text.SimpleDateFormat(DATE).format(c.getTime());
    }

    private JsonObject saveAssignDriver(Req r) {
        JsonObject job = job(r.integer("pac_id", 0));
        JsonObject vehicle = vehicle(r.integer("object_id", 0));
        if (vehicle == null) {
            throw new ApiError("OBJECT_NOT_FOUND");
        }
        job.addProperty("object_id", num(vehicle, "object_id"));
        job.addProperty("pac_job_vendor_type", r.integer("object_vendor_type", num(vehicle, "vendor_type")));
        job.addProperty("_driver_id", r.integer("driver_id", num(vehicle, "driver_id")));
        return ok(view(job));
    }

    private JsonObject getDriverListByZipCode(Req r) {
        String zip = r.str("zip_code");
        JsonArray list = new JsonArray();
        for (JsonObject vehicle : list(arr(s.db, "vehicles"))) {
            boolean match = false;
            for (JsonElement z : arr(vehicle, "zip_codes")) {
                match |= z.getAsString().equals(zip);
            }
            if (match) {
                list.add(driver(vehicle));
            }
        }
        return ok(list);
    }

    /** A vehicle as PacJobDriver (object_type and vendor_type as numeric strings). */
    static JsonObject driver(JsonObject vehicle) {
        JsonObject d = new JsonObject();
        d.addProperty("object_id", num(vehicle, "object_id"));
        d.addProperty("object_IMEI", str(vehicle, "object_IMEI"));
        d.addProperty("object_number", str(vehicle, "object_number"));
        d.addProperty("object_name", str(vehicle, "object_name"));
        d.addProperty("trailer_name", str(vehicle, "trailer_name"));
        d.addProperty("object_type", String.valueOf(num(vehicle, "object_type")));
        d.addProperty("vendor_type", String.valueOf(num(vehicle, "vendor_type")));
        d.addProperty("driver_id", num(vehicle, "driver_id"));
        return d;
    }

    /** Closing needs the vehicle's mileage log; without one the app asks for the mileage. */
    private JsonObject checkOut(Req r) {
        JsonObject job = job(r.integer("id", 0));
        JsonObject vehicle = vehicle(num(job, "object_id"));
        if (vehicle == null) {
            throw new ApiError("OBJECT_NOT_FOUND");
        }
        if (!has(vehicle, "mileage")) {
            throw new ApiError("LOG_NOT_FOUND");
        }
        close(job, num(vehicle, "mileage"), r.str("location"));
        return ok(view(job));
    }

    private JsonObject saveMileageAndCheckOut(Req r) {
        JsonObject job = job(r.integer("id", 0));
        int mileage = r.integer("mileage", -1);
        if (mileage < 0) {
            throw new ApiError("E_MILEAGE_REQUIRED");
        }
        JsonObject vehicle = vehicle(num(job, "object_id"));
        if (vehicle != null) {
            vehicle.addProperty("mileage", mileage);
        }
        close(job, mileage, r.str("location"));
        return ok(view(job));
    }

    private static void close(JsonObject job, int mileage, String location) {
        job.addProperty("pac_jobcol_checkout_log", 1);
        job.addProperty("pac_jobcol_milage_checkout", String.valueOf(mileage));
        job.addProperty("pac_job_status", 98);
        job.addProperty("_checkout_location", location);
        job.addProperty("_checkout_time", now());
    }

    private JsonObject zone(JsonObject job, int zoneId) {
        JsonObject zone = find(arr(job, "pac_job_zone"), "zone_id", zoneId);
        if (zone == null) {
            throw new ApiError("ERROR_ZONE_NOT_FOUND");
        }
        return zone;
    }

    private JsonObject updateZoneLocation(Req r) {
        JsonObject zone = zone(job(r.integer("pac_id", 0)), r.integer("zone_id", 0));
        if (r.str("latlng") == null) {
            throw new ApiError("E_LATLNG_REQUIRED");
        }
        zone.addProperty("zone_point", r.str("latlng"));
        return ok(StubServer.view(zone));
    }

    private JsonObject saveZoneDriverRemark(Req r) {
        JsonObject job = job(r.integer("pac_id", 0));
        zone(job, r.integer("zone_id", 0)).addProperty("zone_driver_remark", r.params.get("remark"));
        return ok(view(job));
    }

    private JsonObject checkInBreakPoint(Req r) {
        int directionId = r.integer("direction_id", 0);
        int order = r.integer("direction_list_order", 0);
        for (JsonObject job : list(arr(s.db, "pac_jobs"))) {
            for (JsonObject direction : list(arr(job, "pac_job_direction"))) {
                if (num(direction, "direction_id") != directionId) {
                    continue;
                }
                for (JsonObject point : list(arr(direction, "direction_list"))) {
                    if (num(point, "direction_list_order") == order) {
                        point.addProperty("direction_check_in", 1);
                        point.addProperty("_check_in_point", r.str("check_in_point"));
                        JsonObject address = new JsonObject();
                        address.addProperty("short_address", address(r.str("check_in_point")));
                        return ok(address);
                    }
                }
            }
        }
        throw new ApiError("ERROR_BREAK_POINT_NOT_FOUND");
    }

    private JsonObject getCurrentLocationByObject(Req r) {
        JsonObject vehicle = vehicle(r.integer("object_id", 0));
        if (vehicle == null) {
            throw new ApiError("OBJECT_NOT_FOUND");
        }
        JsonObject location = new JsonObject();
        location.addProperty("object_number", str(vehicle, "object_number"));
        location.addProperty("location", str(vehicle, "location"));
        return ok(location);
    }

    /** product_list: JSON array of scan bodies {pac_id, product_barcode, scan_time, user_barcode}. */
    static List<JsonObject> scanBodies(Req r) {
        String text = r.params.get("product_list");
        if (text == null || text.trim().isEmpty()) {
            throw new ApiError("ERROR_PRODUCT_LIST_NOT_FOUND");
        }
        List<JsonObject> bodies = new ArrayList<>();
        for (JsonElement e : new JsonParser().parse(text).getAsJsonArray()) {
            bodies.add(e.getAsJsonObject());
        }
        return bodies;
    }

    /** A key of a request body written by the app, in snake_case or camelCase. */
    static String bodyStr(JsonObject body, String snake, String camel) {
        return has(body, snake) ? str(body, snake) : str(body, camel);
    }

    /**
     * Marks the products of the job scanned for scan type 1 (received from vendor), 2 (picked up
     * to the car) or 3 (received by the customer), then moves the job on when all are scanned.
     */
    void scanProducts(JsonObject job, int scanType, List<JsonObject> bodies, JsonObject user) {
        String timeKey = scanType == 1 ? "product_receive_from_vendor" : scanType == 2 ? "product_picked_up_car" : "product_customer_receive";
        for (JsonObject body : bodies) {
            String barcode = bodyStr(body, "product_barcode", "productBarcode");
            JsonObject product = find(arr(job, "pac_job_product"), "product_barcode", barcode);
            if (product == null) {
                continue;
            }
            String time = wireDate(bodyStr(body, "scan_time", "scanTime"));
            String by = bodyStr(body, "user_barcode", "userBarcode");
            product.addProperty(timeKey + "_time", time != null ? time : now());
            product.addProperty(timeKey + "_by", by != null ? by : str(user, "name"));
        }
        boolean all = true;
        for (JsonObject product : list(arr(job, "pac_job_product"))) {
            all &= has(product, timeKey + "_time");
        }
        if (all) {
            int status = num(job, "pac_job_status");
            if (scanType == 1 && status == 0) {
                job.addProperty("pac_job_status", 1);
            } else if (scanType == 2 && status <= 1) {
                job.addProperty("pac_job_status", 2);
            }
        }
    }

    private JsonObject saveProductScan(Req r) {
        JsonObject job = job(r.integer("pac_id", 0));
        List<JsonObject> bodies = scanBodies(r);
        for (JsonObject body : bodies) {
            if (find(arr(job, "pac_job_product"), "product_barcode", bodyStr(body, "product_barcode", "productBarcode")) == null) {
                throw new ApiError("ERROR_PRODUCT_NOT_FOUND");
            }
        }
        scanProducts(job, r.integer("scan_type", 0), bodies, r.user);
        return ok(view(job));
    }

    /** Rating (SATISFACTION) or closing (CONFIRM_CLOSING) of a zone: the option's value for it. */
    private JsonObject saveOptionValue(Req r, String value) {
        JsonObject job = job(r.integer("pac_id", 0));
        int zoneId = r.integer("pac_zone_id", 0);
        int optionId = r.integer("pac_option_id", 0);
        zone(job, zoneId);
        if (find(arr(job, "pac_job_option"), "id", optionId) == null) {
            throw new ApiError("ERROR_OPTION_NOT_FOUND");
        }
        JsonObject optionValue = null;
        for (JsonObject v : list(arr(job, "pac_job_option_value"))) {
            if (num(v, "option_id") == optionId && num(v, "zone_id") == zoneId) {
                optionValue = v;
            }
        }
        if (optionValue == null) {
            optionValue = new JsonObject();
            optionValue.addProperty("option_id", optionId);
            optionValue.addProperty("pac_id", num(job, "pac_id"));
            optionValue.addProperty("zone_id", zoneId);
            arr(job, "pac_job_option_value").add(optionValue);
        }
        optionValue.addProperty("option_value", value);
        return StubServer.view(optionValue);
    }

    /** SignatureType codes: "1"..."4" or the names DRIVER, SENDER, RECEIVER, ZONE. */
    static String signatureType(String type) {
        String t = String.valueOf(type).trim().toUpperCase();
        switch (t) {
            case "1": case "D": case "DRIVER": return "DRIVER";
            case "2": case "S": case "SENDER": return "SENDER";
            case "3": case "R": case "RECEIVER": return "RECEIVER";
            case "4": case "Z": case "ZONE": return "ZONE";
            default: throw new ApiError("ERROR_SIGNATURE_TYPE_NOT_FOUND");
        }
    }

    private JsonObject getSignaturePath(Req r) {
        JsonObject job = job(r.integer("pac_id", 0));
        String path;
        if (r.str("zone_id") != null) {
            path = str(zone(job, r.integer("zone_id", 0)), "_signature_path");
        } else {
            path = str(obj(job, "_signatures"), signatureType(r.str("type")));
        }
        return signaturePath(path);
    }

    private JsonObject uploadSignature(Req r) {
        JsonObject job = job(r.integer("pac_id", 0));
        Upload file = r.file("signature");
        String type = r.str("zone_id") != null && r.integer("zone_id", 0) > 0 ? "ZONE" : signatureType(r.str("type"));
        String path = s.keep(file, "signature");
        String time = now();
        if (type.equals("ZONE")) {
            JsonObject zone = zone(job, r.integer("zone_id", 0));
            zone.addProperty("zone_signature_date", time);
            zone.addProperty("_signature_path", path);
            zone.addProperty("_signature_name", r.str("signature_name"));
            boolean receiveDone = true;
            boolean shippingDone = true;
            for (JsonObject z : list(arr(job, "pac_job_zone"))) {
                boolean signed = has(z, "zone_signature_date");
                if (num(z, "zone_type") == 0) {
                    receiveDone &= signed;
                } else {
                    shippingDone &= signed;
                }
            }
            if (receiveDone && !has(job, "pac_jobcol_SignatureSenderDate")) {
                sign(job, "SENDER", path, time, r);
            }
            if (shippingDone && has(job, "pac_jobcol_SignatureSenderDate") && !has(job, "pac_jobcol_SignatureReceiverDate")) {
                sign(job, "RECEIVER", path, time, r);
            }
        } else {
            sign(job, type, path, time, r);
        }
        return ok(view(job));
    }

    private static void sign(JsonObject job, String type, String path, String time, Req r) {
        JsonObject signatures = obj(job, "_signatures");
        if (signatures == null) {
            signatures = new JsonObject();
            job.add("_signatures", signatures);
        }
        signatures.addProperty(type, path);
        switch (type) {
            case "DRIVER":
                job.addProperty("pac_jobcol_SignatureDriverDate", time);
                break;
            case "SENDER":
                if (!has(job, "pac_jobcol_SignatureDriverDate")) {
                    job.addProperty("pac_jobcol_SignatureDriverDate", time);
                }
                job.addProperty("pac_jobcol_SignatureSenderDate", time);
                if (num(job, "pac_job_status") <= 1) {
                    job.addProperty("pac_job_status", 2);
                }
                break;
            default:
                job.addProperty("pac_jobcol_SignatureReceiverDate", time);
                job.addProperty("pac_jobcol_SignatureReceiverName", r.str("signature_name"));
                // The hub's signature for products brought back (return to sender, status 3).
                if (num(job, "pac_job_reject_and_return_to_sender") == 1 || num(job, "pac_job_status") == 3) {
                    job.addProperty("pac_job_status", 4);
                }
                break;
        }
        if (r.str("latlng") != null) {
            job.addProperty("_signature_latlng_" + type.toLowerCase(), r.str("latlng"));
        }
    }

    /** Job photos: path holds "../" and name the file (DataUtils.generatePacJobAttachURL). */
    private JsonObject uploadPhoto(Req r) {
        JsonObject job = job(r.integer("pac_id", 0));
        Upload file = r.files.get("photo");
        if (file == null) {
            file = r.files.get("attachment_return_doc");
        }
        if (file == null) {
            throw new ApiError("E_FILE_UPLOAD_FAILED");
        }
        addAttach(job, file, r.integer("photo_type", 0), r.integer("zone_id", 0));
        return ok(view(job));
    }

    private void addAttach(JsonObject job, Upload file, int type, int zoneId) {
        String name = s.fileName(file);
        s.putFile("src/images/pacjob/" + name, file.bytes);
        JsonObject attach = new JsonObject();
        int id = 1;
        for (JsonObject other : list(arr(s.db, "pac_jobs"))) {
            id = Math.max(id, nextId(arr(other, "pac_job_attachment"), "attach_id"));
        }
        attach.addProperty("attach_id", id);
        attach.addProperty("pac_id", num(job, "pac_id"));
        attach.addProperty("path", "../src/images/pacjob/");
        attach.addProperty("name", name);
        attach.addProperty("type", type);
        if (zoneId > 0) {
            attach.addProperty("zone_id", zoneId);
        }
        arr(job, "pac_job_attachment").add(attach);
    }

    private JsonObject deletePhoto(Req r) {
        JsonObject job = job(r.integer("pac_id", 0));
        JsonArray attachments = arr(job, "pac_job_attachment");
        JsonObject attach = find(attachments, "attach_id", r.integer("att_id", 0));
        if (attach == null) {
            throw new ApiError("ERROR_ATTACH_NOT_FOUND");
        }
        attachments.remove(attach);
        s.files.remove("src/images/pacjob/" + str(attach, "name"));
        return ok(view(job));
    }

    private JsonObject saveProductWeight(Req r) {
        JsonObject job = job(r.integer("pac_id", 0));
        List<String> items = r.indexed("product_weight");
        if (items.isEmpty()) {
            throw new ApiError("ERROR_PRODUCT_LIST_NOT_FOUND");
        }
        for (String text : items) {
            JsonObject item = new JsonParser().parse(text).getAsJsonObject();
            JsonObject product = find(arr(job, "pac_job_product"), "product_detail_id", num(item, "product_detail_id"));
            if (product == null) {
                throw new ApiError("ERROR_PRODUCT_NOT_FOUND");
            }
            product.addProperty("product_weight", dbl(item, "product_weight"));
            product.addProperty("product_size", dbl(item, "product_size"));
        }
        return ok(view(job));
    }

    private JsonObject savePaymentPaid(Req r) {
        JsonObject job = job(r.integer("pac_id", 0));
        JsonObject payment = obj(job, "pac_job_payment");
        if (payment == null || !"COD".equals(str(payment, "payment_type_code"))) {
            throw new ApiError("ERROR_NOT_COD");
        }
        if (num(payment, "payment_paid_status") > 1) {
            throw new ApiError("ERROR_PAYMENT_SENT_TO_HUB");
        }
        Upload proof = r.file("proof");
        payment.addProperty("payment_paid_type", r.integer("paid_type", 1));
        payment.addProperty("payment_paid_proof_attach", s.keep(proof, "payment"));
        payment.addProperty("payment_paid_remark", r.str("paid_remark"));
        payment.addProperty("payment_paid_status", 1);
        payment.addProperty("_paid_time", now());
        payment.addProperty("_paid_by", str(r.user, "username"));
        return ok(view(job));
    }

    /** Back at the hub: the hub's signature closes the return, the photos are kept as return documents. */
    private JsonObject saveReturnHubData(Req r) {
        JsonObject job = job(r.integer("pac_id", 0));
        Upload signature = r.file("signature");
        String time = now();
        JsonObject signatures = obj(job, "_signatures");
        if (signatures == null) {
            signatures = new JsonObject();
            job.add("_signatures", signatures);
        }
        signatures.addProperty("RETURN_HUB", s.keep(signature, "signature"));
        for (Upload photo : r.indexedFiles("photo")) {
            addAttach(job, photo, 6, 0);
        }
        job.addProperty("pac_job_status", 4);
        if (!has(job, "pac_jobcol_SignatureReceiverDate")) {
            job.addProperty("pac_jobcol_SignatureReceiverDate", time);
        }
        job.addProperty("_return_hub_time", time);
        return ok(view(job));
    }

    private JsonObject ticket(Req r) {
        int ticketId = r.integer("ticket_id", 0);
        for (JsonObject job : list(arr(s.db, "pac_jobs"))) {
            JsonObject ticket = find(arr(job, "pac_job_oil_ticket"), "ticket_id", ticketId);
            if (ticket != null) {
                return ticket;
            }
        }
        throw new ApiError("ERROR_OIL_TICKET_NOT_FOUND");
    }

    /** type 1: the driver's signature, 2: the issuer's (gas station). Signed by both = used. */
    private JsonObject uploadOilTicketSignature(Req r) {
        JsonObject ticket = ticket(r);
        Upload file = r.file("signature");
        String who = r.integer("type", 1) == 2 ? "issuer" : "driver";
        ticket.addProperty("_signature_" + who + "_path", s.keep(file, "signature"));
        ticket.addProperty(who.equals("driver") ? "ticket_signature_driver_date" : "ticket_signature_issuer_date", now());
        if (has(ticket, "ticket_signature_driver_date") && has(ticket, "ticket_signature_issuer_date")) {
            ticket.addProperty("ticket_status", 1);
        }
        return ok(StubServer.view(ticket));
    }

    private JsonObject getOilTicketSignaturePath(Req r) {
        JsonObject ticket = ticket(r);
        String path = str(ticket, r.integer("type", 1) == 2 ? "_signature_issuer_path" : "_signature_driver_path");
        return signaturePath(path);
    }

    /** The job card's form: one for multi-destination jobs, one for the others. */
    private JsonObject getViewJob(Req r) {
        JsonObject job = job(r.integer("ref", 0));
        boolean multi = r.integer("route", 0) == 1 || num(job, "pac_job_type") == 1;
        return ok(new com.google.gson.JsonPrimitive(multi ? "jobcard_multi" : "jobcard"));
    }

    /** Writes the job card of the job as a PDF under src/file/ and answers its file name. */
    private JsonObject getJobCard(Req r) {
        String form = r.path.substring(r.path.lastIndexOf('/') + 1);
        if (!form.equals("jobcard") && !form.equals("jobcard_multi")) {
            throw new ApiError("ERROR_FORM_NOT_FOUND");
        }
        JsonObject job = job(r.integer("ref", 0));
        List<String> lines = new ArrayList<>();
        lines.add("Job card " + str(job, "pac_jobcol_TransportOrderNo") + " / " + str(job, "pac_jobcol_RentalNo"));
        lines.add("Owner: " + str(job, "pac_job_owner_name") + "   Customer: " + str(job, "pac_jobcol_CustomerName"));
        lines.add("Contact: " + str(job, "pac_jobcol_ContactName") + " " + str(job, "pac_jobcol_ContactTel"));
        JsonObject vehicle = vehicle(num(job, "object_id"));
        lines.add("Vehicle: " + (vehicle == null ? "-" : str(vehicle, "object_number") + " " + str(vehicle, "driver_name")));
        for (JsonObject zone : list(arr(job, "pac_job_zone"))) {
            lines.add((num(zone, "zone_type") == 0 ? "Receive at: " : "Deliver to: ") + str(zone, "zone_name") + ", " + str(zone, "zone_detail"));
        }
        for (JsonObject product : list(arr(job, "pac_job_product"))) {
            lines.add("Product " + str(product, "product_barcode") + "  " + str(product, "product_name") + "  x" + str(product, "product_amount"));
        }
        lines.add("Driver signed: " + str(job, "pac_jobcol_SignatureDriverDate") + "  Sender signed: " + str(job, "pac_jobcol_SignatureSenderDate"));
        lines.add("Receiver signed: " + str(job, "pac_jobcol_SignatureReceiverDate") + " " + str(job, "pac_jobcol_SignatureReceiverName"));
        String name = form + "_" + num(job, "pac_id") + ".pdf";
        s.putFile("src/file/" + name, pdf(lines));
        return ok(new com.google.gson.JsonPrimitive(name));
    }

    /** A one-page PDF with the lines in Helvetica. */
    static byte[] pdf(List<String> lines) {
        StringBuilder content = new StringBuilder("BT /F1 11 Tf 40 800 Td 14 TL\n");
        for (String line : lines) {
            String ascii = line.replaceAll("[^\\x20-\\x7E]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
            content.append("(").append(ascii).append(") Tj T*\n");
        }
        content.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private JsonObject getLastAddressByIMEI(Req r) {
        JsonObject vehicle = find(arr(s.db, "vehicles"), "object_IMEI", r.str("imei"));
        if (vehicle == null) {
            throw new ApiError("OBJECT_NOT_FOUND");
        }
        JsonObject d = new JsonObject();
        d.addProperty("address", address(str(vehicle, "location")));
        d.addProperty("lat_lng", str(vehicle, "location"));
        return ok(d);
    }

    private JsonObject getCurrentAddress(Req r) {
        String latlng = r.str("latlng");
        if (latlng == null || distance(latlng, latlng) < 0) {
            throw new ApiError("E_LATLNG_REQUIRED");
        }
        JsonObject d = new JsonObject();
        JsonObject address = new JsonObject();
        address.addProperty("short_address", address(latlng));
        d.add("address", address);
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonObject poi : list(arr(s.db, "pois"))) {
            double m = distance(latlng, str(poi, "poi_latlng"));
            if (m >= 0 && m < best) {
                best = m;
                nearest = poi;
            }
        }
        if (nearest != null) {
            JsonObject poi = new JsonObject();
            poi.addProperty("name", str(nearest, "poi_name"));
            poi.addProperty("distance", Math.round(best));
            d.add("poi", poi);
        }
        return ok(d);
    }

    /** The address of the nearest known place (hub, POI, job zone, breakpoint) within 2 km, else the position. */
    String address(String latlng) {
        if (latlng == null) {
            return null;
        }
        String best = null;
        double bestDistance = 2000;
        for (JsonObject hub : list(arr(s.db, "hubs"))) {
            double m = distance(latlng, str(hub, "latlng"));
            if (m >= 0 && m < bestDistance) {
                bestDistance = m;
                best = str(hub, "address") + " " + str(hub, "district") + " " + str(hub, "province");
            }
        }
        for (JsonObject poi : list(arr(s.db, "pois"))) {
            double m = distance(latlng, str(poi, "poi_latlng"));
            if (m >= 0 && m < bestDistance) {
                bestDistance = m;
                best = str(poi, "poi_address");
            }
        }
        for (JsonObject job : list(arr(s.db, "pac_jobs"))) {
            for (JsonObject zone : list(arr(job, "pac_job_zone"))) {
                double m = distance(latlng, str(zone, "zone_point"));
                if (m >= 0 && m < bestDistance) {
                    bestDistance = m;
                    best = str(zone, "zone_detail");
                }
            }
            for (JsonObject direction : list(arr(job, "pac_job_direction"))) {
                for (JsonObject point : list(arr(direction, "direction_list"))) {
                    double m = distance(latlng, str(point, "direction_lat_lng"));
                    if (m >= 0 && m < bestDistance) {
                        bestDistance = m;
                        best = str(point, "direction_address");
                    }
                }
            }
        }
        return best != null ? best : latlng;
    }
}
