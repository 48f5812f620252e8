package dev.ttx.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static dev.ttx.stubserver.StubServer.*;

/** api.md 4.16: hubs, provinces, districts, the vehicles of the user's hub, job parameters. */
class Lookups {
    private final StubServer s;

    Lookups(StubServer s) {
        this.s = s;
        s.route("transport/getHubList", r -> ok(arr(s.db, "hubs").deepCopy()));
        s.route("transport/getProviceList", r -> ok(arr(s.db, "provinces").deepCopy()));
        s.route("transport/getDistrictList", r -> ok(districts(s, r.integer("provice_id", 0))));
        s.route("transport/getObjectListByHubId", this::getObjectListByHubId);
        s.route("transport/getPacjobParameters", this::getParameters);
    }

    static JsonArray districts(StubServer s, int provinceId) {
        JsonArray list = new JsonArray();
        for (JsonObject d : list(arr(s.db, "districts"))) {
            if (num(d, "province_id") == provinceId) {
                JsonObject o = new JsonObject();
                o.addProperty("id", num(d, "id"));
                o.addProperty("name", str(d, "name"));
                list.add(o);
            }
        }
        return list;
    }

    /** The vehicles of the user's hub; users without a hub (or DC users) get all. */
    private JsonObject getObjectListByHubId(Req r) {
        int hubId = bool(r.user, "is_dc_user") ? 0 : num(r.user, "hub_id");
        JsonArray list = new JsonArray();
        for (JsonObject v : list(arr(s.db, "vehicles"))) {
            if (hubId == 0 || num(v, "hub_id") == hubId) {
                list.add(PacJobs.driver(v));
            }
        }
        return ok(list);
    }

    private JsonObject getParameters(Req r) {
        JsonObject module = obj(obj(s.db, "parameters"), String.valueOf(r.str("module")));
        if (module == null || !module.has(String.valueOf(r.str("name")))) {
            throw new ApiError("ERROR_PARAMETER_NOT_FOUND");
        }
        return ok(module.get(r.str("name")).deepCopy());
    }
}
