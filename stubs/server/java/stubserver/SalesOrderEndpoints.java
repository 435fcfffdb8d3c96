package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.Router.Reply;

/**
 * Replacement-part claims (data: warranty_sales_orders): sales orders found by number, PO, job, part or
 * unit serial; an order with its items for a claim (an item is available for claim until a claim
 * holds it); a unit's bill of materials; validation of the chosen parts against the order and the
 * bill of materials; creation (credit memo or replacement order), which stores the claim.
 */
public class SalesOrderEndpoints implements Endpoints {

    private static final String APPS = "apps/contractor_assist/v1/warranty/";
    private static final String API = "api/v1/warranty/";

    @Override
    public void register(Router r, Store s) {
        // Orders matching the one search field set (and the customer numbers, when sent).
        r.post(APPS + "find_sales_order", req -> {
            JsonObject body = req.body().getAsJsonObject();
            JsonArray found = new JsonArray();
            for (JsonElement e : orders(s)) {
                JsonObject order = e.getAsJsonObject();
                if (has(body, "sales_order", text(order, "order_id")) && has(body, "po_numbers", text(order, "po_number"))
                        && has(body, "job_names", text(order, "job_name")) && has(body, "serial_number", text(order, "serial_number"))
                        && has(body, "customer_numbers", text(order, "customer_account")) && hasPart(body, order)) {
                    JsonObject row = new JsonObject();
                    for (String field : new String[]{"customer_account", "order_id", "po_number", "job_name", "order_date", "branch", "invoice_status", "serial_number"}) {
                        row.add(field, order.get(field));
                    }
                    found.add(row);
                }
            }
            return Reply.data(found);
        });

        // One order with its items; each item is available for claim unless a stored claim holds it.
        r.post(APPS + "get_sales_order_with_bill_of_material", req -> {
            JsonObject order = order(s, text(req.body().getAsJsonObject(), "sales_order"));
            if (order == null) {
                return notFound("No sales order " + text(req.body().getAsJsonObject(), "sales_order") + " was found.");
            }
            JsonObject data = new JsonObject();
            for (String field : new String[]{"homeowner", "branch_id", "installation_date", "mincron_unit_guid", "purchase_order_number", "unit_model_number", "unit_serial_number"}) {
                data.add(field, order.get(field));
            }
            data.add("error_messages", new JsonArray());
            data.add("qa_codes_generic", s.object("warranty_sales_orders").get("qa_codes_generic"));
            JsonArray items = new JsonArray();
            for (JsonElement e : order.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                item.addProperty("sales_order_number", text(order, "order_id"));
                item.addProperty("mincron_unit_guid", text(order, "mincron_unit_guid"));
                JsonArray statii = new JsonArray();
                for (JsonElement c : claims(s)) {
                    if (text(c.getAsJsonObject(), "item_guid").equals(text(item, "mincron_item_guid"))) {
                        JsonObject status = new JsonObject();
                        for (String field : new String[]{"claim_id", "item_guid", "status", "unit_serial_number"}) {
                            status.add(field, c.getAsJsonObject().get(field));
                        }
                        statii.add(status);
                    }
                }
                item.add("warranty_statii", statii);
                item.addProperty("available_for_claim", statii.size() == 0);
                items.add(item);
            }
            data.add("warranty_items", items);
            return Reply.data(data);
        });

        // The unit's bill of materials (only e-commerce replacement parts when "ecom" is set).
        r.post(API + "bill_of_material", req -> {
            JsonObject body = req.body().getAsJsonObject();
            JsonArray result = new JsonArray();
            JsonObject bom = bom(s, text(body, "serial_number"));
            if (bom != null) {
                JsonObject copy = bom.deepCopy();
                copy.add("qa_codes_generic", s.object("warranty_sales_orders").get("qa_codes_generic"));
                if (body.has("ecom") && body.get("ecom").getAsBoolean()) {
                    for (JsonElement item : copy.getAsJsonArray("bill_of_material_items")) {
                        JsonArray ecom = new JsonArray();
                        for (JsonElement part : item.getAsJsonObject().getAsJsonArray("replacement_parts")) {
                            if (part.getAsJsonObject().get("ecom").getAsBoolean()) {
                                ecom.add(part);
                            }
                        }
                        item.getAsJsonObject().add("replacement_parts", ecom);
                    }
                }
                result.add(copy);
            }
            return Reply.ok(wrap(result));
        });

        // A replacement order checked against the unit's bill of materials.
        r.post(API + "sales_order_validate", req -> {
            JsonObject claim = req.body().getAsJsonObject().getAsJsonObject("claim").deepCopy();
            claim.add("errors", bomErrors(s, claim));
            JsonArray data = new JsonArray();
            data.add(claim);
            return Reply.ok(wrap(data));
        });

        // Replacement orders: stored as claims when every part is on the bill of materials.
        r.post(APPS + "sales_order_create", req -> {
            JsonArray claims = req.body().getAsJsonObject().getAsJsonArray("claims");
            for (JsonElement c : claims) {
                if (bomErrors(s, c.getAsJsonObject()).size() > 0) {
                    return Reply.error(422, "a part is not on the unit's bill of materials");
                }
            }
            for (JsonElement c : claims) {
                store(s, c.getAsJsonObject(), "Replacement ordered");
            }
            JsonObject result = new JsonObject();
            result.addProperty("result", true);
            return Reply.data(result);
        });

        // A credit-memo claim checked against its orders: each item must be an order's item still
        // available for claim, and the failed part one of that item's possible failed parts.
        r.post(API + "credit_memo_validate", req -> {
            JsonObject claim = req.body().getAsJsonObject().getAsJsonObject("claim");
            JsonObject answer = new JsonObject();
            JsonArray errors = orderErrors(s, claim);
            answer.addProperty("missing_info", errors.size() > 0);
            answer.add("errors", errors);
            JsonArray data = new JsonArray();
            data.add(answer);
            return Reply.ok(wrap(data));
        });

        // The credit-memo claim submitted: when it passes the checks, each item is stored as a claim
        // with a vendor claim number, which is answered.
        r.post(API + "credit_memo_prepare", req -> {
            JsonObject claim = req.body().getAsJsonObject().getAsJsonObject("claim");
            JsonObject answer = new JsonObject();
            JsonArray errors = orderErrors(s, claim);
            answer.add("contractor", claim.get("contractor"));
            answer.add("errors", errors);
            answer.add("unit_serial_number", claim.get("unit_serial_number"));
            JsonArray items = new JsonArray();
            if (errors.size() == 0) {
                for (JsonElement c : store(s, claim, "Submitted")) {
                    items.add(c);
                }
            }
            answer.add("warranty_items", items);
            JsonArray data = new JsonArray();
            data.add(answer);
            return Reply.ok(wrap(data));
        });
    }

