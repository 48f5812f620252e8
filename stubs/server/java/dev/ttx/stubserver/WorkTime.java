/*
 * Serves the work-time routes from rows in the server db's work_times array, each tied to a user
 * by _username and to a day by a date of the form yyyy-MM-dd 00:00:00. The constructor registers
 * each handler, some through route and others through bothRoute. save maps wtd_type 1 to 6 onto
 * the FIELDS column it stamps with the current time. It creates today's row only for types 1 and 5
 * when no wt_id is sent, checks the order of steps against the fields the row already has, and
 * appends a detail entry. The other handlers read or change a row found by wt_id or by today's
 * date, or pick the closest location whose radius covers the given latlng.
 */
package dev.ttx.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static dev.ttx.stubserver.StubServer.*;

/**
 * api.md 4.14-4.15: work time (clock in/out, breaks, OT) of the logged-in user, one row a day
 * (OfficeWorkTime keys). The office calls are the same handlers under office/serv/ with the
 * office token. Types of wtd_type: 1 in, 2 out, 3 break start, 4 break end, 5 OT start, 6 OT end.
 */
class WorkTime {
    static final String[] FIELDS = {null, "time_in", "time_out", "lunch_break_start", "lunch_break_end", "ot_start", "ot_end"};
    static final String WORK_START = "08:30:00";
    private final StubServer s;

    WorkTime(StubServer s) {
        this.s = s;
        s.route("mobile/worktime/getWorkTimeDataMode", this::getMode);
        s.bothRoute("mobile/worktime/getWorkTimeList", this::getList);
        s.bothRoute("mobile/worktime/checkAlreadyWorkTImeIn", this::checkAlreadyIn);
        s.bothRoute("mobile/worktime/checkStillInOt", this::checkStillInOt);
        s.bothRoute("mobile/worktime/findNearestAllowLocation", this::findNearestLocation);
        s.bothRoute("mobile/worktime/saveWorkTime", this::save);
        s.route("mobile/worktime/saveWorkTimeData", this::saveData);
        s.route("mobile/worktime/uploadWorkTimePhoto", this::uploadPhoto);
        s.route("mobile/worktime/deleteWorkTimePhoto", this::deletePhoto);
        s.route("mobile/worktime/checkWorkTimeData", this::checkData);
    }

    private JsonObject getMode(Req r) {
        JsonObject d = new JsonObject();
        d.addProperty("mode", has(r.user, "work_time_mode") ? str(r.user, "work_time_mode") : "PACJOB");
        d.addProperty("server", r.root + "office/");
        return ok(d);
    }

