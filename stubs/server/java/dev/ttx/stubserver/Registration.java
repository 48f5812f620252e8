package dev.ttx.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static dev.ttx.stubserver.StubServer.*;

/**
 * api.md 4.12: a new driver registers (no login). Registrations are kept with the keys of
 * PacJobDriverRegistration (first_name, photo_face, ...); requests send them as driver_reg_* parts.
 */
class Registration {
    static final String PREFIX = "mobile/pacjob/driver_registration/";
    static final String[] TEXT = {"initial_name", "first_name", "last_name", "tel_mobile", "email", "birth_date",
            "vehicle_number", "vehicle_number_province", "vehicle_type_code", "vehicle_type_name", "vehicle_brand",
            "vehicle_model", "vehicle_year", "vehicle_color", "work_province", "work_district",
            "bank_account_number", "bank_code", "bank_name"};
    static final String[] INTS = {"vehicle_year", "work_province", "work_district"};
    static final String[] PHOTOS = {"photo_face", "photo_citizen_card", "photo_vehicle_front", "photo_vehicle_rear",
            "photo_vehicle_side_left", "photo_vehicle_side_right", "photo_book_bank"};
    private final StubServer s;

    Registration(StubServer s) {
        this.s = s;
        s.openRoute(PREFIX + "verifyPhoneNumber", this::verifyPhoneNumber);
        s.openRoute(PREFIX + "getProjectList", r -> ok(arr(s.db, "projects").deepCopy()));
        s.openRoute(PREFIX + "getInitialNameList", r -> ok(arr(s.db, "initial_names").deepCopy()));
        s.openRoute(PREFIX + "getVehicleTypeList", r -> ok(arr(s.db, "vehicle_types").deepCopy()));
        s.openRoute(PREFIX + "getProviceList", r -> ok(arr(s.db, "provinces").deepCopy()));
        s.openRoute(PREFIX + "getDistrictList", r -> ok(Lookups.districts(s, r.integer("provice_id", 0))));
        s.openRoute(PREFIX + "getBankList", r -> ok(arr(s.db, "banks").deepCopy()));
        s.openRoute(PREFIX + "saveDriverRegistration", this::save);
    }

    static JsonObject byPhone(StubServer s, String phone) {
        return phone == null ? null : find(arr(s.db, "registrations"), "tel_mobile", phone);
    }

    private JsonObject verifyPhoneNumber(Req r) {
        String phone = r.str("phone_no");
        if (phone == null || !phone.matches("0[0-9]{8,9}")) {
            throw new ApiError("ERROR_INVALID_PHONE_NUMBER");
        }
        if (byPhone(s, phone) != null) {
            throw new ApiError("ERROR_ALREADY_REGISTERED");
        }
        return ok(arr(s.db, "projects").deepCopy());
    }

    private JsonObject save(Req r) {
        int projectId = r.integer("driver_reg_project_id", 0);
        if (find(arr(s.db, "projects"), "id", projectId) == null) {
            throw new ApiError("ERROR_PROJECT_NOT_FOUND");
        }
        String phone = r.str("driver_reg_tel_mobile");
        if (phone == null) {
            throw new ApiError("ERROR_TEL_MOBILE_REQUIRED");
        }
        if (byPhone(s, phone) != null) {
            throw new ApiError("ERROR_ALREADY_REGISTERED");
        }
        JsonArray all = arr(s.db, "registrations");
        JsonObject reg = new JsonObject();
        reg.addProperty("id", nextId(all, "id"));
        reg.addProperty("project_id", projectId);
        reg.addProperty("created_date", now());
        apply(s, reg, r);
        all.add(reg);
        return ok(new com.google.gson.JsonPrimitive(true));
    }

    /** Copies the sent driver_reg_* parts and photos into the registration; false when nothing changed. */
    static boolean apply(StubServer s, JsonObject reg, Req r) {
        boolean changed = false;
        for (String key : TEXT) {
            String value = r.str("driver_reg_" + key);
            if (value == null) {
                continue;
            }
            if (key.equals("birth_date")) {
                value = wireDate(value);
            }
            boolean isInt = false;
            for (String k : INTS) {
                isInt |= k.equals(key);
            }
            String old = str(reg, key);
            if (isInt) {
                int n = r.integer("driver_reg_" + key, 0);
                changed |= old == null || num(reg, key) != n;
                reg.addProperty(key, n);
            } else {
                changed |= !value.equals(old);
                reg.addProperty(key, value);
            }
        }
        for (String key : PHOTOS) {
            Upload photo = r.files.get(key);
            if (photo != null) {
                reg.addProperty(key, s.keep(photo, "registration"));
                changed = true;
            }
        }
        return changed;
    }

}