    /** Stores one claim per warranty item of the request; answers the items with their claim numbers. */
    private static JsonArray store(Store s, JsonObject claim, String status) {
        JsonArray stored = new JsonArray();
        for (JsonElement e : claim.getAsJsonArray("warranty_items")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            String id = "VC-" + (80000 + claims(s).size() + 1);
            item.addProperty("vendor_claim_number", id);
            JsonObject entry = new JsonObject();
            entry.addProperty("claim_id", id);
            entry.addProperty("item_guid", text(item, "mincron_item_guid"));
            entry.addProperty("status", status);
            entry.addProperty("unit_serial_number", text(claim, "unit_serial_number"));
            entry.add("claim", claim);
            claims(s).add(entry);
            stored.add(item);
        }
        return stored;
    }

    private static JsonArray orderErrors(Store s, JsonObject claim) {
        JsonArray errors = new JsonArray();
        for (JsonElement e : claim.getAsJsonArray("warranty_items")) {
            JsonObject item = e.getAsJsonObject();
            String guid = text(item, "mincron_item_guid");
            JsonObject orderItem = null;
            JsonObject order = order(s, text(item, "sales_order_number"));
            for (JsonElement o : order == null ? new JsonArray() : order.getAsJsonArray("items")) {
                if (text(o.getAsJsonObject(), "mincron_item_guid").equals(guid)) {
                    orderItem = o.getAsJsonObject();
                }
            }
            boolean claimed = false;
            for (JsonElement c : claims(s)) {
                claimed |= text(c.getAsJsonObject(), "item_guid").equals(guid);
            }
            boolean failedPartOfItem = false;
            for (JsonElement p : orderItem == null ? new JsonArray() : orderItem.getAsJsonArray("possible_failed_part")) {
                failedPartOfItem |= text(p.getAsJsonObject(), "component_item_number").equals(text(item, "broken_part_number"));
            }
            if (orderItem == null || claimed) {
                errors.add(error(guid, "Part " + text(item, "replacement_part_number") + " is not eligible for a claim."));
            } else if (!failedPartOfItem) {
                errors.add(error(guid, "Part " + text(item, "broken_part_number") + " is not a failed part of " + text(item, "replacement_part_number") + "."));
            }
        }
        return errors;
    }

