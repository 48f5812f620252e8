package dev.ttx.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static dev.ttx.stubserver.StubServer.*;

/**
 * api.md 4.6-4.8 at the hub: PRCH (products received into the hub), PHC (check of the products
 * in the hub), PSH (COD money the drivers hand to the hub).
 */
class Hub {
    private final StubServer s;

    Hub(StubServer s) {
        this.s = s;
        s.route("mobile/pacjob/prch/getProductHaveToReceiveToHubByHubId", this::productsToReceive);
        s.route("mobile/pacjob/prch/saveProductReceiveToHub", this::saveReceive);
        s.route("mobile/pacjob/prch/getProductReceiveToHubList", r -> docList(r, "prch", "prch_no", "receive_date"));
        s.route("mobile/pacjob/prch/getProductReceiveToHubDetailById", r -> ok(docView(doc("prch", r.integer("prch_id", 0)), "prch")));
        s.route("mobile/pacjob/phc/getCurrentProductsInHubByHubId", this::productsInHub);
        s.route("mobile/pacjob/phc/saveProductInHubChecker", this::saveCheck);
        s.route("mobile/pacjob/phc/getProductInHubCheckerList", r -> docList(r, "phc", "phc_no", "check_date"));
        s.route("mobile/pacjob/phc/getProductInHubCheckerDetailById", r -> ok(docView(doc("phc", r.integer("phc_id", 0)), "phc")));
        s.route("mobile/pacjob/psh/getPaymentSentToHubList", this::pshList);
        s.route("mobile/pacjob/psh/saveReceivePaymentPaidToHub", this::savePsh);
    }

    private JsonObject hub(int id) {
        JsonObject hub = find(arr(s.db, "hubs"), "id", id);
        if (hub == null) {
            throw new ApiError("ERROR_HUB_NOT_FOUND");
        }
        return hub;
    }

    private static JsonObject productRow(JsonObject job, JsonObject product) {
        JsonObject row = new JsonObject();
        row.addProperty("pac_id", num(job, "pac_id"));
        row.addProperty("pac_jobcol_TransportOrderNo", str(job, "pac_jobcol_TransportOrderNo"));
        row.addProperty("pac_jobcol_RentalNo", str(job, "pac_jobcol_RentalNo"));
        row.addProperty("pac_job_owner_username", str(job, "pac_job_owner_username"));
        row.addProperty("product_detail_id", num(product, "product_detail_id"));
        row.addProperty("product_barcode", str(product, "product_barcode"));
        row.addProperty("product_number", str(product, "product_number"));
        return row;
    }

    /** PRCH: products of the hub's jobs not yet received from their vendor. */
    private JsonObject productsToReceive(Req r) {
        JsonObject hub = hub(r.integer("hub_id", 0));
        JsonArray rows = new JsonArray();
        for (JsonObject job : list(arr(s.db, "pac_jobs"))) {
            if (num(job, "pac_job_hub_id") != num(hub, "id") || num(job, "pac_job_status") >= 98) {
                continue;
            }
            for (JsonObject product : list(arr(job, "pac_job_product"))) {
                if (!has(product, "product_receive_from_vendor_time")) {
                    JsonObject row = productRow(job, product);
                    row.addProperty("prch_detail_id", 0);
                    rows.add(row);
                }
            }
        }
        JsonObject answer = ok(rows);
        answer.addProperty("hub_name", str(hub, "name"));
        return answer;
    }

    /** PHC: products now in the hub (received, not yet picked up to a car). */
    private JsonObject productsInHub(Req r) {
        JsonObject hub = hub(r.integer("hub_id", 0));
        JsonArray rows = new JsonArray();
        for (JsonObject job : list(arr(s.db, "pac_jobs"))) {
            if (num(job, "pac_job_hub_id") != num(hub, "id") || num(job, "pac_job_status") >= 98) {
                continue;
            }
            for (JsonObject product : list(arr(job, "pac_job_product"))) {
                if (has(product, "product_receive_from_vendor_time") && !has(product, "product_picked_up_car_time")) {
                    JsonObject row = productRow(job, product);
                    row.addProperty("phc_detail_id", 0);
                    row.addProperty("product_receive_from_vendor_time", str(product, "product_receive_from_vendor_time"));
                    rows.add(row);
                }
            }
        }
        JsonObject answer = ok(rows);
        answer.addProperty("hub_name", str(hub, "name"));
        return answer;
    }

    private static List<JsonObject> rows(Req r) {
        String text = r.params.get("product_list");
        if (text == null || text.trim().isEmpty()) {
            throw new ApiError("ERROR_PRODUCT_LIST_NOT_FOUND");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : new JsonParser().parse(text).getAsJsonArray()) {
            rows.add(e.getAsJsonObject());
        }
        return rows;
    }

    private JsonObject product(JsonObject row) {
        JsonObject job = find(arr(s.db, "pac_jobs"), "pac_id", num(row, "pac_id"));
        JsonObject product = job == null ? null : find(arr(job, "pac_job_product"), "product_barcode", str(row, "product_barcode"));
        if (product == null) {
            throw new ApiError("ERROR_PRODUCT_NOT_FOUND");
        }
        return product;
    }

