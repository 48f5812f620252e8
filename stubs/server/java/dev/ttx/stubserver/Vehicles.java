package dev.ttx.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static dev.ttx.stubserver.StubServer.*;

/**
 * api.md 4.10: vehicles on the map (list, real time, history, parks, expiry), geocoding and rest
 * POIs. Statuses are the tracker's Thai labels (the app translates them): engine on when the last
 * position is under 10 minutes old, else engine off. The map's vehicle pages count from 1.
 */
class Vehicles {
    private final StubServer s;

    Vehicles(StubServer s) {
        this.s = s;
        s.route("mobile/common/getVehicleStatusList", r -> ok(arr(s.db, "vehicle_status_list").deepCopy()));
        s.route("map/getAssetList", this::getAssetList);
        s.route("map/getObjectList", this::getObjectList);
        s.route("map/getRealTimeDataMobile", this::getRealTimeData);
        s.route("map/getHistory", this::getHistory);
        s.route("map/getLastPark", this::getLastPark);
        s.route("map/getObjectExpireData", this::getExpireData);
        s.route("service/esri/getGeoCode", this::getGeoCode);
        s.route("service/google/getGeoCode", this::getGeoCode);
        s.route("mobile/poi/findNearRestPoiByPos", this::findNearRestPoi);
    }

    /** Vehicles the user may see: a driver's own, a hub user's hub's (DC users and others all). */
    private List<JsonObject> vehicles(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        String group = String.valueOf(str(r.user, "group"));
        for (JsonObject v : list(arr(s.db, "vehicles"))) {
            if ((group.equals("driver") || group.equals("vendor")) && num(v, "object_id") != num(r.user, "object_id")
                    || group.equals("hub_user") && !bool(r.user, "is_dc_user") && num(v, "hub_id") != num(r.user, "hub_id")) {
                continue;
            }
            rows.add(v);
        }
        return rows;
    }

    private static String status(JsonObject v) {
        Date last = parseDate(str(v, "last_time"));
        return last != null && System.currentTimeMillis() - last.getTime() < 10 * 60 * 1000 ? "เครื่องยนต์ทำงาน" : "ดับเครื่องยนต์";
    }

    private JsonObject getAssetList(Req r) {
        JsonObject answer = ok(arr(s.db, "assets").deepCopy());
        answer.addProperty("can_show_all", !"driver".equals(str(r.user, "group")));
        return answer;
    }

