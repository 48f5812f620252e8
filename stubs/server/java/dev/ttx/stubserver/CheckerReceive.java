package dev.ttx.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static dev.ttx.stubserver.StubServer.*;

/**
 * api.md 4.5: checker receive documents (goods a checker takes in from a job owner), with the job
 * a document can create. Status: 1 received, 2 its job created. Attach type: 1 photo, 2 weighing.
 */
class CheckerReceive {
    private final StubServer s;

    CheckerReceive(StubServer s) {
        this.s = s;
        s.route("transport/getUserDemoList", this::getJobOwnerList);
        s.route("mobile/pacjob/cr/getCustomerListByVendorAndProvince", this::getCustomerList);
        s.route("mobile/pacjob/cr/checkVendorProductExists", this::checkVendorProductExists);
        s.route("mobile/address/getProvinceByZipCode", this::getProvinceByZipCode);
        s.route("mobile/pacjob/cr/createCheckerReceiveDoc", this::create);
        s.route("mobile/pacjob/cr/createPacJobByCheckerReceivedId", this::createPacJob);
        s.route("mobile/pacjob/cr/getCheckerReceiveDocList", this::getList);
        s.route("mobile/pacjob/cr/getCrDetailById", r -> ok(view(cr(r.integer("cr_id", 0)))));
        s.route("mobile/pacjob/cr/uploadAttachPhoto", this::uploadAttachPhoto);
        s.route("mobile/pacjob/cr/deleteAttachPhoto", this::deleteAttachPhoto);
        s.route("mobile/pacjob/cr/saveCheckerReceiveWeighing", this::saveWeighing);
        s.route("mobile/pacjob/cr/updateDiDocNo", this::updateDiDocNo);
        s.route("mobile/pacjob/cr/updatePackageAmount", this::updatePackageAmount);
    }

    private JsonObject cr(int id) {
        JsonObject cr = find(arr(s.db, "checker_receives"), "id", id);
        if (cr == null) {
            throw new ApiError("ERROR_CR_NOT_FOUND");
        }
        return cr;
    }

    private JsonObject owner(int userId) {
        return find(arr(s.db, "job_owners"), "user_id", userId);
    }

    private JsonObject view(JsonObject cr) {
        JsonObject v = StubServer.view(cr);
        JsonObject owner = owner(num(cr, "job_owner_user_id"));
        v.addProperty("owner_user_name", str(owner, "name"));
        v.addProperty("job_owner_auto_created_pac_job_after_checker_received", bool(owner, "auto_created_pac_job_after_checker_received"));
        v.addProperty("province_name", str(find(arr(s.db, "provinces"), "id", num(cr, "province_id")), "name"));
        JsonObject customer = find(arr(s.db, "customers"), "customer_id", num(cr, "customer_id"));
        if (customer != null) {
            v.addProperty("customer_name", str(customer, "customer_first_name") + " " + str(customer, "customer_last_name"));
        }
        for (JsonObject product : list(arr(v, "product_list"))) {
            product.addProperty("product_weight_sum", num(product, "product_count") * dbl(product, "product_weight"));
        }
        return v;
    }

    private JsonObject getJobOwnerList(Req r) {
        return ok(arr(s.db, "job_owners").deepCopy());
    }

    private JsonObject getCustomerList(Req r) {
        String vendor = r.str("vendor");
        int provinceId = r.integer("province_id", 0);
        JsonArray list = new JsonArray();
        for (JsonObject c : list(arr(s.db, "customers"))) {
            if (String.valueOf(str(c, "owner_username")).equals(vendor) && (provinceId == 0 || num(c, "province_id") == provinceId)) {
                list.add(c.deepCopy());
            }
        }
        return ok(list);
    }

    /** The barcode must be one of the owner's products (catalogue or jobs). */
    private JsonObject checkVendorProductExists(Req r) {
        String owner = r.str("owner_username");
        String barcode = r.str("barcode");
        if (vendorProduct(owner, barcode) == null) {
            throw new ApiError("ERROR_PRODUCT_NOT_FOUND");
        }
        return ok(new com.google.gson.JsonPrimitive(true));
    }