    private JsonObject newDoc(String kind, Req r, String dateKey, String date) {
        JsonArray docs = arr(s.db, kind);
        int id = nextId(docs, "id");
        JsonObject doc = new JsonObject();
        doc.addProperty("id", id);
        doc.addProperty("no", kind.toUpperCase() + new SimpleDateFormat("yyMMdd").format(new Date()) + String.format("%04d", id));
        doc.addProperty("hub_id", num(hub(r.integer("hub_id", 0)), "id"));
        doc.addProperty(dateKey, date != null ? date : now());
        doc.addProperty("created_by", str(r.user, "name"));
        doc.addProperty("remark", r.str("remark"));
        doc.addProperty("created_date", now());
        docs.add(doc);
        return doc;
    }

    /** Saves the scanned products as received into the hub; a job all received is in the hub. */
    private JsonObject saveReceive(Req r) {
        List<JsonObject> rows = rows(r);
        JsonObject doc = newDoc("prch", r, "receive_date", wireDate(r.str("receive_date")));
        JsonArray details = new JsonArray();
        int detailId = 1;
        for (JsonObject other : list(arr(s.db, "prch"))) {
            detailId = Math.max(detailId, nextId(arr(other, "details"), "prch_detail_id"));
        }
        for (JsonObject row : rows) {
            JsonObject product = product(row);
            String time = wireDate(str(row, "product_scan_time"));
            product.addProperty("product_receive_from_vendor_time", time != null ? time : str(doc, "receive_date"));
            product.addProperty("product_receive_from_vendor_by", str(r.user, "name"));
            JsonObject detail = row.deepCopy();
            detail.addProperty("prch_detail_id", detailId++);
            detail.addProperty("prch_id", num(doc, "id"));
            details.add(detail);
            JsonObject job = find(arr(s.db, "pac_jobs"), "pac_id", num(row, "pac_id"));
            boolean all = true;
            for (JsonObject p : list(arr(job, "pac_job_product"))) {
                all &= has(p, "product_receive_from_vendor_time");
            }
            if (all && num(job, "pac_job_status") == 0) {
                job.addProperty("pac_job_status", 1);
            }
        }
        doc.add("details", details);
        return ok(new com.google.gson.JsonPrimitive(true));
    }

    /** Saves the check: every row of the hub, with its check scan time when it was found. */
    private JsonObject saveCheck(Req r) {
        List<JsonObject> rows = rows(r);
        JsonObject doc = newDoc("phc", r, "check_date", wireDate(r.str("check_date")));
        JsonArray details = new JsonArray();
        int detailId = 1;
        for (JsonObject other : list(arr(s.db, "phc"))) {
            detailId = Math.max(detailId, nextId(arr(other, "details"), "phc_detail_id"));
        }
        for (JsonObject row : rows) {
            product(row);
            JsonObject detail = row.deepCopy();
            detail.addProperty("phc_detail_id", detailId++);
            detail.addProperty("phc_id", num(doc, "id"));
            if (has(row, "product_scan_check_time")) {
                detail.addProperty("product_scan_check_time", wireDate(str(row, "product_scan_check_time")));
            }
            details.add(detail);
        }
        doc.add("details", details);
        return ok(new com.google.gson.JsonPrimitive(true));
    }

    private JsonObject doc(String kind, int id) {
        JsonObject doc = find(arr(s.db, kind), "id", id);
        if (doc == null) {
            throw new ApiError("ERROR_" + kind.toUpperCase() + "_NOT_FOUND");
        }
        return doc;
    }

    private JsonObject docView(JsonObject doc, String kind) {
        JsonObject v = StubServer.view(doc);
        v.remove("details");
        v.addProperty("hub_name", str(find(arr(s.db, "hubs"), "id", num(doc, "hub_id")), "name"));
        v.add(kind.equals("prch") ? "pac_job_product_receive_to_hub_detail_list" : "pac_job_product_in_hub_checker_detail_list",
                arr(doc, "details").deepCopy());
        return v;
    }

