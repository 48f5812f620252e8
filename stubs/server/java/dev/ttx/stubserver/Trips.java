package dev.ttx.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static dev.ttx.stubserver.StubServer.*;

/**
 * api.md 4.3: route trips. A stored trip names its jobs, hubs and POIs by id in trip_detail;
 * the answer fills them in (PacJobTrip's keys) from the current state.
 */
class Trips {
    private final StubServer s;

    Trips(StubServer s) {
        this.s = s;
        s.route("mobile/pacjob/trip/getPacJobTripList", this::getList);
        s.route("mobile/pacjob/trip/getPacJobTripDetailById", r -> ok(view(trip(r.integer("rt_id", 0)))));
        s.route("mobile/pacjob/trip/checkInPacJobTripDetail", this::checkInDetail);
        s.route("mobile/pacjob/trip/savePacJobTripHubCheck", this::saveHubCheck);
        s.route("mobile/pacjob/trip/savePacJobTripProductScan", this::saveProductScan);
        s.route("mobile/pacjob/trip/checkPacJobByProductBarcodeForCreate", this::checkPacJobForCreate);
        s.route("mobile/pacjob/trip/createPacJobTrip", this::create);
        s.route("mobile/pacjob/trip/uploadPacJobTripSignature", this::uploadSignature);
        s.route("mobile/pacjob/trip/uploadSignatureForPacJobInTrip", this::uploadSignatureForJobs);
        s.route("mobile/pacjob/trip/updatePacJobTripMileage", this::updateMileage);
    }

    JsonObject trip(int rtId) {
        JsonObject trip = find(arr(s.db, "trips"), "rt_id", rtId);
        if (trip == null) {
            throw new ApiError("ERROR_TRIP_NOT_FOUND");
        }
        return trip;
    }

    List<JsonObject> jobs(JsonObject trip) {
        List<JsonObject> jobs = new ArrayList<>();
        for (JsonObject detail : list(arr(trip, "trip_detail"))) {
            if (num(detail, "rtd_type") == 0) {
                JsonObject job = find(arr(s.db, "pac_jobs"), "pac_id", num(detail, "pac_id"));
                if (job != null) {
                    jobs.add(job);
                }
            }
        }
        return jobs;
    }

    JsonObject detailView(JsonObject trip, JsonObject detail) {
        JsonObject d = StubServer.view(detail);
        d.addProperty("rt_id", num(trip, "rt_id"));
        if (num(detail, "rtd_type") == 0) {
            JsonObject job = find(arr(s.db, "pac_jobs"), "pac_id", num(detail, "pac_id"));
            if (job != null) {
                d.add("pac_job", s.pacJobs.forInTrip(job));
            }
        }
        JsonObject hub = find(arr(s.db, "hubs"), "id", num(detail, "hub_id"));
        if (hub != null) {
            d.add("hub", hub.deepCopy());
        }
        JsonObject poi = find(arr(s.db, "pois"), "poi_id", num(detail, "poi_id"));
        if (poi != null) {
            d.add("poi", poi.deepCopy());
        }
        return d;
    }

    /** The trip as sent: vehicle, hub, jobs, refuels and counts from the current state. */
    JsonObject view(JsonObject trip) {
        JsonObject v = StubServer.view(trip);
        JsonObject vehicle = find(arr(s.db, "vehicles"), "object_id", num(trip, "object_id"));
        if (vehicle != null) {
            v.addProperty("object_name", str(vehicle, "object_number"));
            v.addProperty("object_IMEI", str(vehicle, "object_IMEI"));
            v.addProperty("object_driver", str(vehicle, "driver_name"));
            v.addProperty("object_last_position", str(vehicle, "location"));
            v.addProperty("object_last_time", str(vehicle, "last_time"));
        }
        v.addProperty("hub_name", str(find(arr(s.db, "hubs"), "id", num(trip, "hub_id")), "name"));
        JsonArray details = new JsonArray();
        for (JsonObject detail : list(arr(trip, "trip_detail"))) {
            details.add(detailView(trip, detail));
        }
        v.add("trip_detail", details);
        int closed = 0;
        int products = 0;
        List<JsonObject> jobs = jobs(trip);
        for (JsonObject job : jobs) {
            closed += num(job, "pac_job_status") == 98 ? 1 : 0;
            products += arr(job, "pac_job_product").size();
        }
        v.addProperty("count_pac_job_total", jobs.size());
        v.addProperty("count_pac_job_closed", closed);
        v.addProperty("count_product_total", products);
        JsonArray refuels = new JsonArray();
        for (JsonObject refuel : list(arr(s.db, "refuels"))) {
            if (num(refuel, "_rt_id") == num(trip, "rt_id")) {
                refuels.add(s.refuel.view(refuel));
            }
        }
        v.add("trip_refuel", refuels);
        return v;
    }