    private static JsonArray bomErrors(Store s, JsonObject claim) {
        JsonArray errors = new JsonArray();
        JsonObject bom = bom(s, text(claim, "unit_serial_number"));
        for (JsonElement e : claim.getAsJsonArray("warranty_items")) {
            JsonObject item = e.getAsJsonObject();
            boolean onBom = false;
            for (JsonElement b : bom == null ? new JsonArray() : bom.getAsJsonArray("bill_of_material_items")) {
                onBom |= text(b.getAsJsonObject(), "component_item_number").equals(text(item, "broken_part_number"));
            }
            if (!onBom) {
                errors.add(error(text(item, "mincron_item_guid"), "Part " + text(item, "broken_part_number") + " is not on the unit's bill of materials."));
            }
        }
        return errors;
    }

    private static JsonObject error(String guid, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("friendly_message", message);
        error.addProperty("item_guid", guid);
        error.addProperty("level_string", "Item");
        error.addProperty("severity", 2);
        error.addProperty("severity_string", "Error");
        return error;
    }

    /** 404 with the error envelope the app reads its message from. */
    private static Reply notFound(String message) {
        JsonObject detail = new JsonObject();
        detail.addProperty("detail", message);
        JsonArray errors = new JsonArray();
        errors.add(detail);
        JsonObject body = new JsonObject();
        body.add("errors", errors);
        return new Reply(404, body);
    }

    private static JsonObject wrap(JsonArray data) {
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }

    private static JsonArray orders(Store s) {
        return s.object("warranty_sales_orders").getAsJsonArray("orders");
    }

    private static JsonArray claims(Store s) {
        JsonObject root = s.object("warranty_sales_orders");
        if (!root.has("claims")) {
            root.add("claims", new JsonArray());
        }
        return root.getAsJsonArray("claims");
    }

    private static JsonObject order(Store s, String number) {
        for (JsonElement e : orders(s)) {
            if (text(e.getAsJsonObject(), "order_id").equalsIgnoreCase(number.trim())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject bom(Store s, String serial) {
        for (JsonElement e : s.object("warranty_sales_orders").getAsJsonArray("bills_of_material")) {
            if (text(e.getAsJsonObject(), "serial_number").equalsIgnoreCase(serial)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** True when the request does not filter on that field, or names the value (comma-separated, any case). */
    private static boolean has(JsonObject body, String field, String value) {
        String wanted = text(body, field).trim();
        if (wanted.isEmpty()) {
            return true;
        }
        for (String w : wanted.split(",")) {
            if (w.trim().equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasPart(JsonObject body, JsonObject order) {
        for (JsonElement e : order.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            if (has(body, "mincron_item_numbers", text(item, "replacement_part_number"))
                    || has(body, "mincron_item_numbers", text(item, "replacement_mincron_item_id"))) {
                return true;
            }
        }
        return false;
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }
}
