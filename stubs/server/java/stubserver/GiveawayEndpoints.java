package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

import stubserver.Router.Reply;
import stubserver.Router.Request;

/**
 * Daily giveaway (data: giveaway): the running game and its prizes, one a day, dated from the game's
 * current day (today, or the preview date the app sends); the registration form's choices; the
 * players, their entries and the leaderboard. The user is the one the app's x-userid header names.
 * The giveaway profile is kept on the user's record (users), so the user-info read gives it back.
 */
public class GiveawayEndpoints implements Endpoints {
    private static final String BASE = "apps/contractor_assist/v1/";
    private static final String[] PROFILE_FIELDS = {"app_id", "app_language", "app_version", "device_type",
            "device_os", "username", "first_name", "last_name", "company_name", "profile_email",
            "years_experience", "company_trucks", "purchase_role", "job_role", "game_opt_in", "gps_enabled",
            "push_enabled", "referral_code"};
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    @Override
    public void register(Router r, Store s) {
        // Every prize of the game, dated: prize n (1-based) falls n - current_day days after today.
        r.get(BASE + "prize", req -> {
            JsonObject game = s.object("giveaway").getAsJsonObject("game");
            LocalDate today = today(req);
            int currentDay = game.get("current_day").getAsInt();
            JsonObject event = new JsonObject();
            event.add("id", game.get("id"));
            event.add("game_name", game.get("game_name"));
            JsonArray prizes = new JsonArray();
            JsonArray all = game.getAsJsonArray("prizes");
            for (int i = 0; i < all.size(); i++) {
                JsonObject prize = all.get(i).getAsJsonObject().deepCopy();
                prize.add("game_id", game.get("id"));
                prize.addProperty("prize_date", stamp(today.plusDays(i + 1 - currentDay)));
                prizes.add(prize);
            }
            event.addProperty("start_date", stamp(today.plusDays(1 - currentDay)));
            event.addProperty("end_date", stamp(today.plusDays(all.size() - currentDay)));
            event.addProperty("display_end_date", today.plusDays(all.size() - currentDay).toString());
            event.add("prizes", prizes);
            JsonArray events = new JsonArray();
            events.add(event);
            return Reply.data(events);
        });

        // The registration form's choices of one service provider (DG: roles, trucks, experience, banner).
        r.get(BASE + "profile", req -> {
            if ("Rheem_Claims".equals(req.query("service_provider"))) return WarrantyEndpoints.filterValues(s);
            JsonArray choices = new JsonArray();
            for (JsonElement e : s.object("giveaway").getAsJsonArray("profile_choices")) {
                JsonObject choice = e.getAsJsonObject();
                if (choice.get("service_provider").getAsString().equalsIgnoreCase(req.query("service_provider"))) {
                    choices.add(choice);
                }
            }
            return Reply.data(choices);
        });

        // A bonus entry of a kind (SPONSOR, FEATURE) counts once a day (enter).
        r.post(BASE + "bonus_entry", req -> {
            JsonObject body = req.body() == null ? null : req.body().getAsJsonObject();
            if (body == null || !body.has("bonus_type")) {
                return Reply.error(400, "bonus_type missing");
            }
            JsonObject user = s.find("users", "user_id", req.header("x-userid"));
            if (user == null) {
                return Reply.error(404, "unknown user " + req.header("x-userid"));
            }
            JsonObject player = player(s, user);
            String day = body.has("preview_date") ? LocalDate.parse(body.get("preview_date").getAsString().substring(0, 10)).toString()
                    : LocalDate.now().toString();
            JsonObject answer = new JsonObject();
            answer.addProperty("status", enter(player, body.get("bonus_type").getAsString(), day));
            return Reply.data(answer);
        });

        // The top players by points, and the user's own check-in (an entry today) and points.
        r.get(BASE + "game/leaderboard", req -> {
            List<JsonObject> players = new ArrayList<>();
            for (JsonElement e : s.object("giveaway").getAsJsonArray("players")) {
                players.add(e.getAsJsonObject());
            }
            players.sort(Comparator.comparingInt((JsonObject p) -> p.get("grand_prize_points").getAsInt()).reversed());
            int top = req.queryInt("top", players.size());
            JsonArray members = new JsonArray();
            for (JsonObject p : players.subList(0, Math.min(top, players.size()))) {
                JsonObject member = new JsonObject();
                member.add("name", p.get("name"));
                member.add("grand_prize_points", p.get("grand_prize_points"));
                members.add(member);
            }
            JsonObject board = new JsonObject();
            JsonObject me = findPlayer(s, req.header("x-userid"));
            board.addProperty("checked_in", me != null && checkedIn(me, today(req).toString()));
            board.add("points", me == null ? null : me.get("grand_prize_points"));
            board.add("members", members);
            return Reply.data(board);
        });
    }