    private List<JsonObject> filtered(Req r) {
        String name = r.str("filter_name");
        int asset = r.integer("asset", 0);
        List<String> statuses = r.str("filter_status") == null ? null : Arrays.asList(r.str("filter_status").split(","));
        List<String> ids = r.str("id_list") == null ? null : Arrays.asList(r.str("id_list").split(","));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject v : vehicles(r)) {
            if (name != null && !(str(v, "object_number") + " " + str(v, "object_name")).toLowerCase().contains(name.toLowerCase())
                    || asset > 0 && num(v, "asset_id") != asset
                    || statuses != null && !statuses.contains(status(v))
                    || ids != null && !ids.contains(str(v, "object_IMEI"))) {
                continue;
            }
            rows.add(v);
        }
        return rows;
    }

    private JsonObject getObjectList(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject v : filtered(r)) {
            JsonObject o = new JsonObject();
            o.addProperty("object_id", num(v, "object_id"));
            o.addProperty("object_IMEI", str(v, "object_IMEI"));
            o.addProperty("object_name", str(v, "object_name"));
            o.addProperty("object_number", str(v, "object_number"));
            o.addProperty("object_number_province", str(v, "object_number_province"));
            o.addProperty("object_last_position", str(v, "location"));
            o.addProperty("object_last_time", str(v, "last_time"));
            o.addProperty("object_last_state", status(v));
            o.addProperty("object_driver", str(v, "driver_name"));
            o.addProperty("object_asset_id", num(v, "asset_id"));
            o.addProperty("object_car_type", str(v, "car_type"));
            rows.add(o);
        }
        return page(rows, r.integer("now_page", 1) - 1);
    }

    private JsonObject getRealTimeData(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject v : filtered(r)) {
            JsonObject o = new JsonObject();
            String location = str(v, "location");
            o.addProperty("id", num(v, "object_id"));
            o.addProperty("imei", str(v, "object_IMEI"));
            o.addProperty("name", str(v, "object_name"));
            o.addProperty("number", str(v, "object_number"));
            o.addProperty("province", str(v, "object_number_province"));
            o.addProperty("asset", String.valueOf(num(v, "asset_id")));
            o.addProperty("latlng", location);
            if (location != null && location.contains(",")) {
                o.addProperty("lat", location.split(",")[0].trim());
                o.addProperty("lng", location.split(",")[1].trim());
            }
            o.addProperty("last_update", str(v, "last_time"));
            o.addProperty("status", status(v));
            o.addProperty("object_icon", str(v, "icon"));
            o.addProperty("object_icon_default", str(v, "icon"));
            rows.add(o);
        }
        return page(rows, r.integer("now_page", 1) - 1);
    }

    private JsonObject vehicleByImei(Req r) {
        JsonObject v = find(arr(s.db, "vehicles"), "object_IMEI", r.str("imei"));
        if (v == null) {
            throw new ApiError("OBJECT_NOT_FOUND");
        }
        return v;
    }

    /** The vehicle's recorded positions between startDate startTime and endDate endTime. */
    private JsonObject getHistory(Req r) {
        JsonObject v = vehicleByImei(r);
        Date from = parseDate(r.str("startDate") + " " + (r.str("startTime") == null ? "00:00:00" : seconds(r.str("startTime"))));
        Date to = parseDate(r.str("endDate") + " " + (r.str("endTime") == null ? "23:59:59" : seconds(r.str("endTime"))));
        JsonArray history = new JsonArray();
        for (JsonObject h : list(arr(v, "history"))) {
            Date t = parseDate(str(h, "time"));
            if (t != null && (from == null || !t.before(from)) && (to == null || !t.after(to))) {
                history.add(h.deepCopy());
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("imei", str(v, "object_IMEI"));
        d.add("history", history);
        return ok(d);
    }

    private static String seconds(String time) {
        return time.split(":").length == 2 ? time + ":00" : time;
    }

    /** Parks: the stretches of the history where the speed was 0. */
    private JsonObject getLastPark(Req r) {
        JsonObject v = vehicleByImei(r);
        JsonArray parks = new JsonArray();
        JsonObject park = null;
        for (JsonObject h : list(arr(v, "history"))) {
            if (dbl(h, "speed") == 0) {
                if (park == null) {
                    park = new JsonObject();
                    park.addProperty("imei", str(v, "object_IMEI"));
                    park.addProperty("park_type", r.str("parkType"));
                    park.addProperty("start_time", str(h, "time"));
                    park.addProperty("latlng", str(h, "latlng"));
                    park.addProperty("address", str(h, "address"));
                    parks.add(park);
                }
                park.addProperty("end_time", str(h, "time"));
            } else {
                park = null;
            }
        }
        return ok(parks);
    }

    private JsonObject getExpireData(Req r) {
        String imeis = r.str("imei_list");
        JsonArray list = new JsonArray();
        for (JsonObject v : list(arr(s.db, "vehicles"))) {
            if (imeis != null && !Arrays.asList(imeis.split(",")).contains(str(v, "object_IMEI"))) {
                continue;
            }
            JsonObject e = new JsonObject();
            e.addProperty("imei", str(v, "object_IMEI"));
            for (String key : new String[]{"pay_expire", "insurance", "act", "tax"}) {
                JsonObject dates = obj(v, "expire");
                if (dates != null && has(dates, key)) {
                    e.add(key, expire(str(dates, key)));
                }
            }
            list.add(e);
        }
        return ok(list);
    }

    private static JsonObject expire(String date) {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        Date d = parseDate(date);
        long days = d == null ? 0 : Math.round((d.getTime() - today.getTimeInMillis()) / 86400000.0);
        JsonObject e = new JsonObject();
        e.addProperty("expire_date", date);
        e.addProperty("day_diff", (int) Math.abs(days));
        e.addProperty("is_over", days < 0);
        e.addProperty("is_expired_today", days == 0);
        e.addProperty("is_show_alert", days <= 30);
        return e;
    }

    private JsonObject getGeoCode(Req r) {
        String latlng = r.str("latlng");
        if (latlng == null || distance(latlng, latlng) < 0) {
            throw new ApiError("E_LATLNG_REQUIRED");
        }
        String address = s.pacJobs.address(latlng);
        JsonObject d = new JsonObject();
        d.addProperty("short_address", address);
        d.addProperty("short_address_en", address);
        return ok(d);
    }

    /** Rest POIs within radius km of latlng, nearest first, with radius_distance in km. */
    private JsonObject findNearRestPoi(Req r) {
        String latlng = r.str("latlng");
        Double radius = r.dbl("radius");
        if (latlng == null || radius == null) {
            throw new ApiError("E_LATLNG_REQUIRED");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject poi : list(arr(s.db, "pois"))) {
            double m = distance(latlng, str(poi, "poi_latlng"));
            if (m >= 0 && m <= radius * 1000) {
                JsonObject o = poi.deepCopy();
                o.addProperty("radius_distance", Math.round(m / 10.0) / 100.0);
                rows.add(o);
            }
        }
        rows.sort((a, b) -> Double.compare(dbl(a, "radius_distance"), dbl(b, "radius_distance")));
        JsonArray data = new JsonArray();
        for (JsonElement e : rows) {
            data.add(e);
        }
        return ok(data);
    }
}
