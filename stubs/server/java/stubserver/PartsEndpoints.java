package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;

import stubserver.Router.Reply;

/**
 * Equipment parts lists and superseded parts (data: parts): model search and typeahead, a model's
 * parts list, the models a part is used in, and a part's supersedes chain.
 */
public class PartsEndpoints implements Endpoints {
    @Override
    public void register(Router r, Store s) {
        // Models whose number or description holds the text (case ignored).
        r.get("api/product/model/search", req -> {
            JsonArray found = new JsonArray();
            for (JsonElement e : models(s)) {
                if (matches(e.getAsJsonObject(), req.query("q"))) {
                    found.add(e);
                }
            }
            return Reply.data(found);
        });

        r.get("api/product/model/typeahead", req -> {
            JsonArray found = new JsonArray();
            for (JsonElement e : models(s)) {
                JsonObject model = e.getAsJsonObject();
                if (matches(model, req.query("q"))) {
                    JsonObject item = new JsonObject();
                    item.add("code", model.get("criteria_key"));
                    item.add("detail", model.get("model_description"));
                    item.add("text", model.get("criteria_key"));
                    found.add(item);
                }
            }
            return Reply.data(found);
        });

        r.get("api/product/{product_num}/parts_list", req -> {
            JsonObject list = s.object("parts").getAsJsonObject("parts_lists").getAsJsonObject(req.param("product_num"));
            return list == null ? Reply.error(404, "no parts list for " + req.param("product_num")) : Reply.data(list);
        });

        // Where used: the models whose parts list holds the part, optionally only those starting with model_start.
        r.get("api/product/{part_number}/part_models", req -> {
            String part = req.param("part_number");
            String start = req.query("model_start");
            JsonArray found = new JsonArray();
            for (Map.Entry<String, JsonElement> list : s.object("parts").getAsJsonObject("parts_lists").entrySet()) {
                if (start != null && !list.getKey().toUpperCase(Locale.ROOT).startsWith(start.toUpperCase(Locale.ROOT))) {
                    continue;
                }
                JsonObject partItem = item(list.getValue().getAsJsonObject(), part);
                if (partItem != null) {
                    JsonObject usage = new JsonObject();
                    usage.add("part_description", partItem.get("description"));
                    usage.addProperty("model_number", list.getKey());
                    usage.add("model_description", list.getValue().getAsJsonObject().get("description"));
                    usage.add("brand", brand(s, list.getKey()));
                    usage.addProperty("part_number", part);
                    usage.addProperty("model_alias", "");
                    usage.addProperty("has_documents", s.find("documents", "criteria_key", list.getKey()) != null);
                    usage.add("has_supersedes", partItem.get("has_supersedes"));
                    found.add(usage);
                }
            }
            return Reply.data(found);
        });

        // Parts whose number starts with the text, with their maker.
        r.get("api/product/{part_number}/part_models_typeahead", req -> {
            String text = req.param("part_number").toUpperCase(Locale.ROOT);
            JsonObject seen = new JsonObject();
            JsonArray found = new JsonArray();
            for (Map.Entry<String, JsonElement> list : s.object("parts").getAsJsonObject("parts_lists").entrySet()) {
                for (JsonElement e : list.getValue().getAsJsonObject().getAsJsonArray("items")) {
                    JsonObject partItem = e.getAsJsonObject();
                    String number = partItem.get("part_number").getAsString();
                    if (number.toUpperCase(Locale.ROOT).startsWith(text) && !seen.has(number)) {
                        seen.addProperty(number, true);
                        JsonObject item = new JsonObject();
                        item.add("part_description", partItem.get("description"));
                        item.addProperty("part_number", number);
                        item.add("manufacturer", brand(s, list.getKey()));
                        item.addProperty("manufacturer_wid", "");
                        found.add(item);
                    }
                }
            }
            return Reply.data(found);
        });

        // Superseded parts whose number starts with the text.
        r.get("api/product/supersedes_typeahead", req -> {
            String text = req.query("part_number") == null ? "" : req.query("part_number").toUpperCase(Locale.ROOT);
            JsonArray found = new JsonArray();
            for (JsonElement e : s.object("parts").getAsJsonArray("supersedes")) {
                JsonObject chain = e.getAsJsonObject();
                if (chain.get("part_number").getAsString().toUpperCase(Locale.ROOT).startsWith(text)) {
                    JsonObject item = new JsonObject();
                    item.add("supersedes_part", chain.get("part_number"));
                    item.add("manufacturer", chain.get("manufacturer"));
                    found.add(item);
                }
            }
            return Reply.data(found);
        });

        r.get("api/product/{product_num}/supersedes_history", req -> {
            for (JsonElement e : s.object("parts").getAsJsonArray("supersedes")) {
                JsonObject chain = e.getAsJsonObject();
                if (chain.get("part_number").getAsString().equalsIgnoreCase(req.param("product_num"))) {
                    JsonObject data = new JsonObject();
                    data.add("product", chain.get("product"));
                    data.add("superseded_by", chain.get("superseded_by"));
                    data.add("preceded_by", chain.get("preceded_by"));
                    return Reply.data(data);
                }
            }
            return Reply.error(404, "no supersedes history for " + req.param("product_num"));
        });
    }

    private static JsonArray models(Store s) {
        return s.object("parts").getAsJsonArray("models");
    }

    private static boolean matches(JsonObject model, String q) {
        String text = q == null ? "" : q.toUpperCase(Locale.ROOT);
        return model.get("criteria_key").getAsString().toUpperCase(Locale.ROOT).contains(text)
                || model.get("model_description").getAsString().toUpperCase(Locale.ROOT).contains(text);
    }

    private static JsonObject item(JsonObject list, String part) {
        for (JsonElement e : list.getAsJsonArray("items")) {
            if (e.getAsJsonObject().get("part_number").getAsString().equalsIgnoreCase(part)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonElement brand(Store s, String model) {
        for (JsonElement e : models(s)) {
            if (e.getAsJsonObject().get("criteria_key").getAsString().equals(model)) {
                return e.getAsJsonObject().get("brand_key");
            }
        }
        return new com.google.gson.JsonPrimitive("");
    }
}
