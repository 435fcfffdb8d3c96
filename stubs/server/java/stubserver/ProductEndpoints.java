package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.Router.Reply;
import stubserver.Router.Request;

/**
 * Product search, typeahead and facets, product details, specs, documents, associated products,
 * prices, stock at nearby branches and the cart (data: products, branches, product_cart).
 * A search matches every word of q against a product's title, numbers and brand; a filter (efq
 * {@code "brand":"Acme"} or {@code "brand":("A"OR"B")}) keeps the products whose field has one of
 * the values.
 */
public class ProductEndpoints implements Endpoints {

    /** The facet groups a faceted search answers: attribute name and title. */
    private static final String[][] GROUPS = {{"brand_name", "Brand"}, {"category", "Category"}};
    private static final Pattern CLAUSE = Pattern.compile("\"([^\"]+)\":(\\(.*\\)|\"(?:[^\"\\\\]|\\\\.)*\")");
    private static final Pattern VALUE = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"");

    @Override
    public void register(Router r, Store s) {
        r.get("api/product/search", req -> {
            List<JsonObject> found = search(s, req.query("q"), req.queryInt("limit", 75));
            JsonObject o = new JsonObject();
            o.add("data", list(found, req.query("branch_id")));
            o.addProperty("total_results", found.size());
            o.addProperty("page_count", 1);
            o.add("related_content", related(found));
            return Reply.ok(o);
        });
        r.get("api/product/typeahead", req -> {
            List<JsonObject> found = search(s, req.query("q"), req.queryInt("limit", 10));
            JsonObject o = new JsonObject();
            o.add("data", list(found, req.query("branch_id")));
            o.addProperty("total_results", found.size());
            return Reply.ok(o);
        });
        r.get("api/product/search/facets", req -> facets(s, req));
        r.get("api/product/associated", req -> {
            JsonObject product = s.find("products", "product_num", req.query("product_num"));
            JsonArray data = new JsonArray();
            if (product != null && product.has("associated")) {
                for (JsonElement e : product.getAsJsonArray("associated")) {
                    JsonObject other = s.find("products", "product_id", str(e.getAsJsonObject(), "product_id"));
                    if (other != null) {
                        // each one in the search item's form, with its percentage from the association
                        JsonObject item = list(List.of(other), req.query("branch_id")).get(0).getAsJsonObject();
                        item.add("product_number", other.get("product_num"));
                        item.add("product_description", other.get("short_description"));
                        item.add("percentage", e.getAsJsonObject().get("percentage"));
                        data.add(item);
                    }
                }
            }
            return Reply.data(data);
        });
        r.get("api/product/{product_id}", req -> {
            JsonObject product = byIdOrNumber(s, req.param("product_id"));
            return product == null ? Reply.error(404, "no product " + req.param("product_id")) : Reply.data(detail(product));
        });
        r.get("api/v1/bundle/{product_id}", req -> {
            JsonObject product = byIdOrNumber(s, req.param("product_id"));
            return product == null ? Reply.error(404, "no bundle " + req.param("product_id")) : Reply.data(detail(product));
        });
        r.get("api/product/{product_id}/specs", req -> {
            JsonObject product = byIdOrNumber(s, req.param("product_id"));
            return product == null ? Reply.error(404, "no product") : Reply.data(product.get("specs"));
        });
        r.get("api/v1/ecommerce/price", req -> {
            JsonArray data = new JsonArray();
            for (String itemId : req.queryAll("item_id")) {
                JsonObject product = s.find("products", "item_id", itemId);
                // search results are priced by their product number, answered under their item id
                product = product != null ? product : s.find("products", "product_num", itemId);
                String answered = product != null ? str(product, "item_id") : itemId;
                // the items of the stocking lists are priced by their product number
                product = product != null ? product : s.find("stock_list_items", "product_num", itemId);
                if (product != null) {
                    JsonObject price = new JsonObject();
                    price.addProperty("item_id", answered);
                    price.add("price", product.get("price"));
                    price.addProperty("account_number", req.query("customer_account_num"));
                    data.add(price);
                }
            }
            return Reply.data(data);
        });
        r.get("apps/contractor_assist/v1/inventory/nearby", req -> {
            JsonArray data = new JsonArray();
            List<String> branches = req.query("radius") == null ? req.queryAll("branch_id") : near(s, req);
            for (String itemId : req.queryAll("item_id")) {
                JsonObject product = s.find("products", "item_id", itemId);
                product = product != null ? product : s.find("products", "product_num", itemId);
                if (product != null) {
                    data.add(inventory(s, product, branches, "true".equals(req.query("hide_zeros"))));
                }
            }
            JsonObject o = new JsonObject();
            o.add("data", data);
            o.add("results", data);
            return Reply.ok(o);
        });
        r.post("api/v1/ecommerce/cart/item", req -> {
            // the app sends {"cart_items": [{"product_id": …, "qty": "…"}], customer and region}; a parts
            // list's row sends the part's number as its product_id
            List<JsonObject> products = new ArrayList<>();
            JsonArray items = req.body().getAsJsonObject().getAsJsonArray("cart_items");
            for (JsonElement e : items) {
                JsonObject product = byIdOrNumber(s, str(e.getAsJsonObject(), "product_id"));
                if (product == null) {
                    return Reply.error(422, "unknown product " + str(e.getAsJsonObject(), "product_id"));
                }
                products.add(product);
            }
            for (int i = 0; i < products.size(); i++) {
                String qty = str(items.get(i).getAsJsonObject(), "qty");
                String itemId = str(products.get(i), "item_id");
                JsonObject line = s.find("product_cart", "item_id", itemId);
                if (line == null) {
                    line = new JsonObject();
                    line.addProperty("item_id", itemId);
                    line.addProperty("quantity", 0);
                    s.array("product_cart").add(line);
                }
                line.addProperty("quantity", line.get("quantity").getAsInt() + (qty.isEmpty() ? 1 : Integer.parseInt(qty)));
            }
            return Reply.data(cartTotal(s));
        });
        r.get("api/v1/ecommerce/cart/item/qty", req -> Reply.data(cartTotal(s)));
    }

    private static JsonObject cartTotal(Store s) {
        int total = 0;
        for (JsonElement line : s.array("product_cart")) {
            total += line.getAsJsonObject().get("quantity").getAsInt();
        }
        JsonObject o = new JsonObject();
        o.addProperty("quantity", total);
        o.addProperty("lines", s.array("product_cart").size());
        return o;
    }

    private static JsonObject byIdOrNumber(Store s, String key) {
        JsonObject product = s.find("products", "product_id", key);
        return product != null ? product : s.find("products", "product_num", key);
    }

    /** Products whose title, numbers or brand hold every word of q. */
    private static List<JsonObject> search(Store s, String q, int limit) {
        List<JsonObject> found = new ArrayList<>();
        String[] words = (q == null ? "" : q.toLowerCase(Locale.ROOT)).trim().split("\\s+");
        for (JsonElement e : s.array("products")) {
            JsonObject p = e.getAsJsonObject();
            String text = (str(p, "title") + " " + str(p, "product_num") + " " + str(p, "mpn") + " "
                    + str(p, "item_id") + " " + str(p, "brand_name") + " " + str(p, "category")).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String w : words) {
                all &= text.contains(w);
            }
            if (all && found.size() < limit) {
                found.add(p);
            }
        }
        return found;
    }

    private Reply facets(Store s, Request req) {
        List<JsonObject> found = search(s, req.query("q"), Integer.MAX_VALUE);
        JsonArray valueMaps = new JsonArray();
        for (String efq : req.queryAll("efq")) {
            Matcher m = CLAUSE.matcher(efq);
            if (!m.find()) {
                return Reply.error(400, "bad efq " + efq);
            }
            String field = "brand".equals(m.group(1)) ? "brand_name" : m.group(1);
            List<String> values = new ArrayList<>();
            Matcher v = VALUE.matcher(m.group(2));
            while (v.find()) {
                values.add(v.group(1).replace("\\\"", "\""));
            }
            String idField = "category".equals(field) ? "category_id" : field;
            found.removeIf(p -> !values.contains(str(p, field)) && !values.contains(str(p, idField)));
            for (String value : values) {
                JsonObject map = new JsonObject();
                JsonObject vm = new JsonObject();
                vm.addProperty("title", title(field));
                vm.addProperty("value", value);
                if ("category".equals(field)) {
                    // a category is asked by its id; its name is what the active filter shows
                    JsonObject named = s.find("products", "category_id", value);
                    vm.addProperty("display_name", named != null ? str(named, "category") : value);
                }
                map.add(field, vm);
                valueMaps.add(map);
            }
        }
        if ("true".equals(req.query("stock_only"))) {
            String branch = req.query("branch_id");
            found.removeIf(p -> stockAt(p, branch) <= 0);
        }
        JsonArray groups = new JsonArray();
        for (String[] g : GROUPS) {
            Map<String, Integer> counts = new LinkedHashMap<>();
            Map<String, String> ids = new LinkedHashMap<>();
            for (JsonObject p : found) {
                counts.merge(str(p, g[0]), 1, Integer::sum);
                ids.put(str(p, g[0]), str(p, "category_id"));
            }
            JsonArray options = new JsonArray();
            counts.forEach((title, count) -> {
                JsonObject option = new JsonObject();
                option.addProperty("title", title);
                option.addProperty("count", count);
                if ("category".equals(g[0])) {
                    option.addProperty("category_id", ids.get(title));
                }
                options.add(option);
            });
            JsonObject group = new JsonObject();
            group.addProperty("attribute_name", g[0]);
            group.addProperty("title", g[1]);
            group.add("options", options);
            if (options.size() > 0) {
                groups.add(group);
            }
        }
        JsonObject data = new JsonObject();
        data.add("products", list(found, req.query("branch_id")));
        data.addProperty("page_count", 1);
        if (groups.size() > 0) {
            data.add("groups", groups);
        }
        data.add("value_maps", valueMaps);
        data.addProperty("stock_only_enabled", "true".equals(req.query("stock_only")));
        data.addProperty("stock_only_available", true);
        JsonObject o = new JsonObject();
        o.add("data", data);
        o.addProperty("total_results", found.size());
        return Reply.ok(o);
    }

    private static String title(String field) {
        for (String[] g : GROUPS) {
            if (g[0].equals(field)) {
                return g[1];
            }
        }
        return field;
    }

    private static JsonObject related(List<JsonObject> found) {
        JsonObject o = new JsonObject();
        o.addProperty("product_count", found.size());
        o.addProperty("has_documents", found.stream().anyMatch(p -> p.getAsJsonArray("documents").size() > 0));
        return o;
    }

    /** The search form of each product, with its stock at the branch. */
    private static JsonArray list(List<JsonObject> found, String branch) {
        JsonArray a = new JsonArray();
        for (JsonObject p : found) {
            JsonObject o = new JsonObject();
            for (String f : new String[]{"product_id", "item_id", "product_num", "mpn", "title", "brand_name", "image_url", "product_type"}) {
                o.add(f, p.get(f));
            }
            o.addProperty("inventory", stockAt(p, branch));
            a.add(o);
        }
        return a;
    }

    private static JsonObject detail(JsonObject p) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"product_id", "item_id", "product_num", "mpn", "product_name", "brand_name", "image_url",
                "short_description", "long_description", "attributes", "has_ahri_certifications", "has_supersedes"}) {
            o.add(f, p.get(f));
        }
        // the detail lists its specs as one object per spec, in order
        JsonArray specs = new JsonArray();
        p.getAsJsonObject("specs").entrySet().forEach(e -> {
            JsonObject spec = new JsonObject();
            spec.add(e.getKey(), e.getValue());
            specs.add(spec);
        });
        o.add("specs", specs);
        o.addProperty("has_specs", p.getAsJsonObject("specs").size() > 0);
        o.addProperty("has_documents", p.getAsJsonArray("documents").size() > 0);
        o.add("has_parts_list", p.get("has_parts_list"));
        // the coloured tags shown on the product, where it has any
        if (p.has("call_outs")) {
            o.add("call_outs", p.get("call_outs"));
        }
        return o;
    }

    private static int stockAt(JsonObject p, String branch) {
        JsonObject inv = p.getAsJsonObject("inventory");
        return branch != null && inv.has(branch) ? inv.get(branch).getAsInt() : 0;
    }

    /** A radius search: the asked branches, then every other branch within radius miles of the point, nearest first. */
    private static List<String> near(Store s, Request req) {
        List<String> ids = new ArrayList<>(req.queryAll("branch_id"));
        double lat = req.queryDouble("latitude", 0);
        double lng = req.queryDouble("longitude", 0);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.array("branches")) {
            JsonObject b = e.getAsJsonObject();
            double meters = BranchEndpoints.meters(lat, lng, b.get("latitude").getAsDouble(), b.get("longitude").getAsDouble());
            if (!ids.contains(b.get("branch_id").getAsString()) && meters <= req.queryDouble("radius", 0) * 1609.344) {
                JsonObject at = b.deepCopy();
                at.addProperty("meters", meters);
                found.add(at);
            }
        }
        found.sort((a, b) -> Double.compare(a.get("meters").getAsDouble(), b.get("meters").getAsDouble()));
        found.forEach(b -> ids.add(b.get("branch_id").getAsString()));
        return ids;
    }

    /**
     * Stock of one item at each asked branch in the asked order (all branches when none is asked), the first one as primary;
     * with hideZeros the branches that have none are left out.
     */
    private static JsonObject inventory(Store s, JsonObject p, List<String> asked, boolean hideZeros) {
        JsonObject inv = p.getAsJsonObject("inventory");
        JsonArray branches = new JsonArray();
        int nearby = 0;
        List<JsonObject> at = new ArrayList<>();
        if (asked.isEmpty()) {
            s.array("branches").forEach(e -> at.add(e.getAsJsonObject()));
        }
        for (String id : asked) {
            if (s.find("branches", "branch_id", id) != null) {
                at.add(s.find("branches", "branch_id", id));
            }
        }
        for (JsonObject b : at) {
            String id = b.get("branch_id").getAsString();
            int qty = inv.has(id) ? inv.get(id).getAsInt() : 0;
            if (hideZeros && qty == 0) {
                continue;
            }
            JsonObject bi = new JsonObject();
            bi.addProperty("branch_id", id);
            bi.addProperty("branch_code", id);
            bi.addProperty("branch_name", b.get("name").getAsString());
            bi.addProperty("quantity", qty);
            bi.addProperty("availability", qty > 0 ? "In stock" : "Out of stock");
            branches.add(bi);
            nearby += qty;
        }
        JsonObject o = new JsonObject();
        o.addProperty("item_id", str(p, "item_id"));
        JsonObject primary = branches.size() > 0 ? branches.get(0).getAsJsonObject() : new JsonObject();
        JsonObject stock = new JsonObject();
        stock.addProperty("quantity", primary.has("quantity") ? primary.get("quantity").getAsInt() : 0);
        o.add("stock", stock);
        o.addProperty("nearby_quantity", nearby);
        o.addProperty("available_quantity", nearby);
        o.add("primary_branch", primary);
        o.add("branch_inventory", primary);
        o.add("branches", branches);
        return o;
    }

    private static String str(JsonObject o, String f) {
        return o.has(f) && !o.get(f).isJsonNull() ? o.get(f).getAsString() : "";
    }
}
