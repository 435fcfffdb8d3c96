package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

import stubserver.Router.Reply;

/**
 * Landing-page layouts (data: layouts, one list of modules per page name): the modules of the page
 * named by view_name ("home", "dg", "stock", …), in order; an unknown page has none. A request carrying a
 * signed-in user's access token (a session of auth_sessions) gets them without the guest cards. Home's
 * giveaway cards depend on the player (giveawayCards); opening the game's page (dg) checks a player in
 * and shows the player's entries (playerCards).
 */
public class LayoutEndpoints implements Endpoints {
    @Override
    public void register(Router r, Store s) {
        r.get("apps/contractor_assist/v1/module", req -> {
            String view = req.query("view_name");
            if (view == null) {
                return Reply.error(400, "view_name missing");
            }
            JsonElement modules = s.object("layouts").get(view.toLowerCase());
            String bearer = req.header("Authorization");
            JsonObject session = bearer == null ? null : s.find("auth_sessions", "access_token", bearer.replaceFirst("^Bearer ", ""));
            JsonArray shown = new JsonArray();
            for (JsonElement module : modules == null ? new JsonArray() : modules.getAsJsonArray()) {
                String name = module.getAsJsonObject().get("name").getAsString();
                if (session == null || !(name.equals("unauth_user") || name.equals("guest_user"))) {
                    shown.add(module);
                }
            }
            JsonObject player = GiveawayEndpoints.findPlayer(s, String.valueOf(req.header("x-userid")));
            if (view.equalsIgnoreCase("home")) {
                giveawayCards(s, player, shown);
            } else if (view.equalsIgnoreCase("dg") && player != null) {
                GiveawayEndpoints.enter(player, "CHECK_IN", LocalDate.now().toString()); // a player's visit to the game is the day's check-in
                playerCards(player, shown);
            }
            return Reply.data(shown);
        });
    }

    /**
     * Home ends with the game card, which the app shows as the daily pop-up, until the user (the
     * giveaway player the x-userid header names) has checked in today; then with the toaster card
     * (status 1), which the app shows as the congratulations pop-up.
     */
    private static void giveawayCards(Store s, JsonObject player, JsonArray shown) {
        JsonObject game = s.object("giveaway").getAsJsonObject("game");
        boolean checkedIn = player != null && GiveawayEndpoints.checkedIn(player, LocalDate.now().toString());
        JsonObject gameData = new JsonObject();
        gameData.add("game_id", game.get("id"));
        gameData.addProperty("dont_show", false);
        shown.add(card("dg_game_card", checkedIn, gameData));
        JsonObject toasterData = new JsonObject();
        toasterData.addProperty("status", checkedIn ? 1 : 0);
        toasterData.add("message", game.get("checked_in_message"));
        shown.add(card("dg_toaster_card", !checkedIn, toasterData));
    }

    /**
     * The game's page for a player (registered): without the register card, and with the player's
     * entries on the statistics cards (check-ins | bonus entries | all entries, as the leaderboard counts).
     */
    private static void playerCards(JsonObject player, JsonArray shown) {
        for (int i = shown.size() - 1; i >= 0; i--) {
            JsonObject module = shown.get(i).getAsJsonObject().deepCopy();
            String name = module.get("name").getAsString();
            if (name.equals("dg_register_card")) {
                shown.remove(i);
            } else if (name.equals("dg_statistics_card")) {
                shown.set(i, module);
                stats(player, module.getAsJsonObject("data"));
            } else if (name.equals("banner")) {
                shown.set(i, module);
                for (JsonElement banner : module.getAsJsonArray("banners")) {
                    if (banner.getAsJsonObject().get("type").getAsString().equals("dg_statistics_card")) {
                        stats(player, banner.getAsJsonObject().getAsJsonObject("daily_giveaway_data"));
                    }
                }
            }
        }
    }

    private static void stats(JsonObject player, JsonObject data) {
        JsonArray entries = player.getAsJsonArray("entries");
        int checkIns = 0;
        for (JsonElement e : entries) {
            checkIns += e.getAsJsonObject().get("type").getAsString().equals("CHECK_IN") ? 1 : 0;
        }
        data.addProperty("first_stat", checkIns);
        data.addProperty("second_stat", entries.size() - checkIns);
        data.add("third_stat", player.get("grand_prize_points"));
    }

    private static JsonObject card(String name, boolean hidden, JsonObject data) {
        JsonObject card = new JsonObject();
        card.addProperty("name", name);
        JsonObject settings = new JsonObject();
        settings.addProperty("hidden", hidden);
        card.add("settings", settings);
        card.add("data", data);
        return card;
    }
}
