package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

import stubserver.Router.Reply;

/**
 * Warranty coverage of a unit by its serial or model number (data: warranty_entitlements); claim-service
 * login (warranty_service_accounts); a user's claims at the claim service and import by transfer code
 * (warranty_user_claims), where saved and submitted claim forms are stored too, and transfer codes made; the
 * defect codes of a claim's causal part (warranty_defect_codes). Manufacturer claims (data: warranty_claims, one claim per unit with its warranty items): the
 * claims summary of the customer numbers asked for (filtered by status, part return status, branch,
 * the searched number and the claim date from start_date to before end_date, up to the limit), one
 * claim's details by its item GUID, and cancelling an item (its status becomes "Cancelled", so later
 * summaries and details show it). Each claim is dated days_ago days before today. The claims filter's
 * values (data: warranty_claim_filters) answer the profile call of service provider Rheem_Claims.
 */
public class WarrantyEndpoints implements Endpoints {

    private static final String BASE = "api/v1/warranty/";

    @Override
    public void register(Router r, Store s) {
        for (JsonElement e : s.array("warranty_claims")) {
            JsonObject claim = e.getAsJsonObject();
            LocalDate day = LocalDate.now().minusDays(claim.get("days_ago").getAsInt());
            String date = String.format("%02d/%02d/%d", day.getMonthValue(), day.getDayOfMonth(), day.getYear());
            claim.addProperty("created_date_time", date + " 09:30:00");
            claim.addProperty("update_date", date + " 14:05:09");
            for (JsonElement item : claim.getAsJsonArray("warranty_items")) {
                for (JsonElement status : item.getAsJsonObject().getAsJsonArray("warranty_statii")) {
                    status.getAsJsonObject().addProperty("update_date_time", date + " 14:05:09");
                }
            }
        }

        // Warranty coverage lookup (warrantyBaseUrl + api/warranty?serial_num=…&manufacturer_id=…): the
        // unit of that serial number (or model number), 404 when none is known.
        r.get("api/warranty", req -> {
            String serial = req.query("serial_num") == null ? "" : req.query("serial_num").trim();
            for (JsonElement e : s.array("warranty_entitlements")) {
                JsonObject unit = e.getAsJsonObject();
                if (serial.equalsIgnoreCase(unit.get("serial_num").getAsString())
                        || serial.equalsIgnoreCase(unit.get("model_num").getAsString())) {
                    return Reply.data(unit);
                }
            }
            return Reply.error(404, "no unit with serial or model number " + serial);
        });

        // Claim-service login: the token of the service account the credentials name, else 401.
        r.post("api/warranty/authenticate", req -> {
            JsonObject credentials = req.body().getAsJsonObject().getAsJsonObject("credentials");
            for (JsonElement e : s.array("warranty_service_accounts")) {
                JsonObject account = e.getAsJsonObject();
                if (text(account, "service_bench_id").equals(text(credentials, "service_bench_id"))
                        && text(account, "username").equals(text(credentials, "username"))
                        && text(account, "password").equals(text(credentials, "password"))) {
                    JsonObject token = new JsonObject();
                    token.addProperty("token", text(account, "token"));
                    return Reply.data(token);
                }
            }
            return Reply.error(401, "invalid claim-service credentials");
        });

        // The claims a user keeps at the claim service, by the e-mail address and manufacturer; only the
        // signed-in user's own (none without a session).
        r.get("api/warranty/claim/user_claim", req -> {
            String user = String.valueOf(userOf(s, req));
            JsonArray found = new JsonArray();
            for (JsonElement e : s.array("warranty_user_claims")) {
                JsonObject entry = e.getAsJsonObject();
                if (text(entry, "user_email_address").equalsIgnoreCase(String.valueOf(req.query("user_email_address")))
                        && text(entry, "user_email_address").equalsIgnoreCase(user)
                        && req.queryAll("manufacturer_id").contains(text(entry, "manufacturer_id"))) {
                    found.add(entry.get("claim"));
                }
            }
            return Reply.data(found);
        });

        // The defect codes of the causal part, by manufacturer and part number (item_mpn).
        r.get("api/warranty/defectcodes", req -> {
            JsonArray found = new JsonArray();
            for (JsonElement e : s.array("warranty_defect_codes")) {
                JsonObject part = e.getAsJsonObject();
                if (req.queryAll("manufacturer_id").contains(text(part, "manufacturer_id"))
                        && req.queryAll("item_mpn").contains(text(part, "item_mpn"))) {
                    found.addAll(part.getAsJsonArray("defect_codes"));
                }
            }
            return Reply.data(found);
        });

        // Import by transfer code: the claim of that code, kept from then on under the signed-in user who
        // imported it; 404 when no claim has it.
        r.post("api/warranty/claim/import/{transfer_code}", req -> {
            for (JsonElement e : s.array("warranty_user_claims")) {
                JsonObject entry = e.getAsJsonObject();
                if (!text(entry, "transfer_code").isEmpty() && text(entry, "transfer_code").equals(req.param("transfer_code"))) {
                    entry.addProperty("user_email_address", userOf(s, req));
                    return Reply.data(entry.get("claim"));
                }
            }
            return Reply.error(404, "no claim has transfer code " + req.param("transfer_code"));
        });

        // A claim form saved for the first time: stored for the signed-in user under a new id, which is
        // answered (401 without a session).
        r.post("api/warranty/claim/save", req -> {
            String user = userOf(s, req);
            if (user == null) {
                return Reply.error(401, "not signed in");
            }
            JsonObject body = req.body().getAsJsonObject();
            int id = s.nextId("warranty_user_claims", "id");
            JsonObject claim = body.getAsJsonObject("claim");
            claim.addProperty("id", id);
            JsonObject entry = new JsonObject();
            entry.addProperty("id", id);
            entry.addProperty("user_email_address", user);
            entry.addProperty("manufacturer_id", text(body, "manufacturer_id"));
            entry.addProperty("transfer_code", "");
            entry.add("claim", claim);
            s.array("warranty_user_claims").add(entry);
            JsonObject data = new JsonObject();
            data.addProperty("id", String.valueOf(id));
            return Reply.data(data);
        });

        // A saved claim saved again: its stored copy is replaced and answered.
        r.put("api/warranty/claim/user_claim/{id}", req -> {
            for (JsonElement e : s.array("warranty_user_claims")) {
                JsonObject entry = e.getAsJsonObject();
                if (text(entry, "id").equals(req.param("id"))) {
                    JsonObject claim = req.body().getAsJsonObject().getAsJsonObject("claim");
                    entry.add("claim", claim);
                    return Reply.data(claim);
                }
            }
            return Reply.error(404, "no claim " + req.param("id"));
        });

        // Submit for review with the claim-service token (header X-Service-Bench-Credentials): the
        // claim gets a claim number and the status Under Review; an unknown token is refused (401). It is
        // stored for the signed-in user (401 without a session), in place of the user's saved copy of it.
        r.post("api/warranty/claim", req -> {
            String user = userOf(s, req);
            boolean known = false;
            for (JsonElement e : s.array("warranty_service_accounts")) {
                known |= text(e.getAsJsonObject(), "token").equals(req.header("X-Service-Bench-Credentials"));
            }
            if (!known || user == null) {
                return Reply.error(401, !known ? "claim-service token not valid" : "not signed in");
            }
            JsonObject body = req.body().getAsJsonObject();
            JsonObject entry = null;
            for (JsonElement e : s.array("warranty_user_claims")) {
                JsonObject saved = e.getAsJsonObject();
                if (!text(body, "id").isEmpty() && text(saved, "id").equals(text(body, "id"))
                        && text(saved, "user_email_address").equalsIgnoreCase(user)) {
                    entry = saved;
                }
            }
            if (entry == null) {
                entry = new JsonObject();
                entry.addProperty("id", s.nextId("warranty_user_claims", "id"));
                entry.addProperty("user_email_address", user);
                entry.addProperty("transfer_code", "");
                s.array("warranty_user_claims").add(entry);
            }
            entry.addProperty("manufacturer_id", text(body, "manufacturer_id"));
            JsonObject claim = body.getAsJsonObject("claim");
            JsonObject details = new JsonObject();
            details.addProperty("claim_num", "SB-" + (700000 + entry.get("id").getAsInt()));
            details.addProperty("status", "Under Review");
            claim.add("claim_details", details);
            claim.add("id", entry.get("id"));
            entry.add("claim", claim);
            return Reply.data(details);
        });

        // A transfer code for a saved claim, sent as the e-mail that hands it on; the code then imports it.
        r.post("api/warranty/claim/generate_transfer_code", req -> {
            String id = text(req.body().getAsJsonObject(), "id");
            for (JsonElement e : s.array("warranty_user_claims")) {
                JsonObject entry = e.getAsJsonObject();
                if (text(entry, "id").equals(id)) {
                    String code = "TRX-" + (1000 + Integer.parseInt(id));
                    entry.addProperty("transfer_code", code);
                    JsonObject email = new JsonObject();
                    email.addProperty("subject", "Warranty claim transfer code " + code);
                    email.addProperty("html_body", "<p>Import the claim with the transfer code <b>" + code + "</b>.</p>");
                    return Reply.data(email);
                }
            }
            return Reply.error(404, "no claim " + id);
        });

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
                        && matches(body, "part_return_status_enum", text(item, "part_return_status"))
                        && matches(body, "branch_ids", text(item, "branch_id"))
                        && matches(body, "serialNumber", claim.get("unit_serial_number").getAsString())
                        && matches(body, "claim_id", item.get("claim_id").getAsString())
                        && matches(body, "sales_order_numbers", text(item, "sales_order_number"))
                        && matches(body, "po_numbers", text(item, "claim_summaries_po_number"))
                        && matches(body, "credit_memo_numbers", text(item, "credit_memo_number"))
                        && inRange(body, date(text(claim, "created_date_time").substring(0, 10)))) {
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
                        cancelled.addProperty("update_date_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss")));
                        item.getAsJsonArray("warranty_statii").add(cancelled);
                        item.addProperty("state", "Cancelled");
                    }
                }
            }
            return Reply.data(result);
        });
    }

    /** The e-mail of the signed-in user whose access token the request carries, or null. */
    private static String userOf(Store s, Router.Request req) {
        String bearer = req.header("Authorization");
        JsonObject session = bearer == null ? null : s.find("auth_sessions", "access_token", bearer.replaceFirst("^Bearer ", ""));
        return session == null ? null : text(session, "email");
    }

    /** The claims filter's fields (failed part return, status, search by): GET profile?service_provider=Rheem_Claims. */
    static Reply filterValues(Store s) {
        return Reply.ok(s.object("warranty_claim_filters"));
    }

    /** True when the day is on or after start_date and before end_date (M/d/yy or MM/dd/yyyy; either may be left out). */
    private static boolean inRange(JsonObject body, LocalDate day) {
        return (text(body, "start_date").isEmpty() || !day.isBefore(date(text(body, "start_date"))))
                && (text(body, "end_date").isEmpty() || day.isBefore(date(text(body, "end_date"))));
    }

    private static LocalDate date(String monthDayYear) {
        String[] parts = monthDayYear.trim().split("/");
        int year = Integer.parseInt(parts[2]);
        return LocalDate.of(year < 100 ? 2000 + year : year, Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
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
