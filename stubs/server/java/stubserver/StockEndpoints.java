package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import stubserver.Router.Reply;

/**
 * Stocking lists and replenishment (data: stock_lists, stock_list_items, stock_jobs,
 * stock_requests; exports are kept in stock_exports). A list's items carry the counted
 * (qty_in_stock) and ordered (qty_ordered) quantities; a truck list's usage is kept in jobs whose
 * lines add up to the quantities to restock. A replenishment order turns the ordered quantities
 * into one request per supplier, which is then picked line by line until it is complete.
 */
public class StockEndpoints implements Endpoints {
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final String ACTIVE = "mwpa";

    @Override
    public void register(Router r, Store s) {
        r.get("api/v1/ecommerce/customer/inventory-list", req -> {
            JsonArray lists = new JsonArray();
            for (JsonElement e : s.array("stock_lists")) {
                JsonObject list = e.getAsJsonObject().deepCopy();
                int active = 0;
                int done = 0;
                for (JsonObject request : requestsOf(s, list.get("list_id").getAsInt())) {
                    if (ACTIVE.contains(request.get("status").getAsString().toLowerCase())) {
                        active++;
                    } else {
                        done++;
                    }
                }
                list.addProperty("primary_qty", active);
                list.addProperty("secondary_qty", done);
                lists.add(list);
            }
            JsonObject data = new JsonObject();
            data.add("items", lists);
            return Reply.data(data);
        });

        // include_manual_pick=false leaves the manual pick quantities out.
        r.get("api/v1/ecommerce/customer/inventory-list/{list_id}/item", req -> {
            int listId = Integer.parseInt(req.param("list_id"));
            if (list(s, listId) == null) {
                return Reply.error(404, "unknown list " + listId);
            }
            boolean manualPick = Boolean.parseBoolean(req.query("include_manual_pick"));
            JsonArray items = new JsonArray();
            for (JsonObject item : itemsOf(s, listId)) {
                JsonObject copy = item.deepCopy();
                if (!manualPick) {
                    copy.remove("manual_pick_qty");
                }
                items.add(copy);
            }
            JsonObject data = new JsonObject();
            data.addProperty("list_id", listId);
            data.add("items", items);
            return Reply.data(data);
        });

        // A null qty_in_stock keeps the counted quantity as it was.
        r.put("api/v1/ecommerce/customer/inventory-list/{list_id}/item/{list_item_id}", req -> {
            JsonObject item = item(s, Integer.parseInt(req.param("list_id")), Integer.parseInt(req.param("list_item_id")));
            if (item == null) {
                return Reply.error(404, "unknown list item " + req.param("list_item_id"));
            }
            JsonObject body = req.body().getAsJsonObject();
            for (String field : new String[]{"qty_in_stock", "qty_ordered", "reserved_qty", "branch_code", "branch_id"}) {
                if (body.has(field) && !body.get(field).isJsonNull()) {
                    item.add(field, body.get(field));
                }
            }
            return Reply.data(item);
        });

        r.put("api/v1/ecom/customer/inventory-list/manual-pick", req -> {
            JsonObject body = req.body().getAsJsonObject();
            int listId = body.get("list_id").getAsInt();
            JsonElement id = body.has("list_item_id") && !body.get("list_item_id").isJsonNull()
                    ? body.get("list_item_id") : body.get("parent_list_item_id");
            JsonObject item = id == null || id.isJsonNull() ? null : item(s, listId, id.getAsInt());
            if (item == null) {
                return Reply.error(404, "unknown list item");
            }
            item.add("manual_pick_qty", body.get("qty"));
            JsonObject data = new JsonObject();
            data.add("inventory_item_id", item.get("list_item_id"));
            return Reply.data(data);
        });

        r.post("api/v1/ecom/customer/inventory-job", req -> {
            JsonObject body = req.body().getAsJsonObject();
            return Reply.data(jobWithItems(s, newJob(s, body.get("list_id").getAsInt(), body)));
        });

        r.put("api/v1/ecom/customer/inventory-job/{job_id}", req -> {
            JsonObject job = s.find("stock_jobs", "job_id", req.param("job_id"));
            if (job == null) {
                return Reply.error(404, "unknown job " + req.param("job_id"));
            }
            JsonObject body = req.body().getAsJsonObject();
            for (String field : new String[]{"job_name", "job_date", "job_timestamp"}) {
                if (body.has(field) && !body.get(field).isJsonNull()) {
                    job.add(field, body.get(field));
                }
            }
            return Reply.data(jobWithItems(s, job));
        });

        // Job 0 starts a new job of the list. A line with a job_item_id sets that line's
        // quantity; a line without one adds to the job's line for the same list item.
        r.post("api/v1/ecom/customer/inventory-job/{job_id}/items", req -> {
            JsonObject body = req.body().getAsJsonObject();
            int jobId = Integer.parseInt(req.param("job_id"));
            JsonObject job = jobId == 0 ? newJob(s, body.get("list_id").getAsInt(), body)
                    : s.find("stock_jobs", "job_id", String.valueOf(jobId));
            if (job == null) {
                return Reply.error(404, "unknown job " + jobId);
            }
            JsonArray lines = job.getAsJsonArray("lines");
            JsonArray saved = new JsonArray();
            for (JsonElement e : body.getAsJsonArray("items")) {
                JsonObject in = e.getAsJsonObject();
                int listItemId = in.get("parent_list_item_id").getAsInt();
                int qty = in.get("qty").getAsInt();
                int lineId = in.has("job_item_id") && !in.get("job_item_id").isJsonNull() ? in.get("job_item_id").getAsInt() : 0;
                JsonObject line = null;
                for (JsonElement l : lines) {
                    JsonObject o = l.getAsJsonObject();
                    if (lineId != 0 ? o.get("job_item_id").getAsInt() == lineId : o.get("list_item_id").getAsInt() == listItemId) {
                        line = o;
                    }
                }
                if (line == null) {
                    line = new JsonObject();
                    line.addProperty("job_item_id", nextLineId(s));
                    line.addProperty("list_item_id", listItemId);
                    line.addProperty("qty", 0);
                    lines.add(line);
                }
                line.addProperty("qty", lineId != 0 ? qty : line.get("qty").getAsInt() + qty);
                JsonObject item = item(s, job.get("list_id").getAsInt(), listItemId);
                saved.add(jobLine(item, job, line));
            }
            JsonObject data = new JsonObject();
            data.add("items", saved);
            return Reply.data(data);
        });

        r.get("api/v1/ecom/customer/inventory-job/{job_id}/list-items", req -> {
            JsonObject job = s.find("stock_jobs", "job_id", req.param("job_id"));
            return job == null ? Reply.error(404, "unknown job " + req.param("job_id")) : Reply.data(jobWithItems(s, job));
        });

        r.get("api/v1/ecom/customer/inventory-list/{list_id}/outstanding_jobs", req -> {
            JsonArray jobs = new JsonArray();
            for (JsonObject job : outstandingJobs(s, Integer.parseInt(req.param("list_id")))) {
                JsonObject item = new JsonObject();
                item.add("job_id", job.get("job_id"));
                item.add("job_name", job.get("job_name"));
                item.addProperty("count", job.getAsJsonArray("lines").size());
                jobs.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("pending_jobs", jobs);
            return Reply.data(data);
        });

        // The outstanding jobs' usage becomes each item's quantity to order.
        r.post("api/v1/ecom/customer/inventory-list/{list_id}/combine-jobs", req -> {
            int listId = Integer.parseInt(req.param("list_id"));
            Map<Integer, Integer> used = new LinkedHashMap<>();
            for (JsonObject job : outstandingJobs(s, listId)) {
                for (JsonElement l : job.getAsJsonArray("lines")) {
                    JsonObject line = l.getAsJsonObject();
                    used.merge(line.get("list_item_id").getAsInt(), line.get("qty").getAsInt(), Integer::sum);
                }
            }
            JsonArray items = new JsonArray();
            for (Map.Entry<Integer, Integer> u : used.entrySet()) {
                JsonObject item = item(s, listId, u.getKey());
                item.addProperty("qty_ordered", u.getValue());
                items.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("items", items);
            return Reply.data(data);
        });

        r.get("api/v1/ecommerce/customer/inventory-request", req -> {
            JsonArray requests = new JsonArray();
            for (JsonObject request : requestsOf(s, req.queryInt("list_id", 0))) {
                requests.add(summary(request));
            }
            return Reply.data(requests);
        });

        // One request per supplier: the items sent, or without items the list's items with a
        // quantity to order (and its outstanding jobs are then done). A manual order ("M")
        // carries a description instead of items.
        r.post("api/v1/dmi/ror", req -> {
            JsonObject body = req.body().getAsJsonObject();
            int listId = body.get("supplier_id").getAsInt();
            if (list(s, listId) == null) {
                return Reply.error(404, "unknown list " + listId);
            }
            String orderType = body.has("order_type") ? body.get("order_type").getAsString() : "DMI";
            List<JsonObject> ordered = new ArrayList<>();
            if (body.has("items") && body.get("items").isJsonArray()) {
                for (JsonElement e : body.getAsJsonArray("items")) {
                    JsonObject sent = e.getAsJsonObject();
                    JsonObject item = item(s, listId, sent.get("list_item_id").getAsInt());
                    if (item != null && sent.has("qty_ordered") && !sent.get("qty_ordered").isJsonNull()) {
                        item.add("qty_ordered", sent.get("qty_ordered"));
                        ordered.add(item);
                    }
                }
            } else if (!"M".equals(orderType)) {
                for (JsonObject item : itemsOf(s, listId)) {
                    if (item.has("qty_ordered") && !item.get("qty_ordered").isJsonNull() && item.get("qty_ordered").getAsInt() != 0) {
                        ordered.add(item);
                    }
                }
                for (JsonObject job : outstandingJobs(s, listId)) {
                    job.addProperty("combined", true);
                }
            }
            Map<String, List<JsonObject>> bySupplier = new LinkedHashMap<>();
            for (JsonObject item : ordered) {
                bySupplier.computeIfAbsent(item.get("supplier").getAsString(), k -> new ArrayList<>()).add(item);
            }
            if ("M".equals(orderType)) {
                bySupplier.put("", new ArrayList<>());
            }
            JsonArray created = new JsonArray();
            for (Map.Entry<String, List<JsonObject>> group : bySupplier.entrySet()) {
                JsonObject request = new JsonObject();
                request.addProperty("id", "R" + s.nextId("stock_requests", "number"));
                request.addProperty("number", s.nextId("stock_requests", "number"));
                request.addProperty("list_id", listId);
                request.addProperty("request_date", Instant.now().truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString().replace("Z", ".000Z"));
                request.addProperty("status", "w");
                request.addProperty("supplier", group.getKey());
                request.addProperty("order_type", orderType);
                request.add("email", body.get("email"));
                request.add("note", body.has("note") ? body.get("note") : body.get("description"));
                request.addProperty("send_otb", body.has("send_otb") && body.get("send_otb").getAsBoolean());
                request.addProperty("po_number", poNumber(body, group.getKey()));
                request.addProperty("customer_company_id", "C" + listId);
                JsonArray lines = new JsonArray();
                for (JsonObject item : group.getValue()) {
                    JsonObject line = new JsonObject();
                    line.add("list_item_id", item.get("list_item_id"));
                    line.add("product_num", item.get("product_num"));
                    line.add("product_name", item.get("product_name"));
                    line.add("sequence", item.get("sequence"));
                    line.add("qty", item.get("qty_ordered"));
                    line.addProperty("picked_qty", 0);
                    lines.add(line);
                    item.addProperty("qty_ordered", 0);
                }
                request.add("lines", lines);
                s.array("stock_requests").add(request);
                created.add(summary(request));
            }
            return Reply.data(created);
        });

        r.get("api/v1/dmi/ror/{ror_id}/{list_id}/details/{supplier_id}", req -> {
            JsonObject request = s.find("stock_requests", "id", req.param("ror_id"));
            return request == null ? Reply.error(404, "unknown request " + req.param("ror_id"))
                    : Reply.data(request.getAsJsonArray("lines"));
        });

        // Picked quantities are added to the lines; the request is complete when it says so or
        // when every line is picked in full, partly picked otherwise.
        r.put("api/v1/dmi/ror/request/{request_id}/items", req -> {
            JsonObject request = s.find("stock_requests", "id", req.param("request_id"));
            if (request == null) {
                return Reply.error(404, "unknown request " + req.param("request_id"));
            }
            JsonObject body = req.body().getAsJsonObject();
            for (JsonElement e : body.getAsJsonArray("items")) {
                JsonObject picked = e.getAsJsonObject();
                for (JsonElement l : request.getAsJsonArray("lines")) {
                    JsonObject line = l.getAsJsonObject();
                    if (line.get("list_item_id").getAsInt() == picked.get("list_item_id").getAsInt()) {
                        int total = Math.min(line.get("qty").getAsInt(), line.get("picked_qty").getAsInt() + picked.get("qty").getAsInt());
                        line.addProperty("picked_qty", total);
                    }
                }
            }
            boolean allPicked = true;
            for (JsonElement l : request.getAsJsonArray("lines")) {
                JsonObject line = l.getAsJsonObject();
                allPicked &= line.get("picked_qty").getAsInt() >= line.get("qty").getAsInt();
            }
            boolean complete = allPicked || (body.has("completed") && body.get("completed").getAsBoolean());
            request.addProperty("status", complete ? "c" : "p");
            request.add("receiver_name", body.get("receiver_name"));
            return Reply.data(request.getAsJsonArray("lines"));
        });

        r.put("api/v1/dmi/ror/request/{request_id}/request-status", req -> {
            JsonObject request = s.find("stock_requests", "id", req.param("request_id"));
            if (request == null) {
                return Reply.error(404, "unknown request " + req.param("request_id"));
            }
            JsonObject body = req.body().getAsJsonObject();
            request.add("status_email", body.get("email"));
            return Reply.data(summary(request));
        });

        // A completed request as filled: what was picked ships, the rest is backordered.
        r.get("api/v1/dmi/ror/{supplier_ror_id}", req -> {
            JsonObject request = s.find("stock_requests", "id", req.param("supplier_ror_id"));
            if (request == null) {
                return Reply.error(404, "unknown request " + req.param("supplier_ror_id"));
            }
            JsonArray items = new JsonArray();
            for (JsonElement l : request.getAsJsonArray("lines")) {
                JsonObject line = l.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.add("part_number", line.get("product_num"));
                item.add("description", line.get("product_name"));
                item.add("quantity", line.get("picked_qty"));
                item.addProperty("backorder_quantity", line.get("qty").getAsInt() - line.get("picked_qty").getAsInt());
                item.addProperty("shipping_info", request.has("receiver_name") && !request.get("receiver_name").isJsonNull()
                        ? "Received by " + request.get("receiver_name").getAsString() : "");
                items.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("ror_id", request.get("id"));
            data.add("po_number", request.get("po_number"));
            data.add("items", items);
            return Reply.data(data);
        });

        r.post("api/v1/dmi/ror/export", req -> {
            JsonObject body = req.body().getAsJsonObject();
            String email = body.has("email_address") && !body.get("email_address").isJsonNull()
                    ? body.get("email_address").getAsString().trim() : "";
            if (!EMAIL.matcher(email).matches()) {
                return Reply.error(400, "not an e-mail address: " + email);
            }
            JsonObject export = body.deepCopy();
            export.addProperty("email_address", email);
            s.array("stock_exports").add(export);
            return Reply.data(export);
        });
    }

    private static JsonObject list(Store s, int listId) {
        return s.find("stock_lists", "list_id", String.valueOf(listId));
    }

    private static List<JsonObject> itemsOf(Store s, int listId) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : s.array("stock_list_items")) {
            if (e.getAsJsonObject().get("list_id").getAsInt() == listId) {
                items.add(e.getAsJsonObject());
            }
        }
        return items;
    }

    private static JsonObject item(Store s, int listId, int listItemId) {
        for (JsonObject item : itemsOf(s, listId)) {
            if (item.get("list_item_id").getAsInt() == listItemId) {
                return item;
            }
        }
        return null;
    }

    private static List<JsonObject> requestsOf(Store s, int listId) {
        List<JsonObject> requests = new ArrayList<>();
        for (JsonElement e : s.array("stock_requests")) {
            if (e.getAsJsonObject().get("list_id").getAsInt() == listId) {
                requests.add(e.getAsJsonObject());
            }
        }
        return requests;
    }

    private static List<JsonObject> outstandingJobs(Store s, int listId) {
        List<JsonObject> jobs = new ArrayList<>();
        for (JsonElement e : s.array("stock_jobs")) {
            JsonObject job = e.getAsJsonObject();
            if (job.get("list_id").getAsInt() == listId && !job.get("combined").getAsBoolean()) {
                jobs.add(job);
            }
        }
        return jobs;
    }

    private static JsonObject newJob(Store s, int listId, JsonObject body) {
        JsonObject job = new JsonObject();
        job.addProperty("job_id", s.nextId("stock_jobs", "job_id"));
        job.addProperty("list_id", listId);
        job.add("job_name", body.get("job_name"));
        job.add("job_date", body.get("job_date"));
        job.addProperty("combined", false);
        job.add("lines", new JsonArray());
        s.array("stock_jobs").add(job);
        return job;
    }

    private static int nextLineId(Store s) {
        int max = 0;
        for (JsonElement e : s.array("stock_jobs")) {
            for (JsonElement l : e.getAsJsonObject().getAsJsonArray("lines")) {
                max = Math.max(max, l.getAsJsonObject().get("job_item_id").getAsInt());
            }
        }
        return max + 1;
    }

    /** The job with the items of its list, each carrying the job's quantity for it. */
    private static JsonObject jobWithItems(Store s, JsonObject job) {
        JsonObject answer = new JsonObject();
        answer.add("job_id", job.get("job_id"));
        answer.add("list_id", job.get("list_id"));
        answer.add("job_name", job.get("job_name"));
        answer.add("job_date", job.get("job_date"));
        JsonArray items = new JsonArray();
        for (JsonObject item : itemsOf(s, job.get("list_id").getAsInt())) {
            JsonObject line = null;
            for (JsonElement l : job.getAsJsonArray("lines")) {
                if (l.getAsJsonObject().get("list_item_id").getAsInt() == item.get("list_item_id").getAsInt()) {
                    line = l.getAsJsonObject();
                }
            }
            items.add(line == null ? item.deepCopy() : jobLine(item, job, line));
        }
        answer.add("items", items);
        return answer;
    }

    private static JsonObject jobLine(JsonObject item, JsonObject job, JsonObject line) {
        JsonObject answer = item.deepCopy();
        answer.add("job_id", job.get("job_id"));
        answer.add("job_item_id", line.get("job_item_id"));
        answer.add("job_list_item_id", item.get("list_item_id"));
        answer.add("parent_list_item_id", item.get("list_item_id"));
        answer.add("job_order_qty", line.get("qty"));
        answer.add("qty", line.get("qty"));
        return answer;
    }

    /** A request as the lists show it: its lines are left out and counted. */
    private static JsonObject summary(JsonObject request) {
        JsonObject answer = request.deepCopy();
        answer.remove("lines");
        answer.addProperty("item_count", request.getAsJsonArray("lines").size());
        return answer;
    }

    /** The supplier's account number from the order's supplier summaries, as its PO number. */
    private static String poNumber(JsonObject body, String supplier) {
        if (body.has("supplier_summaries") && body.get("supplier_summaries").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("supplier_summaries")) {
                JsonObject summary = e.getAsJsonObject();
                if (summary.has("supplier_key") && supplier.equalsIgnoreCase(summary.get("supplier_key").getAsString())
                        && summary.has("description") && !summary.get("description").isJsonNull()) {
                    return summary.get("description").getAsString();
                }
            }
        }
        return "";
    }
}
