package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

import stubserver.Router.Reply;

/**
 * Documents by model (data: documents): typeahead and search over the models that have documents,
 * a model's documents (their links point back at this server), and the PDF files themselves.
 */
public class DocumentsEndpoints implements Endpoints {
    @Override
    public void register(Router r, Store s) {
        r.get("api/product/documents/typeahead", req -> {
            JsonArray found = new JsonArray();
            for (JsonObject entry : matching(s, req.query("q"))) {
                JsonObject item = new JsonObject();
                item.add("text", entry.get("description"));
                item.add("detail", entry.get("criteria_key"));
                item.addProperty("search_more", false);
                found.add(item);
            }
            return Reply.data(found);
        });

        r.get("api/product/documents/search", req -> {
            JsonArray found = new JsonArray();
            for (JsonObject entry : matching(s, req.query("q"))) {
                JsonObject item = new JsonObject();
                item.add("criteria_key", entry.get("criteria_key"));
                item.add("description", entry.get("description"));
                found.add(item);
            }
            return Reply.data(found);
        });

        // A model's documents (data: documents), else a product's (data: products, by id, number or mpn;
        // their title and type are the name and category the app reads); links on this server get its address.
        r.get("api/product/{product_num}/documents_with_metadata", req -> {
            String key = req.param("product_num");
            JsonObject entry = s.find("documents", "criteria_key", key);
            for (String field : new String[] {"product_id", "product_num", "mpn"}) {
                entry = entry != null ? entry : s.find("products", field, key);
            }
            if (entry == null) {
                return Reply.error(404, "no documents for " + key);
            }
            JsonArray documents = new JsonArray();
            for (JsonElement e : entry.getAsJsonArray("documents")) {
                JsonObject given = e.getAsJsonObject();
                JsonObject document = new JsonObject();
                document.add("name", given.has("name") ? given.get("name") : given.get("title"));
                document.addProperty("subtitle", given.has("subtitle") ? given.get("subtitle").getAsString() : "");
                document.add("category", given.has("category") ? given.get("category") : given.get("type"));
                String url = given.get("url").getAsString();
                document.addProperty("url", url.startsWith("/") ? "http://" + req.header("Host") + url : url);
                documents.add(document);
            }
            JsonObject data = new JsonObject();
            data.add("documents", documents);
            data.addProperty("show_more", false);
            return Reply.data(data);
        });

        // A one-page PDF titled with the file's name.
        r.get("files/{name}", req -> Reply.text("application/pdf", "%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
                + "2 0 obj << /Type /Pages /Kids [3 0 R] /Count 1 >> endobj\n"
                + "3 0 obj << /Type /Page /Parent 2 0 R /Title (" + req.param("name") + ") >> endobj\ntrailer << /Root 1 0 R >>\n%%EOF\n"));
    }

    private static java.util.List<JsonObject> matching(Store s, String q) {
        String text = q == null ? "" : q.toUpperCase(Locale.ROOT);
        java.util.List<JsonObject> found = new java.util.ArrayList<>();
        for (JsonElement e : s.array("documents")) {
            JsonObject entry = e.getAsJsonObject();
            if (entry.get("criteria_key").getAsString().toUpperCase(Locale.ROOT).contains(text)
                    || entry.get("description").getAsString().toUpperCase(Locale.ROOT).contains(text)) {
                found.add(entry);
            }
        }
        return found;
    }
}
