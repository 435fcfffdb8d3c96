package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import stubserver.Router.Reply;

/**
 * Express orders (data: orders, orders_notification_defaults; feedback is kept in
 * orders_feedback, subscriptions in orders_subscriptions). An order's dates are given in days
 * before today ("create_days_ago": 2) and sent as ISO times, so the list's date window always has
 * orders in it. Subscriptions are kept per order (keyed by the account and the order number) and
 * per company (keyed by the subscriber and the account); one never set starts from the defaults.
 */
public class OrdersEndpoints implements Endpoints {
    private static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final String[] DATES = {"create", "placed", "promise", "shipped", "pickup"};

    @Override
    public void register(Router r, Store s) {
        // customer_id is repeated once per account; create_date_min, po_number and limit filter.
        r.get("apps/contractor_assist/v1/order", req -> {
            List<String> customers = req.queryAll("customer_id");
            String dateMin = req.query("create_date_min");
            Instant min = dateMin == null || dateMin.isEmpty() ? null : Instant.parse(dateMin);
            String po = req.query("po_number");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.array("orders")) {
                JsonObject order = withDates(e.getAsJsonObject());
                if (!customers.contains(order.get("customer_id").getAsString())) {
                    continue;
                }
                if (min != null && Instant.parse(order.get("create_date").getAsString()).isBefore(min)) {
                    continue;
                }
                if (po != null && !po.trim().isEmpty() && !po.trim().equalsIgnoreCase(text(order, "po_number"))) {
                    continue;
                }
                order.remove("customer_signature");
                found.add(order);
            }
            found.sort((a, b) -> b.get("create_date").getAsString().compareTo(a.get("create_date").getAsString()));
            int limit = req.queryInt("limit", found.size());
            JsonArray orders = new JsonArray();
            for (JsonObject order : found.subList(0, Math.min(limit, found.size()))) {
                orders.add(order);
            }
            return Reply.data(orders);
        });

        // The proof of delivery (customer_signature) is sent only when pod_order=true.
        r.get("apps/contractor_assist/v1/order/{order_id}", req -> {
            // an order link hands the number on lower-cased: numbers match regardless of case
            String number = req.param("order_id").toUpperCase(java.util.Locale.ROOT);
            // a pickup order (dalratro_orders) is looked up too
            JsonObject stored = s.find("orders", "order_id", number) != null
                    ? s.find("orders", "order_id", number) : s.find("dalratro_orders", "order_id", number);
            String customer = req.query("customer_id");
            if (stored == null || (customer != null && !customer.isEmpty() && !ofCustomer(s, stored, customer))) {
                return Reply.error(404, "unknown order " + req.param("order_id"));
            }
            JsonObject order = withDates(stored);
            if (!Boolean.parseBoolean(req.query("pod_order"))) {
                order.remove("customer_signature");
            }
            return Reply.data(order);
        });

        r.post("apps/contractor_assist/v1/order/feedback", req -> {
            JsonObject body = req.body().getAsJsonObject();
            if (s.find("orders", "order_id", text(body, "order_num")) == null) {
                return Reply.error(404, "unknown order " + text(body, "order_num"));
            }
            if (text(body, "comment").trim().isEmpty() || !body.has("rating") || body.get("rating").isJsonNull()) {
                return Reply.error(400, "a review needs a rating and a comment");
            }
            JsonObject feedback = body.deepCopy();
            feedback.addProperty("feedback_id", s.nextId("orders_feedback", "feedback_id"));
            feedback.addProperty("received", ISO.format(Instant.now()));
            s.array("orders_feedback").add(feedback);
            JsonObject data = new JsonObject();
            data.add("feedback_id", feedback.get("feedback_id"));
            return Reply.data(data);
        });

        // The status of each order asked for (order_numbers), as it was last set for that order.
        r.post("api/v1/subscription/subscribe/GetOrdersStatus", req -> {
            JsonObject body = req.body().getAsJsonObject();
            JsonArray subscriptions = new JsonArray();
            for (JsonElement number : array(body, "order_numbers")) {
                subscriptions.add(subscription(s, "order", text(body, "customer_erp_number"), number.getAsString()));
            }
            return Reply.data(list(subscriptions));
        });