    /** Hub users see their hub's documents; a provider ("4.0", hub_id not sent) all. */
    private JsonObject docList(Req r, String kind, String noKey, String dateKey) {
        int hubId = r.integer("hub_id", 0);
        String no = r.str(noKey);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject doc : list(arr(s.db, kind))) {
            if (hubId > 0 && num(doc, "hub_id") != hubId
                    || no != null && !String.valueOf(str(doc, "no")).toLowerCase().contains(no.toLowerCase())
                    || !inDays(str(doc, dateKey), r.str("date_from"), r.str("date_to"))) {
                continue;
            }
            rows.add(docView(doc, kind));
        }
        rows.sort((a, b) -> String.valueOf(str(b, dateKey)).compareTo(String.valueOf(str(a, dateKey))));
        return page(rows, r.integer("now_page", 0));
    }

    private JsonObject pshList(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        boolean hubSide = !"driver".equals(str(r.user, "group"));
        for (JsonObject psh : list(arr(s.db, "psh"))) {
            boolean mine = hubSide ? num(psh, "_hub_id") == num(r.user, "hub_id") || "4.0".equals(str(r.user, "group"))
                    : String.valueOf(str(psh, "_driver_username")).equals(str(r.user, "username"));
            if (mine && inDays(str(psh, "created_date"), r.str("filter_create_date_from"), r.str("filter_create_date_to"))) {
                rows.add(StubServer.view(psh));
            }
        }
        rows.sort((a, b) -> String.valueOf(str(b, "created_date")).compareTo(String.valueOf(str(a, "created_date"))));
        return page(rows, r.integer("now_page", 0));
    }

    private static JsonObject pshAnswer(String code, List<String> docNos, double expected) {
        JsonObject d = new JsonObject();
        d.addProperty("resp_code", code);
        d.add("pac_doc_no_list", strings(docNos));
        d.addProperty("expected_money", expected);
        return ok(d);
    }

    /** The hub receives the COD cash of closed, paid jobs (by transport order no). */
    private JsonObject savePsh(Req r) {
        List<String> docNos = r.indexed("pac_doc_no_list");
        if (docNos.isEmpty()) {
            throw new ApiError("E_PAC_NO_LIST_REQUIRED");
        }
        Upload proof = r.file("proof");
        List<JsonObject> jobs = new ArrayList<>();
        String[] codes = {"NOT_FOUND", "NOT_COD", "NOT_CASH", "WAIT_PAID", "SENT_TO_HUB", "COMPANY_RECEIVED", "NOT_CLOSED_STATUS"};
        List<List<String>> wrong = new ArrayList<>();
        for (int i = 0; i < codes.length; i++) {
            wrong.add(new ArrayList<>());
        }
        double expected = 0;
        for (String no : docNos) {
            JsonObject job = find(arr(s.db, "pac_jobs"), "pac_jobcol_TransportOrderNo", no);
            JsonObject payment = obj(job, "pac_job_payment");
            int problem = job == null ? 0 : !"COD".equals(str(payment, "payment_type_code")) ? 1
                    : num(payment, "payment_paid_status") == 0 ? 3 : num(payment, "payment_paid_type") != 1 ? 2
                    : num(payment, "payment_paid_status") == 2 ? 4 : num(payment, "payment_paid_status") == 3 ? 5
                    : num(job, "pac_job_status") != 98 ? 6 : -1;
            if (problem >= 0) {
                wrong.get(problem).add(no);
            } else {
                jobs.add(job);
                expected += dbl(payment, "payment_amount");
            }
        }
        for (int i = 0; i < codes.length; i++) {
            if (!wrong.get(i).isEmpty()) {
                return pshAnswer("ERR_SOME_PAC_DOC_NO_" + codes[i], wrong.get(i), expected);
            }
        }
        Double received = r.dbl("total_money_received");
        if (received == null || Math.abs(received - expected) > 0.001) {
            return pshAnswer("ERR_MONEY_NOT_EQUAL_EXPECTED", docNos, expected);
        }
        JsonArray all = arr(s.db, "psh");
        int id = nextId(all, "psh_id");
        JsonObject psh = new JsonObject();
        psh.addProperty("psh_id", id);
        psh.addProperty("psh_receiver_user_id", num(r.user, "id"));
        psh.addProperty("psh_receiver_user_name", str(r.user, "name"));
        psh.addProperty("psh_sent_to_hub_time", now());
        psh.addProperty("psh_money_total", expected);
        psh.addProperty("psh_proof_attach", s.keep(proof, "psh"));
        psh.addProperty("psh_remark", r.str("remark"));
        psh.addProperty("created_date", now());
        psh.addProperty("created_by", str(r.user, "name"));
        psh.addProperty("_hub_id", num(r.user, "hub_id"));
        JsonArray details = new JsonArray();
        int detailId = 1;
        for (JsonObject other : list(all)) {
            detailId = Math.max(detailId, nextId(arr(other, "psh_detail_list"), "pshd_id"));
        }
        for (JsonObject job : jobs) {
            JsonObject payment = obj(job, "pac_job_payment");
            payment.addProperty("payment_paid_status", 2);
            JsonObject detail = new JsonObject();
            detail.addProperty("pshd_id", detailId++);
            detail.addProperty("psh_id", id);
            detail.addProperty("pac_id", num(job, "pac_id"));
            detail.addProperty("pac_payment_amount", dbl(payment, "payment_amount"));
            detail.addProperty("pac_jobcol_TransportOrderNo", str(job, "pac_jobcol_TransportOrderNo"));
            detail.addProperty("pac_jobcol_RentalNo", str(job, "pac_jobcol_RentalNo"));
            detail.addProperty("pac_jobcol_CustomerName", str(job, "pac_jobcol_CustomerName"));
            detail.addProperty("pac_jobcol_AddressDelivery", str(job, "pac_jobcol_AddressDelivery"));
            detail.addProperty("pac_job_zip_code", String.valueOf(num(job, "pac_job_zip_code")));
            details.add(detail);
            psh.addProperty("_driver_username", str(payment, "_paid_by"));
        }
        psh.add("psh_detail_list", details);
        all.add(psh);
        return pshAnswer("OK", docNos, expected);
    }
}
