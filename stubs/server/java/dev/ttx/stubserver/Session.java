package dev.ttx.stubserver;

import com.google.gson.JsonObject;

import static dev.ttx.stubserver.StubServer.*;

/**
 * api.md 4.1: login, push token, device location, the TTX vendor's allow-receive-job switch; and
 * the office login of 4.15.
 */
class Session {
    private final StubServer s;

    Session(StubServer s) {
        this.s = s;
        s.openRoute("authen/loginTTx", this::login);
        s.route("mobile/firebase/saveToken", this::saveToken);
        s.route("mobile/firebase/deleteToken", this::deleteToken);
        s.route("mobile/profile/updateDeviceLocation", this::updateDeviceLocation);
        s.route("mobile/pacjob/notificationZoneByJob", this::notificationZoneByJob);
        s.route("mobile/profile/updateTTXUserAllowReceiveJobStatus", this::updateAllowReceiveJob);
        s.route("mobile/office/getOfficeUserData", this::getOfficeUserData);
    }

    private JsonObject login(Req r) {
        JsonObject user = find(arr(s.db, "users"), "username", r.str("username"));
        if (user == null || !String.valueOf(r.params.get("password")).equals(str(user, "password"))) {
            throw new ApiError("USERNAME_PASSWORD_INCORRECT");
        }
        if (has(user, "active") && !bool(user, "active")) {
            throw new ApiError("USER_NOT_ACTIVE");
        }
        user.addProperty("locale", r.str("locale"));
        JsonObject login = new JsonObject();
        login.addProperty("token", s.newToken(user, false));
        login.add("user_data", userData(user, r.root));
        return ok(login);
    }

    /** The login's user_data (api.md 1.3) from the user's current state. */
    JsonObject userData(JsonObject user, String root) {
        JsonObject d = new JsonObject();
        d.addProperty("user_username", str(user, "username"));
        d.addProperty("user_name", str(user, "name"));
        d.addProperty("user_group_id", str(user, "group"));
        d.addProperty("is_vendor_user", bool(user, "is_vendor_user"));
        d.addProperty("is_pacjob_user", bool(user, "is_pacjob_user"));
        d.addProperty("zone_name", str(user, "zone_name"));
        JsonObject hub = find(arr(s.db, "hubs"), "id", num(user, "hub_id"));
        d.addProperty("hub_id", num(user, "hub_id"));
        d.addProperty("hub_code", str(hub, "code"));
        d.addProperty("hub_name", str(hub, "name"));
        JsonObject vehicle = find(arr(s.db, "vehicles"), "object_id", num(user, "object_id"));
        d.addProperty("object_id", num(user, "object_id"));
        d.addProperty("object_license_plate", str(vehicle, "object_number"));
        d.addProperty("is_dc_user", bool(user, "is_dc_user"));
        if (bool(user, "office_user")) {
            d.addProperty("user_office_user_token", s.newToken(user, true));
        }
        d.addProperty("is_ttx_vendor", bool(user, "is_ttx_vendor"));
        d.addProperty("user_allow_receive_job", bool(user, "allow_receive_job"));
        d.addProperty("user_project_id", num(user, "project_id"));
        d.addProperty("user_project_name", str(user, "project_name"));
        d.addProperty("user_owner", str(user, "owner"));
        JsonObject workTime = new JsonObject();
        workTime.addProperty("mode", has(user, "work_time_mode") ? str(user, "work_time_mode") : "PACJOB");
        workTime.addProperty("server", root + "office/");
        d.add("work_time_data", workTime);
        return d;
    }