    private JsonObject vendorProduct(String owner, String barcode) {
        if (owner == null || barcode == null) {
            return null;
        }
        for (JsonObject p : list(arr(s.db, "vendor_products"))) {
            if (owner.equals(str(p, "owner_username")) && barcode.equalsIgnoreCase(str(p, "product_barcode"))) {
                return p;
            }
        }
        for (JsonObject job : list(arr(s.db, "pac_jobs"))) {
            if (owner.equals(str(job, "pac_job_owner_username"))) {
                JsonObject p = find(arr(job, "pac_job_product"), "product_barcode", barcode);
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    private JsonObject getProvinceByZipCode(Req r) {
        String zip = r.str("zip_code");
        for (JsonObject district : list(arr(s.db, "districts"))) {
            for (com.google.gson.JsonElement z : arr(district, "zip_codes")) {
                if (z.getAsString().equals(zip)) {
                    return ok(find(arr(s.db, "provinces"), "id", num(district, "province_id")).deepCopy());
                }
            }
        }
        throw new ApiError("ERROR_PROVINCE_NOT_FOUND");
    }

    private JsonObject create(Req r) {
        JsonObject owner = owner(r.integer("job_owner_user_id", 0));
        if (owner == null) {
            throw new ApiError("ERROR_JOB_OWNER_NOT_FOUND");
        }
        if (find(arr(s.db, "provinces"), "id", r.integer("province_id", 0)) == null) {
            throw new ApiError("ERROR_PROVINCE_NOT_FOUND");
        }
        Upload signature = r.file("sender_signature");
        JsonArray crs = arr(s.db, "checker_receives");
        int id = nextId(crs, "id");
        JsonObject cr = new JsonObject();
        cr.addProperty("id", id);
        cr.addProperty("doc_no", "CR" + new SimpleDateFormat("yyMMdd").format(new Date()) + String.format("%04d", id));
        cr.addProperty("di_doc_no", r.str("di_doc_no"));
        cr.addProperty("_rt_doc_no", r.str("rt_doc_no"));
        cr.addProperty("job_owner_user_id", num(owner, "user_id"));
        cr.addProperty("province_id", r.integer("province_id", 0));
        if (r.str("customer_id") != null) {
            cr.addProperty("customer_id", r.integer("customer_id", 0));
        }
        cr.addProperty("package_amount_single", r.integer("package_amount_single", 0));
        cr.addProperty("package_amount_pack", r.integer("package_amount_pack", 0));
        cr.addProperty("receive_date", wireDate(r.str("receive_date")));
        cr.addProperty("work_time_start", wireDate(r.str("work_time_start")));
        cr.addProperty("work_time_end", wireDate(r.str("work_time_end")));
        cr.addProperty("weighing", r.dbl("weighing") == null ? 0 : r.dbl("weighing"));
        cr.addProperty("receive_user_name", str(r.user, "name"));
        cr.addProperty("signature_sender_time", now());
        cr.addProperty("signature_sender_path", s.keep(signature, "cr"));
        cr.addProperty("status", 1);
        cr.addProperty("created_date", now());
        cr.addProperty("_created_by", str(r.user, "username"));
        if (r.str("pac_id") != null) {
            cr.addProperty("_pac_id", r.integer("pac_id", 0));
        }
        if (r.str("rt_id") != null) {
            cr.addProperty("_rt_id", r.integer("rt_id", 0));
        }
        JsonArray products = new JsonArray();
        for (String text : r.indexed("product_list")) {
            JsonObject item = new JsonParser().parse(text).getAsJsonObject();
            JsonObject product = new JsonObject();
            String barcode = PacJobs.bodyStr(item, "product_barcode", "productBarcode");
            JsonObject known = vendorProduct(str(owner, "user_name"), barcode);
            product.addProperty("product_barcode", barcode);
            product.addProperty("product_name", known != null ? str(known, "product_name") : PacJobs.bodyStr(item, "product_name", "productName"));
            int count = has(item, "product_count") ? num(item, "product_count") : num(item, "productCount");
            product.addProperty("product_count", count);
            product.addProperty("product_weight", known != null ? dbl(known, "product_weight") : dbl(item, "product_weight"));
            products.add(product);
        }
        cr.add("product_list", products);
        JsonArray attachList = new JsonArray();
        cr.add("attach_list", attachList);
        crs.add(cr);
        for (Upload photo : r.indexedFiles("photo_attach_list")) {
            addAttach(cr, photo, 1);
        }
        return ok(view(cr));
    }

    private void addAttach(JsonObject cr, Upload photo, int type) {
        int attachId = 1;
        for (JsonObject other : list(arr(s.db, "checker_receives"))) {
            attachId = Math.max(attachId, nextId(arr(other, "attach_list"), "id"));
        }
        JsonObject attach = new JsonObject();
        attach.addProperty("id", attachId);
        attach.addProperty("cr_id", num(cr, "id"));
        attach.addProperty("path", s.keep(photo, "cr"));
        attach.addProperty("type", type);
        arr(cr, "attach_list").add(attach);
    }

    /**
     * Makes the pac job of a document (data stays null, api.md 3). With check_old_pac_job=1 an
     * already made job is checked first: it must not be signed by the sender, checked out or done.
     */
    private JsonObject createPacJob(Req r) {
        JsonObject cr = cr(r.integer("cr_id", 0));
        JsonObject old = find(arr(s.db, "pac_jobs"), "_cr_id", num(cr, "id"));
        if (old != null) {
            if (num(old, "pac_jobcol_checkout_log") == 1 || num(old, "pac_job_status") == 98) {
                throw new ApiError("PAC_JOB_CHECKED_OUT");
            }
            if (has(old, "pac_jobcol_SignatureReceiverDate")) {
                throw new ApiError("PAC_JOB_FINISHED");
            }
            if (has(old, "pac_jobcol_SignatureSenderDate")) {
                throw new ApiError("PAC_JOB_SENDER_SENT");
            }
            arr(s.db, "pac_jobs").remove(old);
        }
        JsonObject owner = owner(num(cr, "job_owner_user_id"));
        JsonArray jobs = arr(s.db, "pac_jobs");
        int pacId = nextId(jobs, "pac_id");
        JsonObject job = new JsonObject();
        job.addProperty("pac_id", pacId);
        job.addProperty("_cr_id", num(cr, "id"));
        job.addProperty("object_id", 0);
        job.addProperty("pac_job_mode", 1);
        job.addProperty("pac_job_mode_condition", 0);
        job.addProperty("pac_job_status", 1);
        job.addProperty("pac_job_type", 0);
        job.addProperty("pac_job_hub_id", num(s.db.getAsJsonArray("hubs").get(0).getAsJsonObject(), "id"));
        job.addProperty("pac_job_owner_username", str(owner, "user_name"));
        job.addProperty("pac_job_owner_name", str(owner, "name"));
        job.addProperty("pac_jobcol_TransportOrderNo", "TO" + str(cr, "doc_no"));
        job.addProperty("pac_jobcol_RentalNo", str(cr, "di_doc_no") != null ? str(cr, "di_doc_no") : str(cr, "doc_no"));
        job.addProperty("pac_jobcol_AddDate", now());
        job.addProperty("pac_job_owner_business_type", 1);
        JsonObject customer = find(arr(s.db, "customers"), "customer_id", num(cr, "customer_id"));
        if (customer != null) {
            job.addProperty("pac_jobcol_CustomerName", str(customer, "customer_first_name") + " " + str(customer, "customer_last_name"));
            job.add("pac_job_customer", customer.deepCopy());
        }
        JsonObject payment = new JsonObject();
        payment.addProperty("pac_id", pacId);
        payment.addProperty("payment_type_id", 1);
        payment.addProperty("payment_type_code", "NORMAL");
        payment.addProperty("payment_type_name", "Normal");
        job.add("pac_job_payment", payment);
        JsonArray products = new JsonArray();
        int detailId = 1;
        for (JsonObject other : list(jobs)) {
            detailId = Math.max(detailId, nextId(arr(other, "pac_job_product"), "product_detail_id"));
        }
        for (JsonObject item : list(arr(cr, "product_list"))) {
            for (int i = 0; i < Math.max(1, num(item, "product_count")); i++) {
                JsonObject p = new JsonObject();
                p.addProperty("pac_id", pacId);
                p.addProperty("product_detail_id", detailId++);
                p.addProperty("product_barcode", str(item, "product_barcode") + (num(item, "product_count") > 1 ? "-" + (i + 1) : ""));
                p.addProperty("product_name", str(item, "product_name"));
                p.addProperty("product_amount", "1");
                p.addProperty("product_weight", dbl(item, "product_weight"));
                p.addProperty("product_receive_from_vendor_time", str(cr, "receive_date"));
                p.addProperty("product_receive_from_vendor_by", str(cr, "receive_user_name"));
                products.add(p);
            }
        }
        job.add("pac_job_product", products);
        jobs.add(job);
        cr.addProperty("status", 2);
        return ok(null);
    }

    private JsonObject getList(Req r) {
        int status = r.integer("filter_status", -1);
        int province = r.integer("filter_province", 0);
        int owner = r.integer("filter_job_owner", 0);
        String docNo = r.str("filter_doc_no");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject cr : list(arr(s.db, "checker_receives"))) {
            if (status >= 0 && num(cr, "status") != status || province > 0 && num(cr, "province_id") != province
                    || owner > 0 && num(cr, "job_owner_user_id") != owner
                    || docNo != null && !String.valueOf(str(cr, "doc_no")).toLowerCase().contains(docNo.toLowerCase())
                    || !inDays(str(cr, "created_date"), r.str("filter_create_date_from"), r.str("filter_create_date_to"))) {
                continue;
            }
            rows.add(view(cr));
        }
        rows.sort((a, b) -> String.valueOf(str(b, "created_date")).compareTo(String.valueOf(str(a, "created_date"))));
        return page(rows, r.integer("now_page", 0));
    }

    private JsonObject uploadAttachPhoto(Req r) {
        JsonObject cr = cr(r.integer("cr_id", 0));
        Upload photo = r.file("photo_attach");
        addAttach(cr, photo, 1);
        return ok(view(cr));
    }

    private JsonObject deleteAttachPhoto(Req r) {
        JsonObject cr = cr(r.integer("cr_id", 0));
        JsonObject attach = find(arr(cr, "attach_list"), "id", r.integer("cra_id", 0));
        if (attach == null) {
            throw new ApiError("ERROR_ATTACH_NOT_FOUND");
        }
        arr(cr, "attach_list").remove(attach);
        return ok(view(cr));
    }

    private JsonObject saveWeighing(Req r) {
        JsonObject cr = cr(r.integer("cr_id", 0));
        Double weight = r.dbl("cr_weight");
        if (weight == null) {
            throw new ApiError("ERROR_WEIGHT_REQUIRED");
        }
        for (String id : r.indexed("delete_photo_list")) {
            JsonObject attach = find(arr(cr, "attach_list"), "id", id);
            if (attach != null) {
                arr(cr, "attach_list").remove(attach);
            }
        }
        for (Upload photo : r.indexedFiles("photo_weight_list")) {
            addAttach(cr, photo, 2);
        }
        cr.addProperty("weighing", weight);
        return ok(view(cr));
    }

    private JsonObject updateDiDocNo(Req r) {
        JsonObject cr = cr(r.integer("cr_id", 0));
        cr.addProperty("di_doc_no", r.str("di_doc_no"));
        return ok(view(cr));
    }

    private JsonObject updatePackageAmount(Req r) {
        JsonObject cr = cr(r.integer("cr_id", 0));
        cr.addProperty("package_amount_single", r.integer("package_amount_single", 0));
        cr.addProperty("package_amount_pack", r.integer("package_amount_pack", 0));
        return ok(view(cr));
    }
}
