package dev.ttx.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static dev.ttx.stubserver.StubServer.*;

/**
 * api.md 4.4: line hauls (products carried between hubs). A stored line haul lists its products
 * by barcode with their scan times; the answer adds each product's job data (PacJobLineHaul and
 * PacJobLineHaulProduct keys).
 */
class LineHauls {
    private final StubServer s;

    LineHauls(StubServer s) {
        this.s = s;
        s.route("mobile/pacjob/linehaul/getLineHaulList", this::getList);
        s.route("mobile/pacjob/linehaul/createLineHaul", this::create);
        s.route("mobile/pacjob/linehaul/setHubToLineHaul", this::setHub);
        s.route("mobile/pacjob/linehaul/setObjectToLineHaul", this::setObject);
        s.route("mobile/pacjob/linehaul/getLineHaulDetailById", r -> ok(view(lineHaul(r.integer("lh_id", 0)))));
        s.route("mobile/pacjob/linehaul/saveLineHaulProductScan", this::saveProductScan);
        s.route("mobile/pacjob/linehaul/getLineHaulSignaturePath", this::getSignaturePath);
        s.route("mobile/pacjob/linehaul/uploadLineHaulSignature", this::uploadSignature);
        s.route("mobile/pacjob/linehaul/updateLineHaulPickupProblem", this::updatePickupProblem);
    }

    private JsonObject lineHaul(int id) {
        JsonObject lh = find(arr(s.db, "line_hauls"), "id", id);
        if (lh == null) {
            throw new ApiError("ERROR_LINE_HAUL_NOT_FOUND");
        }
        return lh;
    }

    /** The job holding a product barcode, or null. */
    private JsonObject jobOf(String barcode) {
        for (JsonObject job : list(arr(s.db, "pac_jobs"))) {
            if (find(arr(job, "pac_job_product"), "product_barcode", barcode) != null) {
                return job;
            }
        }
        return null;
    }

    JsonObject view(JsonObject lh) {
        JsonObject v = StubServer.view(lh);
        v.remove("products");
        v.addProperty("hub_name", str(find(arr(s.db, "hubs"), "id", num(lh, "hub_id")), "name"));
        JsonObject vehicle = find(arr(s.db, "vehicles"), "object_id", num(lh, "object_id"));
        v.addProperty("object_number", vehicle == null ? null : str(vehicle, "object_number"));
        JsonArray products = new JsonArray();
        for (JsonObject p : list(arr(lh, "products"))) {
            JsonObject row = StubServer.view(p);
            row.addProperty("lh_id", num(lh, "id"));
            JsonObject job = jobOf(str(p, "product_barcode"));
            if (job != null) {
                JsonObject product = find(arr(job, "pac_job_product"), "product_barcode", str(p, "product_barcode"));
                for (String key : new String[]{"product_name", "product_brand", "product_models", "product_number",
                        "product_refer_inv", "product_customer_first_name", "product_customer_last_name"}) {
                    row.addProperty(key, str(product, key));
                }
                row.addProperty("pac_jobcol_TransportOrderNo", str(job, "pac_jobcol_TransportOrderNo"));
                row.addProperty("pac_jobcol_RentalNo", str(job, "pac_jobcol_RentalNo"));
                for (JsonObject zone : list(arr(job, "pac_job_zone"))) {
                    if (num(zone, "zone_type") == 1) {
                        row.addProperty("due_date", str(zone, "zone_date"));
                    }
                }
            }
            products.add(row);
        }
        v.add("pac_job_line_haul_product_list", products);
        return v;
    }

    /** The status the app derives (DataUtils.getLineHalStatusCode). */
    static String statusCode(JsonObject lh) {
        boolean picked = true;
        boolean received = true;
        for (JsonObject p : list(arr(lh, "products"))) {
            picked &= has(p, "product_pickup_scan_time");
            received &= has(p, "product_receive_scan_time");
        }
        if (num(lh, "hub_id") == 0) {
            return "WAIT_ASSIGN_HUB";
        } else if (num(lh, "object_id") == 0) {
            return "WAIT_ASSIGN_DRIVER";
        } else if (!picked) {
            return "WAIT_PICKUP_CHECK";
        } else if (!has(lh, "signature_date_pickup")) {
            return "WAIT_PICKUP_SIGNATURE";
        } else if (!received) {
            return "WAIT_RECEIVE_CHECK";
        } else if (!has(lh, "signature_date_receive")) {
            return "WAIT_RECEIVE_SIGNATURE";
        }
        return "FINISHED";
    }

    /** Hub users see the line hauls to or from their hub (DC users all), drivers their vehicle's. */
    private static boolean visible(JsonObject lh, JsonObject user, int userHubId) {
        String group = String.valueOf(str(user, "group"));
        if (group.equals("driver") || group.equals("vendor")) {
            return num(lh, "object_id") == num(user, "object_id");
        }
        if (userHubId > 0) {
            return num(lh, "hub_id") == userHubId || num(lh, "_from_hub_id") == userHubId;
        }
        return true;
    }