    private JsonObject saveToken(Req r) {
        String deviceId = r.str("device_id");
        if (deviceId == null || r.str("firebase_token") == null) {
            throw new ApiError("E_REQUIRED_DEVICE_ID_AND_TOKEN");
        }
        JsonObject push = obj(s.db, "push_tokens");
        if (push == null) {
            push = new JsonObject();
            s.db.add("push_tokens", push);
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("username", str(r.user, "username"));
        entry.addProperty("firebase_token", r.str("firebase_token"));
        entry.addProperty("saved_date", now());
        push.add(deviceId, entry);
        return ok(entry);
    }

    /** The logout call: drops the device's push token and ends the session of this token. */
    private JsonObject deleteToken(Req r) {
        JsonObject push = obj(s.db, "push_tokens");
        if (push != null && r.str("device_id") != null) {
            push.remove(r.str("device_id"));
        }
        s.tokens.remove(r.token);
        return ok(null);
    }

    private JsonObject updateDeviceLocation(Req r) {
        JsonObject vehicle = find(arr(s.db, "vehicles"), "object_id", r.integer("user_object_id", 0));
        if (vehicle == null) {
            throw new ApiError("OBJECT_NOT_FOUND");
        }
        moveVehicle(vehicle, r.str("latlng"), "updateDeviceLocation");
        return ok(null);
    }

    /** Moves the vehicle and answers the ids of the zones of its open jobs now within 500 m. */
    private JsonObject notificationZoneByJob(Req r) {
        JsonObject vehicle = find(arr(s.db, "vehicles"), "object_id", r.integer("object_id", 0));
        if (vehicle == null) {
            throw new ApiError("OBJECT_NOT_FOUND");
        }
        String location = r.str("location");
        moveVehicle(vehicle, location, "notificationZoneByJob");
        com.google.gson.JsonArray near = new com.google.gson.JsonArray();
        for (JsonObject job : list(arr(s.db, "pac_jobs"))) {
            if (num(job, "object_id") != num(vehicle, "object_id") || num(job, "pac_job_status") >= 98) {
                continue;
            }
            for (JsonObject zone : list(arr(job, "pac_job_zone"))) {
                double d = distance(location, str(zone, "zone_point"));
                if (d >= 0 && d <= 500 && !has(zone, "zone_signature_date")) {
                    near.add(num(zone, "zone_id"));
                }
            }
        }
        return ok(near);
    }

    /** Moves the vehicle and records the position in its track (_track: latlng, time, the call). */
    static void moveVehicle(JsonObject vehicle, String latlng, String call) {
        if (latlng != null) {
            vehicle.addProperty("location", latlng);
            vehicle.addProperty("last_time", now());
            JsonObject point = new JsonObject();
            point.addProperty("latlng", latlng);
            point.addProperty("time", now());
            point.addProperty("call", call);
            arr(vehicle, "_track").add(point);
        }
    }

    private JsonObject updateAllowReceiveJob(Req r) {
        int objectId = r.integer("pacjob_user_object_id", num(r.user, "object_id"));
        if (objectId != num(r.user, "object_id")) {
            throw new ApiError("OBJECT_NOT_MATCHED");
        }
        r.user.addProperty("allow_receive_job", r.integer("allow_receive_job_status", 0) == 1);
        JsonObject d = new JsonObject();
        d.addProperty("user_allow_receive_job", bool(r.user, "allow_receive_job"));
        return ok(d);
    }

    /** 4.15: the office login gives the office token of a user allowed there. */
    private JsonObject getOfficeUserData(Req r) {
        JsonObject user = find(arr(s.db, "users"), "username", r.str("username"));
        if (user == null || !String.valueOf(r.params.get("password")).equals(str(user, "password"))) {
            throw new ApiError("USERNAME_PASSWORD_INCORRECT");
        }
        if (!bool(user, "office_user")) {
            throw new ApiError("NOT_ALLOWED_USER");
        }
        if (bool(user, "resigned")) {
            throw new ApiError("USER_RESIGNED");
        }
        if (has(user, "active") && !bool(user, "active")) {
            throw new ApiError("USER_NOT_ACTIVE");
        }
        JsonObject d = new JsonObject();
        d.addProperty("token", s.newToken(user, true));
        return ok(d);
    }
}
