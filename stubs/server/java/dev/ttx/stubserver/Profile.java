package dev.ttx.stubserver;

import com.google.gson.JsonObject;

import static dev.ttx.stubserver.StubServer.*;

/**
 * api.md 4.13: the logged-in TTX vendor driver's registration profile (the registration whose
 * tel_mobile is the user's "tel"). The allow-receive-job switch and device location are in Session.
 */
class Profile {
    private final StubServer s;

    Profile(StubServer s) {
        this.s = s;
        s.route("mobile/profile/getLatestTTxUserRegistrationProfile", r -> ok(StubServer.view(registration(r))));
        s.route("mobile/profile/getAllDropDownDataForTTxUserRegistrationProfile", this::getDropDownData);
        s.route("mobile/profile/updateTTXUserRegistrationProfile", this::update);
    }

    private JsonObject registration(Req r) {
        JsonObject reg = Registration.byPhone(s, str(r.user, "tel"));
        if (reg == null) {
            throw new ApiError("ERROR_REGISTRATION_NOT_FOUND");
        }
        return reg;
    }

    private JsonObject getDropDownData(Req r) {
        JsonObject d = new JsonObject();
        d.add("initial_name_list", arr(s.db, "initial_names").deepCopy());
        d.add("vehicle_type_list", arr(s.db, "vehicle_types").deepCopy());
        d.add("bank_list", arr(s.db, "banks").deepCopy());
        d.add("province_list", arr(s.db, "provinces").deepCopy());
        return ok(d);
    }

    private JsonObject update(Req r) {
        JsonObject reg = registration(r);
        if (r.integer("driver_reg_id", 0) != num(reg, "id")) {
            throw new ApiError("SAVE_FAILED");
        }
        String phone = r.str("driver_reg_tel_mobile");
        if (phone != null && !phone.equals(str(reg, "tel_mobile"))) {
            if (Registration.byPhone(s, phone) != null) {
                throw new ApiError("ERROR_ALREADY_REGISTERED");
            }
            r.user.addProperty("tel", phone);
        }
        if (!Registration.apply(s, reg, r)) {
            throw new ApiError("NO_DATA_CHANGE");
        }
        reg.addProperty("updated_date", now());
        return ok(StubServer.view(reg));
    }
}