    private JsonObject getList(Req r) {
        String docNo = r.str("filter_doc_no");
        int hub = r.integer("filter_hub", 0);
        String status = r.str("filter_status");
        int userHubId = r.integer("user_hub_id", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject lh : list(arr(s.db, "line_hauls"))) {
            if (!visible(lh, r.user, userHubId)
                    || docNo != null && !String.valueOf(str(lh, "doc_no")).toLowerCase().contains(docNo.toLowerCase())
                    || hub > 0 && num(lh, "hub_id") != hub
                    || status != null && !status.equalsIgnoreCase(statusCode(lh))
                    || !inDays(str(lh, "created_date"), r.str("filter_create_date_from"), r.str("filter_create_date_to"))) {
                continue;
            }
            rows.add(view(lh));
        }
        rows.sort((a, b) -> String.valueOf(str(b, "created_date")).compareTo(String.valueOf(str(a, "created_date"))));
        return page(rows, r.integer("now_page", 0));
    }

    private static JsonObject createAnswer(String code, List<String> barcodes) {
        JsonObject d = new JsonObject();
        d.addProperty("resp_code", code);
        d.add("barcode_list", strings(barcodes));
        return ok(d);
    }

    /** The line haul that holds the barcode and is not finished, or null. */
    private JsonObject openLineHaulOf(String barcode) {
        for (JsonObject lh : list(arr(s.db, "line_hauls"))) {
            if (!statusCode(lh).equals("FINISHED") && find(arr(lh, "products"), "product_barcode", barcode) != null) {
                return lh;
            }
        }
        return null;
    }

    private JsonObject create(Req r) {
        String text = r.str("product_list");
        if (text == null) {
            return createAnswer("ERROR_PRODUCT_LIST_NOT_FOUND", new ArrayList<>());
        }
        List<String> barcodes = new ArrayList<>();
        List<String> twice = new ArrayList<>();
        for (String b : text.split(",")) {
            if (!b.trim().isEmpty()) {
                if (barcodes.contains(b.trim())) {
                    twice.add(b.trim());
                }
                barcodes.add(b.trim());
            }
        }
        if (barcodes.isEmpty()) {
            return createAnswer("ERROR_PRODUCT_LIST_NOT_FOUND", barcodes);
        }
        if (!twice.isEmpty()) {
            return createAnswer("ERROR_HAVE_SCANNED_PRODUCT", twice);
        }
        List<String> notFound = new ArrayList<>();
        List<String> inLineHaul = new ArrayList<>();
        List<String> otherHub = new ArrayList<>();
        int hubId = r.integer("hub_id", 0);
        Set<JsonObject> jobs = new LinkedHashSet<>();
        for (String barcode : barcodes) {
            JsonObject job = jobOf(barcode);
            if (job == null) {
                notFound.add(barcode);
                continue;
            }
            jobs.add(job);
            JsonObject open = openLineHaulOf(barcode);
            if (open != null) {
                inLineHaul.add(str(open, "doc_no") + "_" + barcode);
            }
            if (num(job, "pac_job_hub_id") != hubId) {
                otherHub.add(barcode);
            }
        }
        if (!notFound.isEmpty()) {
            return createAnswer("ERROR_SOME_PRODUCT_NOT_FOUND", notFound);
        }
        if (!inLineHaul.isEmpty()) {
            return createAnswer("ERROR_SOME_PRODUCT_CREATED_IN_LINE_HAUL", inLineHaul);
        }
        if (!otherHub.isEmpty()) {
            // a line haul carries products to the hub that delivers their jobs
            return createAnswer("ERROR_HAVE_PRODUCT_NOT_IN_SELECTED_HUB", otherHub);
        }
        List<String> left = new ArrayList<>();
        for (JsonObject job : jobs) {
            for (JsonObject product : list(arr(job, "pac_job_product"))) {
                if (!barcodes.contains(str(product, "product_barcode"))) {
                    left.add(str(job, "pac_jobcol_TransportOrderNo") + "_" + str(product, "product_barcode") + "_" + str(product, "product_name"));
                }
            }
        }
        if (!left.isEmpty() && !r.bool("bypass_confirm_create")) {
            return createAnswer("ERROR_SOME_PRODUCT_NOT_SCAN", left);
        }
        JsonArray lineHauls = arr(s.db, "line_hauls");
        int id = nextId(lineHauls, "id");
        JsonObject lh = new JsonObject();
        lh.addProperty("id", id);
        lh.addProperty("doc_no", "LH" + new SimpleDateFormat("yyMMdd").format(new Date()) + String.format("%04d", id));
        lh.addProperty("hub_id", hubId);
        lh.addProperty("_from_hub_id", num(r.user, "hub_id"));
        lh.addProperty("object_id", r.integer("object_id", 0));
        lh.addProperty("object_type", r.integer("object_type", 0));
        lh.addProperty("created_date", now());
        lh.addProperty("late", false);
        lh.addProperty("_created_by", str(r.user, "username"));
        JsonArray products = new JsonArray();
        int detailId = 1;
        for (JsonObject other : list(lineHauls)) {
            detailId = Math.max(detailId, nextId(arr(other, "products"), "lh_detail_id"));
        }
        for (String barcode : barcodes) {
            JsonObject p = new JsonObject();
            p.addProperty("lh_detail_id", detailId++);
            p.addProperty("active_status", 1);
            p.addProperty("product_barcode", barcode);
            products.add(p);
        }
        lh.add("products", products);
        lineHauls.add(lh);
        for (JsonObject job : jobs) {
            job.addProperty("pac_job_is_on_line_haul", 1);
        }
        JsonObject answer = createAnswer("OK", barcodes);
        answer.getAsJsonObject("data").addProperty("id", id);
        answer.getAsJsonObject("data").addProperty("doc_no", str(lh, "doc_no"));
        return answer;
    }

