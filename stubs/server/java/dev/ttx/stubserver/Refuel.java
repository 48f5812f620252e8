package dev.ttx.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static dev.ttx.stubserver.StubServer.*;

/**
 * api.md 4.9: refuels of a vehicle (PacJobRefuel keys). The bill photos bill_img_01..03 are the
 * refuel's attachments of type 1..3; a new photo of a type replaces the old one.
 */
class Refuel {
    private final StubServer s;

    Refuel(StubServer s) {
        this.s = s;
        s.route("mobile/pacjob/refuel/getRefuelDetailById", r -> ok(view(refuel(r.integer("refuel_id", 0)))));
        s.route("mobile/pacjob/refuel/getRefuelList", this::getList);
        s.route("mobile/pacjob/refuel/getRefuelSelectData", this::getSelectData);
        s.route("mobile/pacjob/refuel/createRefuel", r -> ok(view(save(r, null))));
        s.route("mobile/pacjob/refuel/updateRefuel", r -> ok(view(save(r, refuel(r.integer("refuel_id", 0))))));
    }

    private JsonObject refuel(int id) {
        JsonObject refuel = find(arr(s.db, "refuels"), "id", id);
        if (refuel == null) {
            throw new ApiError("ERROR_REFUEL_NOT_FOUND");
        }
        return refuel;
    }

    JsonObject view(JsonObject refuel) {
        JsonObject v = StubServer.view(refuel);
        JsonObject phase = find(arr(s.db, "refuel_phases"), "id", num(refuel, "phase_id"));
        v.addProperty("phase_name", str(phase, "name"));
        return v;
    }

    /** A driver's own vehicle's refuels; others by object_id, or all. */
    private JsonObject getList(Req r) {
        int objectId = "driver".equals(str(r.user, "group")) ? num(r.user, "object_id") : r.integer("object_id", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject refuel : list(arr(s.db, "refuels"))) {
            if ((objectId == 0 || num(refuel, "object_id") == objectId)
                    && inDays(str(refuel, "refuel_date"), r.str("filter_date_from"), r.str("filter_date_to"))) {
                rows.add(view(refuel));
            }
        }
        rows.sort((a, b) -> String.valueOf(str(b, "refuel_date")).compareTo(String.valueOf(str(a, "refuel_date"))));
        return page(rows, r.integer("now_page", 0));
    }

    private JsonObject getSelectData(Req r) {
        JsonObject d = new JsonObject();
        d.add("gas_station_list", arr(s.db, "gas_stations").deepCopy());
        d.add("refuel_phase_list", arr(s.db, "refuel_phases").deepCopy());
        return ok(d);
    }

    private JsonObject save(Req r, JsonObject refuel) {
        int objectId = r.integer("object_id", refuel == null ? num(r.user, "object_id") : num(refuel, "object_id"));
        if (find(arr(s.db, "vehicles"), "object_id", objectId) == null) {
            throw new ApiError("OBJECT_NOT_FOUND");
        }
        Double litre = r.dbl("amount_litre");
        Double money = r.dbl("amount_money");
        if (litre == null || money == null) {
            throw new ApiError("ERROR_AMOUNT_REQUIRED");
        }
        if (refuel == null) {
            JsonArray all = arr(s.db, "refuels");
            int id = nextId(all, "id");
            refuel = new JsonObject();
            refuel.addProperty("id", id);
            refuel.addProperty("no", "RF" + new SimpleDateFormat("yyMMdd").format(new Date()) + String.format("%04d", id));
            refuel.addProperty("created_date", now());
            refuel.addProperty("_created_by", str(r.user, "username"));
            refuel.addProperty("_latlng", r.str("latlng"));
            all.add(refuel);
        }
        refuel.addProperty("object_id", objectId);
        refuel.addProperty("amount_litre", litre);
        refuel.addProperty("amount_money", money);
        if (r.dbl("object_mileage") != null) {
            refuel.addProperty("object_mileage", r.dbl("object_mileage"));
        }
        refuel.addProperty("remark", r.str("remark"));
        refuel.addProperty("tax_no", r.str("tax_no"));
        String date = wireDate(r.str("date"));
        refuel.addProperty("refuel_date", date != null ? date : now());
        int stationId = r.integer("gas_station_id", 0);
        JsonObject station = find(arr(s.db, "gas_stations"), "id", stationId);
        refuel.addProperty("gas_station_id", stationId);
        refuel.addProperty("gas_station_name", station != null ? str(station, "name") : r.str("gas_station_name"));
        refuel.addProperty("phase_id", r.integer("phase_id", 0));
        if (r.str("rt_id") != null) {
            refuel.addProperty("_rt_id", r.integer("rt_id", 0));
        }
        JsonArray attachList = arr(refuel, "pac_job_refuel_attach_list");
        for (int type = 1; type <= 3; type++) {
            Upload bill = r.files.get("bill_img_0" + type);
            if (bill == null) {
                continue;
            }
            JsonObject old = find(attachList, "type", type);
            if (old != null) {
                attachList.remove(old);
            }
            JsonObject attach = new JsonObject();
            attach.addProperty("path", s.keep(bill, "refuel"));
            attach.addProperty("type", type);
            attachList.add(attach);
        }
        return refuel;
    }
}
