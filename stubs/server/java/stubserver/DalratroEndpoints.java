package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.Set;

import stubserver.Router.Reply;

/**
 * Dockside pickup (data: dalratro_orders, dalratro_settings; check-ins kept in memory as
 * dalratro_checkins): the user's orders ready at a branch, checking orders in with a vehicle,
 * the queue status of the check-ins (each status call moves every check-in whose customer is at
 * the branch one place up, until it is ready for loading), the at-branch signal, the vehicle and
 * parking spot, and cancelling.
 */
public class DalratroEndpoints implements Endpoints {

    private static final String BASE = "apps/contractor_assist/v1/order/";
    private static final String CHECKINS = "dalratro_checkins";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    @Override
    public void register(Router r, Store s) {
        // branch_id, customer_unique_id, customers (ids); the orders ready for pickup there.
        r.post(BASE + "getdocksideorders", req -> {
            JsonObject body = req.body().getAsJsonObject();
            JsonArray orders = new JsonArray();
            for (JsonElement e : s.array("dalratro_orders")) {
                JsonObject order = e.getAsJsonObject();
                if (order.get("branch_id").getAsString().equals(text(body, "branch_id")) && isCustomers(order, body)) {
                    orders.add(order);
                }
            }
            return Reply.data(pickup(s, orders));
        });

        // customer_orders (whole orders), vehicle_type, vehicle_location: one check-in per order.
        r.post(BASE + "docksidecheckin", req -> {
            JsonObject body = req.body().getAsJsonObject();
            if (!body.has("customer_orders") || body.getAsJsonArray("customer_orders").size() == 0) {
                return Reply.error(400, "customer_orders is required");
            }
            String branchId = text(body, "branch_id");
            // The orders checked in together wait in one place of the queue.
            int position = waiting(s, branchId) + 1;
            JsonArray checkedIn = new JsonArray();
            for (JsonElement e : body.getAsJsonArray("customer_orders")) {
                JsonObject given = e.getAsJsonObject();
                if ("place order".equals(text(given, "check_in_action"))) {
                    // A guest who comes to place an order has none to pick up: the check-in
                    // stands alone.
                    given.addProperty("order_id", "NEW-" + s.nextId(CHECKINS, "checkin_id"));
                    given.addProperty("customer_id", 0);
                    given.addProperty("branch_id", branchId);
                    given.addProperty("customer_unique_id", String.valueOf(text(body, "customer_unique_id")));
                    given.add("dalratro", new JsonObject());
                    s.array("dalratro_orders").add(given);
                }
                // A guest picking up gives the order (or PO) number they were told.
                JsonObject order = given.has("order_id") && !given.get("order_id").isJsonNull()
                        ? s.find("dalratro_orders", "order_id", text(given, "order_id"))
                        : s.find("dalratro_orders", "order_id", text(given, "po_number")) != null
                        ? s.find("dalratro_orders", "order_id", text(given, "po_number"))
                        : s.find("dalratro_orders", "po_number", text(given, "po_number"));
                if (order == null || !order.get("branch_id").getAsString().equals(branchId)) {
                    return Reply.error(404, "no order " + text(given, "order_id") + " / " + text(given, "po_number") + " at branch " + branchId);
                }
                JsonObject checkIn = new JsonObject();
                int id = s.nextId(CHECKINS, "checkin_id");
                checkIn.addProperty("checkin_id", id);
                checkIn.addProperty("ticket_number", "T" + (100 + id));
                checkIn.addProperty("branch_id", branchId);
                checkIn.addProperty("customer_unique_id", text(body, "customer_unique_id"));
                checkIn.addProperty("customer_name", text(body, "customer_name"));
                checkIn.addProperty("order_id", order.get("order_id").getAsString());
                checkIn.addProperty("vehicle_type", text(body, "vehicle_type"));
                checkIn.addProperty("vehicle_location", text(body, "vehicle_location"));
                checkIn.addProperty("checked_in_time", LocalDateTime.now().format(TIME));
                checkIn.addProperty("position_in_queue", position);
                checkIn.addProperty("at_branch", false);
                s.array(CHECKINS).add(checkIn);
                order.getAsJsonObject("dalratro").addProperty("requested", true);
                order.getAsJsonObject("dalratro").addProperty("requestor", text(body, "customer_name"));
                order.getAsJsonObject("dalratro").addProperty("message",
                        "Checked in with ticket T" + (100 + id) + ", place " + position + " in the queue.");
                checkedIn.add(order);
            }
            return Reply.data(pickup(s, checkedIn));
        });

        // branch_id, customer_unique_id, customers: the user's check-ins at the branch.
        r.post(BASE + "docksidecheckinstatus", req -> {
            JsonObject body = req.body().getAsJsonObject();
            String branchId = text(body, "branch_id");
            moveQueue(s, branchId);
            JsonArray cards = new JsonArray();
            for (JsonElement e : s.array(CHECKINS)) {
                JsonObject checkIn = e.getAsJsonObject();
                JsonObject order = s.find("dalratro_orders", "order_id", checkIn.get("order_id").getAsString());
                if (checkIn.get("branch_id").getAsString().equals(branchId) && isCustomers(order, body)) {
                    cards.add(card(checkIn, order));
                }
            }
            JsonObject settings = new JsonObject();
            JsonObject stored = s.object("dalratro_settings");
            for (String key : new String[]{"inactivity_flag", "position_1", "position_2"}) {
                settings.add(key, stored.get(key));
            }
            JsonObject data = new JsonObject();
            data.add("orders", cards);
            data.add("settings", settings);
            return Reply.data(data);
        });

        // branch_id, checkins [{checkin_id}], at_branch.
        r.post(BASE + "docksideproximity", req -> {
            JsonObject body = req.body().getAsJsonObject();
            for (JsonElement e : body.getAsJsonArray("checkins")) {
                JsonObject checkIn = s.find(CHECKINS, "checkin_id", text(e.getAsJsonObject(), "checkin_id"));
                if (checkIn == null) {
                    return Reply.error(404, "no check-in " + text(e.getAsJsonObject(), "checkin_id"));
                }
                checkIn.addProperty("at_branch", !body.has("at_branch") || body.get("at_branch").getAsBoolean());
            }
            return Reply.ok(new JsonObject());
        });

        // checkin_id [ids], vehicle_type, vehicle_location (the parking spot).
        r.post(BASE + "docksidevehiclelocation", req -> {
            JsonObject body = req.body().getAsJsonObject();
            JsonArray updated = new JsonArray();
            for (JsonElement e : body.getAsJsonArray("checkin_id")) {
                JsonObject checkIn = s.find(CHECKINS, "checkin_id", e.getAsString());
                if (checkIn == null) {
                    return Reply.error(404, "no check-in " + e.getAsString());
                }
                checkIn.addProperty("vehicle_type", text(body, "vehicle_type"));
                checkIn.addProperty("vehicle_location", text(body, "vehicle_location"));
                updated.add(checkIn.get("checkin_id"));
            }
            JsonObject data = new JsonObject();
            data.add("checkin_id", updated);
            return Reply.data(data);
        });

        // branch_id, customer_orders [{customer_id, order_id}]: their check-ins end.
        r.post(BASE + "docksideordercancel", req -> {
            JsonObject body = req.body().getAsJsonObject();
            Set<String> orderIds = new HashSet<>();
            for (JsonElement e : body.getAsJsonArray("customer_orders")) {
                orderIds.add(text(e.getAsJsonObject(), "order_id"));
            }
            JsonArray checkIns = s.array(CHECKINS);
            for (int i = checkIns.size() - 1; i >= 0; i--) {
                JsonObject checkIn = checkIns.get(i).getAsJsonObject();
                if (orderIds.contains(checkIn.get("order_id").getAsString())
                        && checkIn.get("branch_id").getAsString().equals(text(body, "branch_id"))) {
                    checkIns.remove(i);
                    JsonObject dalratro = s.find("dalratro_orders", "order_id", checkIn.get("order_id").getAsString())
                            .getAsJsonObject("dalratro");
                    dalratro.addProperty("requested", false);
                    dalratro.remove("message");
                }
            }
            return Reply.ok(new JsonObject());
        });
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : null;
    }