    private JsonObject setHub(Req r) {
        JsonObject lh = lineHaul(r.integer("lh_id", 0));
        JsonObject hub = find(arr(s.db, "hubs"), "id", r.integer("hub_id", 0));
        if (hub == null) {
            throw new ApiError("ERROR_HUB_NOT_FOUND");
        }
        if (has(lh, "signature_date_pickup")) {
            throw new ApiError("ERROR_LINE_HAUL_PICKED_UP");
        }
        lh.addProperty("hub_id", num(hub, "id"));
        return ok(view(lh));
    }

    private JsonObject setObject(Req r) {
        JsonObject lh = lineHaul(r.integer("lh_id", 0));
        JsonObject vehicle = find(arr(s.db, "vehicles"), "object_id", r.integer("object_id", 0));
        if (vehicle == null) {
            throw new ApiError("OBJECT_NOT_FOUND");
        }
        if (has(lh, "signature_date_pickup")) {
            throw new ApiError("ERROR_LINE_HAUL_PICKED_UP");
        }
        lh.addProperty("object_id", num(vehicle, "object_id"));
        lh.addProperty("object_type", r.integer("object_type", num(vehicle, "object_type")));
        return ok(view(lh));
    }

    /** scan_type 1: picked up, 2: received; product_list as for jobs (line_haul_id instead of pac_id). */
    private JsonObject saveProductScan(Req r) {
        JsonObject lh = lineHaul(r.integer("lh_id", 0));
        String key = r.integer("scan_type", 0) == 2 ? "product_receive_scan" : "product_pickup_scan";
        for (JsonObject body : PacJobs.scanBodies(r)) {
            JsonObject p = find(arr(lh, "products"), "product_barcode", PacJobs.bodyStr(body, "product_barcode", "productBarcode"));
            if (p == null) {
                throw new ApiError("ERROR_PRODUCT_NOT_FOUND");
            }
            String time = wireDate(PacJobs.bodyStr(body, "scan_time", "scanTime"));
            String by = PacJobs.bodyStr(body, "user_barcode", "userBarcode");
            p.addProperty(key + "_time", time != null ? time : now());
            p.addProperty(key + "_by", by != null ? by : str(r.user, "name"));
        }
        return ok(view(lh));
    }

    private JsonObject getSignaturePath(Req r) {
        JsonObject lh = lineHaul(r.integer("lh_id", 0));
        String path = str(lh, "2".equals(r.str("type")) ? "_signature_receive_path" : "_signature_pickup_path");
        return signaturePath(path);
    }

    /** type 1: the pickup signature (all products picked up), 2: the receive signature at the hub. */
    private JsonObject uploadSignature(Req r) {
        JsonObject lh = lineHaul(r.integer("lh_id", 0));
        Upload file = r.file("signature");
        String which = "2".equals(r.str("type")) ? "receive" : "pickup";
        String expected = which.equals("pickup") ? "WAIT_PICKUP_SIGNATURE" : "WAIT_RECEIVE_SIGNATURE";
        if (!statusCode(lh).equals(expected)) {
            throw new ApiError("ERROR_LINE_HAUL_STATUS_" + statusCode(lh));
        }
        lh.addProperty("signature_date_" + which, now());
        lh.addProperty("_signature_" + which + "_path", s.keep(file, "linehaul"));
        if (which.equals("receive")) {
            for (JsonObject p : list(arr(lh, "products"))) {
                JsonObject job = jobOf(str(p, "product_barcode"));
                if (job != null) {
                    job.addProperty("pac_job_is_on_line_haul", 0);
                }
            }
        }
        return ok(view(lh));
    }

    private JsonObject updatePickupProblem(Req r) {
        JsonObject lh = lineHaul(r.integer("lh_id", 0));
        lh.addProperty("problem", r.str("problem"));
        lh.addProperty("remark", r.str("remark"));
        lh.addProperty("late", r.integer("is_late", 0) == 1);
        return ok(view(lh));
    }
}