        // Sets the options and types for each order named in subscribe_to_entities.
        r.post("api/v1/subscription/subscribe/SetOrdersStatus", req -> {
            JsonObject body = req.body().getAsJsonObject();
            JsonArray orders = array(body, "subscribe_to_entities");
            if (orders.size() == 0) {
                return Reply.error(400, "no order to subscribe to");
            }
            for (JsonElement number : orders) {
                store(s, "order", text(body, "customer_erp_number"), number.getAsString(), body);
            }
            return Reply.data(list(new JsonArray()));
        });

        r.post("api/v1/subscription/mobile/v1/GetUserCompanyStatus", req -> {
            JsonObject body = req.body().getAsJsonObject();
            JsonArray subscriptions = new JsonArray();
            subscriptions.add(subscription(s, "company", text(body, "subscriber_id"), text(body, "customer_erp_number")));
            return Reply.data(list(subscriptions));
        });

        r.post("api/v1/subscription/mobile/v1/SetUserCompanyStatus", req -> {
            JsonObject body = req.body().getAsJsonObject();
            store(s, "company", text(body, "subscriber_id"), text(body, "customer_erp_number"), body);
            return Reply.data(list(new JsonArray()));
        });
    }

    /** A copy of the order with its dates as ISO times, counted back from today. */
    private static JsonObject withDates(JsonObject stored) {
        JsonObject order = stored.deepCopy();
        Instant today = Instant.now().truncatedTo(ChronoUnit.HOURS);
        for (String date : DATES) {
            JsonElement days = order.remove(date + "_days_ago");
            if (days != null && !days.isJsonNull()) {
                order.addProperty(date + "_date", ISO.format(today.minus(days.getAsLong(), ChronoUnit.DAYS)));
            }
        }
        return order;
    }

    /** The stored subscription of that kind and keys, or the defaults when none was set. */
    private static JsonObject subscription(Store s, String kind, String owner, String entity) {
        JsonObject stored = find(s, kind, owner, entity);
        JsonObject subscription = new JsonObject();
        JsonObject from = stored != null ? stored : s.object("orders_notification_defaults");
        subscription.add("notification_options", from.get("notification_options").deepCopy());
        subscription.add("notification_types", from.get("notification_types").deepCopy());
        return subscription;
    }

    /**
     * Keeps what is set. A type that is switched on with a number or address is subscribed:
     * selected, and confirmed (the stand-in takes the contact as it is given).
     */
    private static void store(Store s, String kind, String owner, String entity, JsonObject body) {
        JsonObject stored = find(s, kind, owner, entity);
        if (stored == null) {
            stored = new JsonObject();
            stored.addProperty("kind", kind);
            stored.addProperty("owner", owner);
            stored.addProperty("entity", entity);
            s.array("orders_subscriptions").add(stored);
        }
        stored.add("notification_options", array(body, "notification_options").deepCopy());
        JsonArray types = array(body, "notification_types").deepCopy();
        for (JsonElement e : types) {
            JsonObject type = e.getAsJsonObject();
            boolean on = type.has("enabled") && type.get("enabled").getAsBoolean() && !text(type, "value").isEmpty();
            type.addProperty("selected", on);
            if (on) {
                type.addProperty("confirmed", true);
            }
        }
        stored.add("notification_types", types);
    }

    private static JsonObject find(Store s, String kind, String owner, String entity) {
        for (JsonElement e : s.array("orders_subscriptions")) {
            JsonObject o = e.getAsJsonObject();
            if (kind.equals(text(o, "kind")) && owner.equals(text(o, "owner")) && entity.equals(text(o, "entity"))) {
                return o;
            }
        }
        return null;
    }

    private static JsonObject list(JsonArray subscriptions) {
        JsonObject data = new JsonObject();
        data.add("user_subscriptions", subscriptions);
        return data;
    }

    private static JsonArray array(JsonObject o, String field) {
        return o.has(field) && o.get(field).isJsonArray() ? o.getAsJsonArray(field) : new JsonArray();
    }

    /** The order is the customer's: its account id, or that account's number (an order link sends the stored account number). */
    private static boolean ofCustomer(Store s, JsonObject order, String customer) {
        String account = order.get("customer_id").getAsString();
        if (customer.equals(account)) {
            return true;
        }
        for (JsonElement c : s.array("auth_customers")) {
            for (JsonElement a : c.getAsJsonObject().getAsJsonArray("accounts")) {
                if (a.getAsJsonObject().get("id").getAsString().equals(account)
                        && a.getAsJsonObject().get("account_number").getAsString().equals(customer)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }
}
