package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.Router.Reply;

/**
 * AHRI certified system matches (data: ahri_systems): the systems that meet the request's capacity
 * and SEER ranges, brand, outdoor model, certificate number and stock choice. The brands to pick
 * from are the "AHRI" profile choices (see GiveawayEndpoints' profile route, data: giveaway).
 */
public class AhriEndpoints implements Endpoints {
    @Override
    public void register(Router r, Store s) {
        r.post("api/enterprise-ahri/search", req -> {
            JsonObject body = req.body() == null ? new JsonObject() : req.body().getAsJsonObject();
            JsonArray found = new JsonArray();
            for (JsonElement e : s.array("ahri_systems")) {
                JsonObject system = e.getAsJsonObject();
                if (within(system, "capacity", body, "capacity_min", "capacity_max")
                        && within(system, "seer", body, "seer_min", "seer_max")
                        && same(system, "brand", body, "brand")
                        && same(system, "outdoor_unit_model", body, "outdoor_mpn")
                        && same(system, "ahri_certified_ref", body, "v2_cert_number")
                        && (!body.has("stock_only") || system.get("in_stock").getAsBoolean())) {
                    found.add(system);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("data", found);
            reply.addProperty("status_code", 200);
            reply.addProperty("message", found.size() + " systems");
            return Reply.ok(reply);
        });
    }

    private static boolean within(JsonObject system, String field, JsonObject body, String min, String max) {
        double value = system.get(field).getAsDouble();
        return (!body.has(min) || value >= body.get(min).getAsDouble())
                && (!body.has(max) || value <= body.get(max).getAsDouble());
    }

    private static boolean same(JsonObject system, String field, JsonObject body, String key) {
        return !body.has(key) || body.get(key).getAsString().isEmpty()
                || system.get(field).getAsString().equalsIgnoreCase(body.get(key).getAsString());
    }
}