    /** The order is the caller's: one of the customer ids given, or the same customer_unique_id. */
    private static boolean isCustomers(JsonObject order, JsonObject body) {
        if (order == null) {
            return false;
        }
        if (body.has("customers") && body.get("customers").isJsonArray()) {
            for (JsonElement id : body.getAsJsonArray("customers")) {
                if (id.getAsString().equals(order.get("customer_id").getAsString())) {
                    return true;
                }
            }
        }
        return order.get("customer_unique_id").getAsString().equalsIgnoreCase(String.valueOf(text(body, "customer_unique_id")));
    }

    private static JsonObject pickup(Store s, JsonArray orders) {
        JsonObject data = new JsonObject();
        data.add("orders", orders);
        data.add("notification_types", s.object("dalratro_settings").get("notification_types"));
        return data;
    }

    /** How many check-ins at the branch still wait for loading. */
    private static int waiting(Store s, String branchId) {
        int n = 0;
        for (JsonElement e : s.array(CHECKINS)) {
            JsonObject checkIn = e.getAsJsonObject();
            if (checkIn.get("branch_id").getAsString().equals(branchId) && checkIn.get("position_in_queue").getAsInt() > 0) {
                n++;
            }
        }
        return n;
    }

    /** Every check-in whose customer is at the branch moves one place up; place 0 is loading. */
    private static void moveQueue(Store s, String branchId) {
        for (JsonElement e : s.array(CHECKINS)) {
            JsonObject checkIn = e.getAsJsonObject();
            int position = checkIn.get("position_in_queue").getAsInt();
            if (checkIn.get("branch_id").getAsString().equals(branchId) && checkIn.get("at_branch").getAsBoolean() && position > 0) {
                checkIn.addProperty("position_in_queue", position - 1);
            }
        }
    }

    private static JsonObject card(JsonObject checkIn, JsonObject order) {
        int position = checkIn.get("position_in_queue").getAsInt();
        JsonObject dalratro = new JsonObject();
        dalratro.addProperty("checkin_id", checkIn.get("checkin_id").getAsInt());
        dalratro.addProperty("ticket_number", checkIn.get("ticket_number").getAsString());
        dalratro.addProperty("position_in_queue", position);
        dalratro.addProperty("ready_for_loading", position == 0);
        dalratro.addProperty("current_status", position == 0 ? "Ready for loading"
                : checkIn.get("at_branch").getAsBoolean() ? "At branch" : "Checked in");
        dalratro.add("vehicle_type", checkIn.get("vehicle_type"));
        dalratro.add("vehicle_location", checkIn.get("vehicle_location"));
        JsonObject card = new JsonObject();
        card.add("dalratro", dalratro);
        for (String key : new String[]{"order_id", "customer_id", "po_number", "job_number", "is_paid", "is_cash", "total_owed"}) {
            card.add(key, order.get(key));
        }
        card.add("checked_in_time", checkIn.get("checked_in_time"));
        return card;
    }
}