    private List<JsonObject> rowsOf(JsonObject user) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : list(arr(s.db, "work_times"))) {
            if (String.valueOf(str(row, "_username")).equals(str(user, "username"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 00:00:00";
    }

    private JsonObject todayRow(JsonObject user) {
        for (JsonObject row : rowsOf(user)) {
            if (today().equals(str(row, "date"))) {
                return row;
            }
        }
        return null;
    }

    private JsonObject row(Req r) {
        JsonObject row = find(arr(s.db, "work_times"), "id", r.integer("wt_id", 0));
        if (row == null || !String.valueOf(str(row, "_username")).equals(str(r.user, "username"))) {
            throw new ApiError("ERROR_WORK_TIME_NOT_FOUND");
        }
        return row;
    }

    private JsonObject getList(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : rowsOf(r.user)) {
            if (inDays(str(row, "date"), r.str("date_from"), r.str("date_to"))) {
                rows.add(StubServer.view(row));
            }
        }
        rows.sort((a, b) -> String.valueOf(str(b, "date")).compareTo(String.valueOf(str(a, "date"))));
        return page(rows, r.integer("now_page", 0));
    }

    private JsonObject openOt(JsonObject user) {
        for (JsonObject row : rowsOf(user)) {
            if (has(row, "ot_start") && !has(row, "ot_end")) {
                return row;
            }
        }
        return null;
    }

    private JsonObject checkAlreadyIn(Req r) {
        JsonObject row = todayRow(r.user);
        JsonObject d = new JsonObject();
        d.addProperty("is_already_work_time_in", row != null && has(row, "time_in"));
        d.addProperty("is_still_in_ot", openOt(r.user) != null);
        d.addProperty("is_not_work_time_out", row != null && has(row, "time_in") && !has(row, "time_out"));
        return ok(d);
    }

    private JsonObject checkStillInOt(Req r) {
        return checkAlreadyIn(r);
    }

    private JsonObject nearest(String latlng) {
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonObject location : list(arr(s.db, "work_time_locations"))) {
            double m = distance(latlng, str(location, "latlng"));
            if (m >= 0 && m <= dbl(location, "radius") && m < bestDistance) {
                best = location;
                bestDistance = m;
            }
        }
        return best;
    }

    private JsonObject findNearestLocation(Req r) {
        JsonObject location = r.str("latlng") == null ? null : nearest(r.str("latlng"));
        if (location == null) {
            throw new ApiError("NEAR_LOCATION_NOT_FOUND");
        }
        JsonObject d = new JsonObject();
        d.addProperty("id", num(location, "id"));
        d.addProperty("name", str(location, "name"));
        return ok(d);
    }

    private JsonObject save(Req r) {
        int type = r.integer("wtd_type", 0);
        if (type < 1 || type > 6) {
            throw new ApiError("ERROR_WORK_TIME_TYPE_NOT_FOUND");
        }
        JsonObject row;
        if (r.str("wt_id") != null) {
            row = row(r);
        } else {
            row = type == 6 ? openOt(r.user) : todayRow(r.user);
        }
        // Clocking in or starting OT (a day of OT only) opens today's row.
        if (row == null && (type == 1 || type == 5)) {
            JsonArray all = arr(s.db, "work_times");
            row = new JsonObject();
            row.addProperty("id", nextId(all, "id"));
            row.addProperty("_username", str(r.user, "username"));
            row.addProperty("date", today());
            row.add("detail_list", new JsonArray());
            row.add("data_list", new JsonArray());
            row.add("attach_list", new JsonArray());
            all.add(row);
        }
        if (row == null) {
            throw new ApiError(type == 6 ? "ERROR_NOT_IN_OT" : "ERROR_NOT_WORK_TIME_IN");
        }
        if (type == 1 && has(row, "time_in")) {
            throw new ApiError("E_ALREADY_WORK_TIME_IN");
        }
        if ((type == 2 || type == 3) && !has(row, "time_in") || type == 3 && has(row, "time_out")) {
            throw new ApiError("ERROR_NOT_WORK_TIME_IN");
        }
        if (type == 4 && !has(row, "lunch_break_start")) {
            throw new ApiError("ERROR_LUNCH_BREAK_NOT_STARTED");
        }
        if (type == 5 && has(row, "time_in") && !has(row, "time_out")) {
            throw new ApiError("ERROR_NOT_WORK_TIME_OUT");
        }
        if (type == 6 && !has(row, "ot_start")) {
            throw new ApiError("ERROR_NOT_IN_OT");
        }
        String field = FIELDS[type];
        if (has(row, field)) {
            throw new ApiError("ERROR_ALREADY_SAVED");
        }
        String time = new SimpleDateFormat("HH:mm:ss").format(new Date());
        row.addProperty(field, time);
        if (type == 1 && time.compareTo(WORK_START) > 0) {
            long late = (parseDate("2000-01-01 " + time).getTime() - parseDate("2000-01-01 " + WORK_START).getTime()) / 1000;
            row.addProperty("time_in_late", String.format("%02d:%02d:%02d", late / 3600, late / 60 % 60, late % 60));
        }
        JsonObject location = find(arr(s.db, "work_time_locations"), "id", r.integer("location_id", 0));
        JsonObject detail = new JsonObject();
        detail.addProperty("type", type);
        detail.addProperty("time", now());
        detail.addProperty("location_name", location != null ? str(location, "name") : r.str("location_name"));
        detail.addProperty("latlng", r.str("latlng"));
        detail.addProperty("remark", r.str("remark"));
        if (r.files.get("signature") != null) {
            detail.addProperty("signature_path", s.keep(r.files.get("signature"), "worktime"));
        }
        if (r.files.get("selfie") != null) {
            detail.addProperty("selfie_path", s.keep(r.files.get("selfie"), "worktime"));
        }
        arr(row, "detail_list").add(detail);
        return ok(StubServer.view(row));
    }

    private JsonObject saveData(Req r) {
        JsonObject row = row(r);
        JsonArray dataList = arr(row, "data_list");
        if (dataList.size() == 0) {
            JsonObject data = new JsonObject();
            data.addProperty("parcel_receive_qty", 0);
            data.addProperty("parcel_sent_qty", 0);
            dataList.add(data);
        }
        JsonObject data = dataList.get(0).getAsJsonObject();
        String action = String.valueOf(r.str("action"));
        switch (action) {
            case "SAVE_DOC_JOB_NO":
                data.addProperty("doc_job_no", r.str("value"));
                break;
            case "SAVE_PARCEL_RECEIVE_QTY":
                data.addProperty("parcel_receive_qty", r.integer("value", 0));
                break;
            case "SAVE_PARCEL_SEND_QTY":
                data.addProperty("parcel_sent_qty", r.integer("value", 0));
                break;
            default:
                throw new ApiError("ERROR_ACTION_NOT_FOUND");
        }
        return ok(data.deepCopy());
    }

    private JsonObject uploadPhoto(Req r) {
        JsonObject row = row(r);
        Upload photo = r.file("photo");
        int id = 1;
        for (JsonObject other : list(arr(s.db, "work_times"))) {
            id = Math.max(id, nextId(arr(other, "attach_list"), "id"));
        }
        JsonObject attach = new JsonObject();
        attach.addProperty("id", id);
        attach.addProperty("wt_id", num(row, "id"));
        attach.addProperty("path", s.keep(photo, "worktime"));
        arr(row, "attach_list").add(attach);
        return ok(StubServer.view(row));
    }

    private JsonObject deletePhoto(Req r) {
        JsonObject row = row(r);
        JsonObject attach = find(arr(row, "attach_list"), "id", r.integer("wt_attach_id", 0));
        if (attach == null) {
            throw new ApiError("ERROR_ATTACH_NOT_FOUND");
        }
        arr(row, "attach_list").remove(attach);
        return ok(StubServer.view(row));
    }

    /** Whether today's row still lacks its data (doc job no and parcel counts). */
    private JsonObject checkData(Req r) {
        JsonObject row = todayRow(r.user);
        JsonObject data = row == null || arr(row, "data_list").size() == 0 ? null : arr(row, "data_list").get(0).getAsJsonObject();
        JsonObject d = new JsonObject();
        d.addProperty("is_work_time_in", row != null);
        d.addProperty("is_data_complete", data != null && has(data, "doc_job_no"));
        return ok(d);
    }
}