    /**
     * Saves the giveaway profile the app sends (PUT userinfo with the registration as its body) on the
     * user's record; an e-mail that is not one is refused (422). A user who opts in becomes a player.
     */
    static Reply saveProfile(Store s, Request req) {
        JsonObject body = req.body().getAsJsonObject();
        JsonObject user = body.has("user_id") ? s.find("users", "user_id", body.get("user_id").getAsString()) : null;
        if (user == null && body.has("app_id")) {
            user = s.find("users", "app_id", body.get("app_id").getAsString());
        }
        if (user == null) {
            return Reply.error(404, "unknown user " + body.get("user_id"));
        }
        String email = body.has("profile_email") ? body.get("profile_email").getAsString().trim() : "";
        if (!EMAIL.matcher(email).matches()) {
            return Reply.error(422, "profile_email is not an e-mail address: " + email);
        }
        for (String field : PROFILE_FIELDS) {
            if (body.has(field) && !body.get(field).isJsonNull()) {
                user.add(field, body.get(field));
            }
        }
        if (user.has("game_opt_in") && "1".equals(user.get("game_opt_in").getAsString())) {
            JsonObject player = player(s, user);
            player.addProperty("name", user.get("first_name").getAsString() + " "
                    + user.get("last_name").getAsString().charAt(0) + ".");
        }
        return Reply.data(user);
    }

    /** The user's player record, made (with no points) when the user has none. */
    private static JsonObject player(Store s, JsonObject user) {
        String userId = user.get("user_id").getAsString();
        JsonObject player = findPlayer(s, userId);
        if (player == null) {
            player = new JsonObject();
            player.add("user_id", user.get("user_id"));
            player.add("name", user.get("username"));
            player.addProperty("grand_prize_points", 0);
            player.add("entries", new JsonArray());
            s.object("giveaway").getAsJsonArray("players").add(player);
        }
        return player;
    }

    /**
     * Enters the player once a day per kind (SPONSOR, FEATURE, CHECK_IN), a point each: 1 when it
     * counted, 0 when that kind was already entered that day.
     */
    static int enter(JsonObject player, String type, String day) {
        JsonArray entries = player.getAsJsonArray("entries");
        for (JsonElement e : entries) {
            JsonObject entry = e.getAsJsonObject();
            if (entry.get("type").getAsString().equals(type) && entry.get("date").getAsString().equals(day)) {
                return 0;
            }
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("type", type);
        entry.addProperty("date", day);
        entries.add(entry);
        player.addProperty("grand_prize_points", player.get("grand_prize_points").getAsInt() + 1);
        return 1;
    }

    /** Whether the player has an entry on that day (yyyy-MM-dd). */
    static boolean checkedIn(JsonObject player, String day) {
        for (JsonElement e : player.getAsJsonArray("entries")) {
            if (e.getAsJsonObject().get("date").getAsString().equals(day)) {
                return true;
            }
        }
        return false;
    }

    static JsonObject findPlayer(Store s, String userId) {
        for (JsonElement e : s.object("giveaway").getAsJsonArray("players")) {
            JsonObject p = e.getAsJsonObject();
            if (p.has("user_id") && p.get("user_id").getAsString().equals(userId)) {
                return p;
            }
        }
        return null;
    }

    /** The game's day: the preview date the app sends (yyyy-MM-dd…), else today. */
    private static LocalDate today(Request req) {
        String preview = req.query("preview_date");
        return preview == null || preview.isEmpty() ? LocalDate.now() : LocalDate.parse(preview.substring(0, 10));
    }

    /** The app reads prize dates as local times with a literal Z; noon keeps them on their day. */
    private static String stamp(LocalDate day) {
        return day + "T12:00:00.000Z";
    }
}
