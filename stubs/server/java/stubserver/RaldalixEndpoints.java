package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLConnection;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import stubserver.Router.Reply;

/**
 * Support cases (data: raldalix_cases, Salesforce case records with the customer's account_number):
 * the cases of the customers asked for (up to the limit), one case's details, a comment added to a
 * case's feed, a new case, photos attached to a case, a case's rating, a document read back; and
 * the usage events the app reports (kept in usage_events, e.g. a case's video call).
 */
public class RaldalixEndpoints implements Endpoints {

    private static final String BASE = "api/v1/salesforce/customer/";
    private static final DateTimeFormatter SALESFORCE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

    @Override
    public void register(Router r, Store s) {
        r.post(BASE + "cases", req -> {
            JsonObject body = req.body().getAsJsonObject();
            List<String> customers = Arrays.asList(text(body, "customers").split(","));
            int limit = body.has("limit") ? body.get("limit").getAsInt() : Integer.MAX_VALUE;
            JsonArray found = new JsonArray();
            for (JsonElement e : s.array("raldalix_cases")) {
                if (found.size() < limit && customers.contains(text(e.getAsJsonObject(), "account_number"))) {
                    found.add(e);
                }
            }
            return Reply.data(records(found));
        });

        r.post(BASE + "casedetails", req -> {
            JsonObject found = caseOf(s, req.body().getAsJsonObject());
            JsonArray list = new JsonArray();
            if (found != null) {
                list.add(found);
            }
            return Reply.data(records(list));
        });

        r.post(BASE + "case/comment", req -> {
            JsonObject body = req.body().getAsJsonObject();
            JsonObject found = caseOf(s, body);
            if (found == null) {
                return Reply.error(404, "no such case");
            }
            JsonArray feeds = list(found, "feeds");
            JsonObject feed = new JsonObject();
            feed.addProperty("id", text(found, "id") + "-c" + (feeds.size() + 1));
            feed.addProperty("body", text(body, "comment"));
            JsonObject author = new JsonObject();
            author.addProperty("name", (text(body, "first_name") + " " + text(body, "last_name")).trim());
            feed.add("created_by", author);
            feed.addProperty("created_date", now());
            feeds.add(feed);
            JsonObject result = new JsonObject();
            result.addProperty("id", feed.get("id").getAsString());
            return Reply.data(result);
        });

        r.post(BASE + "case/create", req -> {
            JsonObject body = req.body().getAsJsonObject();
            JsonArray cases = s.array("raldalix_cases");
            int number = 0;
            for (JsonElement e : cases) {
                number = Math.max(number, Integer.parseInt(text(e.getAsJsonObject(), "case_number")));
            }
            JsonObject created = new JsonObject();
            created.addProperty("id", "5003000002" + String.format("%05d", cases.size() + 1));
            created.addProperty("account_number", accountOf(s, text(body, "erp_account_number")));
            created.addProperty("case_number", String.format("%08d", number + 1));
            created.addProperty("model_number__c", text(body, "model_no"));
            created.addProperty("serial_number__c", text(body, "serial_no"));
            created.addProperty("created_date", now());
            created.addProperty("status", "New");
            created.addProperty("description", text(body, "comment"));
            for (String field : new String[] {"email_address", "first_name", "last_name", "company_name",
                    "phone_number", "view_name", "region_code"}) {
                created.addProperty(field, text(body, field));
            }
            cases.add(created);
            JsonObject salesforceCase = new JsonObject();
            salesforceCase.addProperty("id", created.get("id").getAsString());
            salesforceCase.addProperty("success", true);
            salesforceCase.add("errors", new JsonArray());
            JsonObject result = new JsonObject();
            result.add("salesforce_case", salesforceCase);
            return Reply.data(result);
        });

        r.post(BASE + "case/image", req -> {
            JsonObject body = req.body().getAsJsonObject();
            JsonObject found = caseOf(s, body);
            if (found == null) {
                return Reply.error(404, "no such case");
            }
            JsonArray documents = list(found, "content_document_links");
            JsonArray uploaded = new JsonArray();
            for (JsonElement e : body.getAsJsonArray("files")) {
                JsonObject file = e.getAsJsonObject();
                String id = text(found, "id") + "-d" + (documents.size() + 1);
                String type = file.has("file_type") ? text(file, "file_type") : "jpeg";
                JsonObject document = new JsonObject();
                document.addProperty("title", "Photo " + (documents.size() + 1));
                document.addProperty("file_type", type);
                JsonObject link = new JsonObject();
                link.addProperty("content_document_id", id);
                link.add("content_document", document);
                // The app sends URL-safe base64 without padding; the case's documents carry plain base64.
                byte[] content = Base64.getUrlDecoder().decode(text(file, "file_base64").replace('+', '-').replace('/', '_'));
                link.addProperty("thumbnail_base64", Base64.getEncoder().encodeToString(content));
                documents.add(link);
                JsonObject answer = new JsonObject();
                answer.addProperty("download_url", "/" + BASE + "files/" + id);
                answer.addProperty("preview_url", "/" + BASE + "files/" + id);
                answer.addProperty("file_name", document.get("title").getAsString() + "." + type);
                answer.addProperty("content_size", content.length);
                uploaded.add(answer);
            }
            return Reply.data(uploaded);
        });

        r.post(BASE + "case/object", req -> {
            JsonObject body = req.body().getAsJsonObject();
            String id = text(body, "object_id");
            for (JsonElement e : s.array("raldalix_cases")) {
                for (JsonElement link : list(e.getAsJsonObject(), "content_document_links")) {
                    JsonObject document = link.getAsJsonObject();
                    if (text(document, "content_document_id").equals(id)) {
                        String content = text(document, "thumbnail_base64");
                        if (body.has("base_64_format") && !body.get("base_64_format").getAsBoolean()) {
                            // the document's own bytes, of its file type
                            String type = URLConnection.guessContentTypeFromName(
                                    "document." + text(document.getAsJsonObject("content_document"), "file_type"));
                            return Reply.bytes(type != null ? type : "application/octet-stream", Base64.getDecoder().decode(content));
                        }
                        return Reply.text("text/plain", content);
                    }
                }
            }
            return Reply.error(404, "no such document");
        });

        r.post(BASE + "case/rate", req -> {
            JsonObject body = req.body().getAsJsonObject();
            JsonObject found = caseOf(s, body);
            if (found == null) {
                return Reply.error(404, "no such case");
            }
            found.add("rating__c", body.get("feedback"));
            found.addProperty("rating_comment", text(body, "comment"));
            JsonObject result = new JsonObject();
            result.addProperty("id", text(found, "id"));
            result.add("rating__c", body.get("feedback"));
            return Reply.data(result);
        });

        r.post("apps/contractor_assist/v1/usage", req -> {
            s.array("usage_events").add(req.body());
            return Reply.data(req.body());
        });

        r.post("apps/contractor_assist/v1/usage/event", req -> {
            s.array("usage_events").add(req.body());
            return Reply.data(req.body());
        });
    }

    /** The case named by the request's salesforce_id, or null. */
    private static JsonObject caseOf(Store s, JsonObject body) {
        return s.find("raldalix_cases", "id", text(body, "salesforce_id"));
    }

    /** The id of the account with that account number (the case list asks by account ids), or the number itself. */
    private static String accountOf(Store s, String number) {
        for (JsonElement c : s.array("auth_customers")) {
            for (JsonElement a : c.getAsJsonObject().getAsJsonArray("accounts")) {
                if (a.getAsJsonObject().get("account_number").getAsString().equals(number)) {
                    return a.getAsJsonObject().get("id").getAsString();
                }
            }
        }
        return number;
    }

    /** The "records" list of a case's related list, made empty when the case has none yet. */
    private static JsonArray list(JsonObject o, String field) {
        if (!o.has(field) || !o.get(field).isJsonObject()) {
            o.add(field, records(new JsonArray()));
        }
        return o.getAsJsonObject(field).getAsJsonArray("records");
    }

    private static JsonObject records(JsonArray list) {
        JsonObject o = new JsonObject();
        o.add("records", list);
        return o;
    }

    private static String now() {
        return OffsetDateTime.now(ZoneOffset.UTC).format(SALESFORCE_TIME);
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }
}