    /** Which trips a user sees: the driver's own vehicle, a hub user's hub (DC: all), a job owner's jobs'. */
    boolean visible(JsonObject trip, JsonObject user) {
        String group = String.valueOf(str(user, "group"));
        if (group.equals("driver") || group.equals("vendor")) {
            return num(trip, "object_id") == num(user, "object_id");
        }
        if (group.equals("hub_user")) {
            return bool(user, "is_dc_user") || num(trip, "hub_id") == num(user, "hub_id");
        }
        if (group.equals("6.0") || group.equals("vendor_supplier") || group.equals("shipping")) {
            for (JsonObject job : jobs(trip)) {
                if (s.pacJobs.visible(job, user)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    // ---- status, as the app derives it (DataUtils.getPacJobTripStatusCode) ----

    String statusCode(JsonObject trip, JsonObject user) {
        boolean ttxDriver = "driver".equals(str(user, "group")) && bool(user, "is_ttx_vendor");
        boolean started = has(trip, "rt_work_start_time") && has(trip, "rt_work_start_by");
        boolean ended = has(trip, "rt_work_end_time") && has(trip, "rt_work_end_by");
        if (num(trip, "active_status") == 0) {
            return "INACTIVE";
        } else if (num(trip, "rt_check_status") == 1) {
            return "CHECKED";
        } else if (started && ended) {
            return has(trip, "rt_hub_check_by") && has(trip, "rt_hub_check_time") ? "FINISHED" : "WAIT_HUB_CHECK";
        }
        boolean working = false;
        boolean pickedUp = true;
        for (JsonObject job : jobs(trip)) {
            String code = PacJobs.statusCode(job, user);
            working |= !code.equals("CLOSED") && !code.equals("WAIT_RETURN_HUB");
            for (JsonObject product : list(arr(job, "pac_job_product"))) {
                pickedUp &= has(product, "product_picked_up_car_time");
            }
        }
        if (started && !has(trip, "rt_work_end_time")) {
            // The app's filter has no WAIT_END_TRIP: WAIT_END_BACK_HUB stands for it too.
            return working ? "WORKING" : "WAIT_END_BACK_HUB";
        } else if (!pickedUp) {
            return "WAIT_PICKUP";
        } else if (ttxDriver && !has(trip, "rt_signature_confirm_job_date")) {
            return "WAIT_CONFIRM";
        } else if (!has(trip, "rt_signature_sender_date") && !bool(user, "is_ttx_vendor")) {
            return "WAIT_RECEIVE";
        } else if (!started) {
            return "WAIT_START_TRIP";
        }
        return "UNKNOWN";
    }

    // ---- 4.3 calls ----

    private JsonObject getList(Req r) {
        String name = r.str("filter_name");
        String status = r.str("filter_status");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject trip : list(arr(s.db, "trips"))) {
            if (!visible(trip, r.user) || !inDays(str(trip, "created_date"), r.str("date_from"), r.str("date_to"))) {
                continue;
            }
            if (status != null && !status.equalsIgnoreCase(statusCode(trip, r.user))) {
                continue;
            }
            if (name != null && !matches(trip, name)) {
                continue;
            }
            rows.add(view(trip));
        }
        rows.sort((a, b) -> String.valueOf(str(b, "created_date")).compareTo(String.valueOf(str(a, "created_date"))));
        return page(rows, r.integer("now_page", 0));
    }

    private boolean matches(JsonObject trip, String text) {
        if (String.valueOf(str(trip, "rt_no")).toLowerCase().contains(text.toLowerCase())) {
            return true;
        }
        JsonObject vehicle = find(arr(s.db, "vehicles"), "object_id", num(trip, "object_id"));
        if (vehicle != null && String.valueOf(str(vehicle, "object_number")).toLowerCase().contains(text.toLowerCase())) {
            return true;
        }
        for (JsonObject job : jobs(trip)) {
            if (PacJobs.matches(job, text)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject checkInDetail(Req r) {
        int rtdId = r.integer("rtd_id", 0);
        for (JsonObject trip : list(arr(s.db, "trips"))) {
            JsonObject detail = find(arr(trip, "trip_detail"), "rtd_id", rtdId);
            if (detail != null) {
                Upload file = r.file("signature");
                detail.addProperty("rtd_check_in_signature_time", now());
                detail.addProperty("rtd_check_in_signature_path", s.keep(file, "trip"));
                detail.addProperty("_check_in_latlng", r.str("latlng"));
                return ok(detailView(trip, detail));
            }
        }
        throw new ApiError("ERROR_TRIP_DETAIL_NOT_FOUND");
    }

    private JsonObject saveHubCheck(Req r) {
        JsonObject trip = trip(r.integer("rt_id", 0));
        if (!has(trip, "rt_work_end_time")) {
            throw new ApiError("ERROR_TRIP_NOT_ENDED");
        }
        trip.addProperty("rt_hub_check_by", str(r.user, "name"));
        trip.addProperty("rt_hub_check_time", now());
        if (r.files.get("signature") != null) {
            trip.addProperty("rt_hub_check_signature_path", s.keep(r.files.get("signature"), "trip"));
        }
        if (r.dbl("mileage_start") != null) {
            trip.addProperty("rt_hub_check_start_mileage", r.dbl("mileage_start"));
        }
        if (r.dbl("mileage_end") != null) {
            trip.addProperty("rt_hub_check_end_mileage", r.dbl("mileage_end"));
        }
        trip.addProperty("rt_hub_check_remark", r.str("remark"));
        if (r.dbl("refuel_litre_amount_by_driver") != null) {
            trip.addProperty("_refuel_litre_amount_by_driver", r.dbl("refuel_litre_amount_by_driver"));
        }
        if (r.dbl("express_way_disburse_by_driver") != null) {
            trip.addProperty("_express_way_disburse_by_driver", r.dbl("express_way_disburse_by_driver"));
        }
        return ok(view(trip));
    }

    /** scan_type 1: received (from the hub), 2: picked up to the car; each body names its pac_id. */
    private JsonObject saveProductScan(Req r) {
        JsonObject trip = trip(r.integer("rt_id", 0));
        List<JsonObject> jobs = jobs(trip);
        List<JsonObject> bodies = PacJobs.scanBodies(r);
        for (JsonObject job : jobs) {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject body : bodies) {
                String barcode = PacJobs.bodyStr(body, "product_barcode", "productBarcode");
                if (find(arr(job, "pac_job_product"), "product_barcode", barcode) != null) {
                    mine.add(body);
                }
            }
            if (!mine.isEmpty()) {
                s.pacJobs.scanProducts(job, r.integer("scan_type", 0), mine, r.user);
            }
        }
        for (JsonObject body : bodies) {
            boolean found = false;
            for (JsonObject job : jobs) {
                found |= find(arr(job, "pac_job_product"), "product_barcode", PacJobs.bodyStr(body, "product_barcode", "productBarcode")) != null;
            }
            if (!found) {
                throw new ApiError("ERROR_PRODUCT_NOT_FOUND");
            }
        }
        return ok(view(trip));
    }

    /** The open trip (not ended) that holds the job, or null. */
    private JsonObject openTripOf(int pacId) {
        for (JsonObject trip : list(arr(s.db, "trips"))) {
            if (num(trip, "active_status") == 0 || has(trip, "rt_work_end_time")) {
                continue;
            }
            for (JsonObject detail : list(arr(trip, "trip_detail"))) {
                if (num(detail, "rtd_type") == 0 && num(detail, "pac_id") == pacId) {
                    return trip;
                }
            }
        }
        return null;
    }

    /** A job of pac_job_mode 3 is a transfer between hubs; rt_type TRANSFER takes only those. */
    private JsonObject checkPacJobForCreate(Req r) {
        JsonObject found = null;
        boolean byBarcode = r.integer("search_type", 1) == 1;
        String key = byBarcode ? r.str("barcode") : r.str("transport_order_no");
        for (JsonObject job : list(arr(s.db, "pac_jobs"))) {
            if (byBarcode) {
                for (JsonObject product : list(arr(job, "pac_job_product"))) {
                    if (key != null && key.equalsIgnoreCase(str(product, "product_barcode"))) {
                        found = job;
                    }
                }
            } else if (key != null && key.equalsIgnoreCase(str(job, "pac_jobcol_TransportOrderNo"))) {
                found = job;
            }
        }
        if (found == null || num(found, "pac_job_status") >= 98) {
            throw new ApiError("ERR_PAC_JOB_NOT_FOUND");
        }
        checkJobForTrip(found, r.integer("hub_id", 0), r.str("rt_type"));
        return ok(s.pacJobs.view(found));
    }

    private void checkJobForTrip(JsonObject job, int hubId, String rtType) {
        if (num(job, "pac_job_hub_id") != hubId) {
            throw new ApiError("ERR_HUB_NOT_MATCHED");
        }
        if (openTripOf(num(job, "pac_id")) != null) {
            throw new ApiError("ERR_CREATED_IN_OTHER_TRIP");
        }
        boolean transferJob = num(job, "pac_job_mode") == 3;
        boolean transferTrip = "TRANSFER".equalsIgnoreCase(rtType);
        if (transferJob && !transferTrip) {
            throw new ApiError("ERR_IS_TRANSFER_JOB");
        }
        if (!transferJob && transferTrip) {
            throw new ApiError("ERR_NOT_TRANSFER_JOB");
        }
    }

    private JsonObject create(Req r) {
        int hubId = r.integer("hub_id", 0);
        if (find(arr(s.db, "hubs"), "id", hubId) == null) {
            throw new ApiError("ERROR_HUB_NOT_FOUND");
        }
        // The driver (vehicle) is optional: without one the trip waits for it.
        JsonObject vehicle = find(arr(s.db, "vehicles"), "object_id", r.integer("object_id", 0));
        if (vehicle == null && r.integer("object_id", 0) != 0) {
            throw new ApiError("OBJECT_NOT_FOUND");
        }
        String list = r.str("pac_job_list");
        if (list == null) {
            throw new ApiError("ERROR_PAC_JOB_LIST_NOT_FOUND");
        }
        List<JsonObject> jobs = new ArrayList<>();
        for (String id : list.split(",")) {
            JsonObject job = find(arr(s.db, "pac_jobs"), "pac_id", id.trim());
            if (job == null) {
                throw new ApiError("ERR_PAC_JOB_NOT_FOUND");
            }
            checkJobForTrip(job, hubId, r.str("rt_type"));
            jobs.add(job);
        }
        JsonArray trips = arr(s.db, "trips");
        int rtId = nextId(trips, "rt_id");
        String date = wireDate(r.params.get("rt_date"));
        JsonObject trip = new JsonObject();
        trip.addProperty("rt_id", rtId);
        trip.addProperty("rt_no", "RT" + new SimpleDateFormat("yyMMdd").format(new Date()) + String.format("%04d", rtId));
        trip.addProperty("rt_type", r.str("rt_type"));
        trip.addProperty("rt_date", date != null ? date : now());
        trip.addProperty("hub_id", hubId);
        trip.addProperty("object_id", num(vehicle, "object_id"));
        trip.addProperty("object_type", r.integer("object_type", num(vehicle, "object_type")));
        trip.addProperty("active_status", 1);
        trip.addProperty("rt_check_status", 0);
        trip.addProperty("created_date", now());
        trip.addProperty("_created_by", str(r.user, "username"));
        JsonArray details = new JsonArray();
        int rtdId = 1;
        for (JsonObject other : list(trips)) {
            rtdId = Math.max(rtdId, nextId(arr(other, "trip_detail"), "rtd_id"));
        }
        int order = 1;
        for (JsonObject job : jobs) {
            JsonObject detail = new JsonObject();
            detail.addProperty("rtd_id", rtdId++);
            detail.addProperty("rtd_type", 0);
            detail.addProperty("rtd_order", order++);
            detail.addProperty("pac_id", num(job, "pac_id"));
            details.add(detail);
            if (vehicle != null) {
                job.addProperty("object_id", num(vehicle, "object_id"));
            }
        }
        trip.add("trip_detail", details);
        trips.add(trip);
        return ok(view(trip));
    }

    /** type 1 starts the trip, 2 ends it; without a mileage log the app is asked for the mileage. */
    private JsonObject uploadSignature(Req r) {
        JsonObject trip = trip(r.integer("rt_id", 0));
        Upload file = r.file("signature");
        String type = r.str("type");
        String which = "1".equals(type) ? "start" : "2".equals(type) ? "end" : null;
        if (which == null) {
            throw new ApiError("ERROR_SIGNATURE_TYPE_NOT_FOUND");
        }
        if (which.equals("end") && !has(trip, "rt_work_start_time")) {
            throw new ApiError("ERROR_TRIP_NOT_STARTED");
        }
        JsonObject vehicle = find(arr(s.db, "vehicles"), "object_id", num(trip, "object_id"));
        trip.addProperty("rt_work_" + which + "_time", now());
        trip.addProperty("rt_work_" + which + "_by", str(r.user, "name"));
        trip.addProperty("rt_work_" + which + "_latlng", r.str("latlng"));
        trip.addProperty("_signature_" + which + "_path", s.keep(file, "trip"));
        if (which.equals("end")) {
            trip.addProperty("rt_work_remark", r.str("remark"));
        }
        boolean requireMileage = vehicle == null || !has(vehicle, "mileage");
        if (!requireMileage) {
            setMileage(trip, which, num(vehicle, "mileage"));
        }
        JsonObject answer = ok(view(trip));
        answer.addProperty("require_mileage", requireMileage);
        answer.addProperty("require_mileage_type", type);
        return answer;
    }

    private static void setMileage(JsonObject trip, String which, double mileage) {
        trip.addProperty("rt_work_" + which + "_mileage", mileage);
        if (has(trip, "rt_work_start_mileage") && has(trip, "rt_work_end_mileage")) {
            trip.addProperty("rt_distance", dbl(trip, "rt_work_end_mileage") - dbl(trip, "rt_work_start_mileage"));
        }
    }

    /** type 1: the driver confirms the trip's jobs; 2: the hub hands them over (received). */
    private JsonObject uploadSignatureForJobs(Req r) {
        JsonObject trip = trip(r.integer("rt_id", 0));
        Upload file = r.file("signature");
        String type = r.str("type");
        String time = now();
        String path = s.keep(file, "trip");
        if ("1".equals(type)) {
            trip.addProperty("rt_signature_confirm_job_date", time);
            trip.addProperty("_signature_confirm_path", path);
        } else if ("2".equals(type)) {
            trip.addProperty("rt_signature_sender_date", time);
            trip.addProperty("_signature_sender_path", path);
        } else {
            throw new ApiError("ERROR_SIGNATURE_TYPE_NOT_FOUND");
        }
        for (JsonObject job : jobs(trip)) {
            if (!has(job, "pac_jobcol_SignatureDriverDate")) {
                job.addProperty("pac_jobcol_SignatureDriverDate", time);
            }
            if ("2".equals(type) && !has(job, "pac_jobcol_SignatureSenderDate")) {
                job.addProperty("pac_jobcol_SignatureSenderDate", time);
                if (num(job, "pac_job_status") <= 1) {
                    job.addProperty("pac_job_status", 2);
                }
            }
        }
        JsonObject answer = ok(view(trip));
        answer.addProperty("require_mileage", false);
        answer.addProperty("require_mileage_type", type);
        return answer;
    }

    private JsonObject updateMileage(Req r) {
        JsonObject trip = trip(r.integer("rt_id", 0));
        int mileage = r.integer("mileage", -1);
        if (mileage < 0) {
            throw new ApiError("E_MILEAGE_REQUIRED");
        }
        String which = "2".equals(r.str("type")) ? "end" : "start";
        if (which.equals("end") && has(trip, "rt_work_start_mileage") && mileage < dbl(trip, "rt_work_start_mileage")) {
            throw new ApiError("ERROR_MILEAGE_LESS_THAN_START");
        }
        setMileage(trip, which, mileage);
        if (r.files.get("mileage_photo") != null) {
            trip.addProperty("_mileage_" + which + "_photo", s.keep(r.files.get("mileage_photo"), "trip"));
        }
        JsonObject vehicle = find(arr(s.db, "vehicles"), "object_id", num(trip, "object_id"));
        if (vehicle != null) {
            vehicle.addProperty("_reported_mileage", mileage);
        }
        return ok(view(trip));
    }
}
