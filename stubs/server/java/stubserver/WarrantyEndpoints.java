package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

import stubserver.Router.Reply;

/**
 * Manufacturer claims (data: warranty_claims, one claim per unit with its warranty items): the
 * claims summary of the customer numbers asked for (filtered by status, serial number and claim id,
 * up to the limit), one claim's details by its item GUID, and cancelling an item (its status
 * becomes "Cancelled", so later summaries and details show it).
 */
public class WarrantyEndpoints implements Endpoints {

    private static final String BASE = "api/v1/warranty/";

    @Override
    public void register(Router r, Store s) {
        r.post(BASE + "claimsummaries", req -> {
            JsonObject body = req.body().getAsJsonObject();
            List<String> customers = Arrays.asList(text(body, "customer_numbers").split(","));
            int limit = body.has("limit") ? body.get("limit").getAsInt() : Integer.MAX_VALUE;
            JsonArray found = new JsonArray();
            for (JsonElement e : s.array("warranty_claims")) {
                JsonObject claim = e.getAsJsonObject();
                JsonObject item = claim.getAsJsonArray("warranty_items").get(0).getAsJsonObject();
                if (found.size() < limit
                        && customers.contains(claim.get("customer_account_number").getAsString())
                        && matches(body, "statuses", status(item))
                        && matches(body, "serialNumber", claim.get("unit_serial_number").getAsString())
                        && matches(body, "claim_id", item.get("claim_id").getAsString())) {
                    JsonObject summary = new JsonObject();
                    summary.addProperty("item_guid", item.get("item_guid").getAsString());
                    summary.addProperty("unit_guid", claim.get("base_guid").getAsString());
                    summary.addProperty("unit_serial", claim.get("unit_serial_number").getAsString());
                    summary.addProperty("status", status(item));
                    summary.addProperty("update_date", claim.get("update_date").getAsString());
                    found.add(summary);
                }
            }
            return Reply.data(found);
        });

        r.post(BASE + "claimdetails", req -> {
            JsonObject claim = claimOf(s, text(req.body().getAsJsonObject(), "item_guid"));
            JsonArray data = new JsonArray();
            if (claim != null) {
                data.add(claim);
            }
            return Reply.data(data);
        });

        r.post(BASE + "cancel", req -> {
            String guid = text(req.body().getAsJsonObject(), "war_item_guids");
            JsonObject claim = claimOf(s, guid);
            JsonObject result = new JsonObject();
            result.addProperty("success", claim != null);
            if (claim != null) {
                for (JsonElement e : claim.getAsJsonArray("warranty_items")) {
                    JsonObject item = e.getAsJsonObject();
                    if (item.get("item_guid").getAsString().equals(guid)) {
                        JsonObject cancelled = item.getAsJsonArray("warranty_statii").get(0).getAsJsonObject().deepCopy();
                        cancelled.addProperty("status", "Cancelled");
                        item.getAsJsonArray("warranty_statii").add(cancelled);
                    }
                }
            }
            return Reply.data(result);
        });
    }

    /** The claim holding the warranty item of that GUID, or null. */
    private static JsonObject claimOf(Store s, String itemGuid) {
        for (JsonElement e : s.array("warranty_claims")) {
            for (JsonElement item : e.getAsJsonObject().getAsJsonArray("warranty_items")) {
                if (item.getAsJsonObject().get("item_guid").getAsString().equals(itemGuid)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** An item's status: the newest entry of its status list. */
    private static String status(JsonObject item) {
        JsonArray statii = item.getAsJsonArray("warranty_statii");
        return statii.get(statii.size() - 1).getAsJsonObject().get("status").getAsString();
    }

    /** True when the request does not filter on that field, or names the value (comma-separated). */
    private static boolean matches(JsonObject body, String field, String value) {
        String wanted = text(body, field);
        return wanted.isEmpty() || Arrays.asList(wanted.split(",")).contains(value);
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }
}
