package app.giveaway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selveno.presentation.activity.DailyGiveawayActivity;
import com.selveno.presentation.activity.landingpage.HomePageActivity;

import org.junit.Test;

import app.start.AppCase;

/** Job 50: Home's daily pop-up offers the game; a winner's congratulations pop-up takes a sponsor entry to the server. */
public class GiveawayPopupTest extends AppCase {

    @Test
    public void dailyPopupOpensTheGameAndWinnersSponsorEntryCounts() {
        JsonArray home = server().store.object("layouts").getAsJsonArray("home");
        JsonObject game = card(home, "dg_game_card");
        game.getAsJsonObject("data").addProperty("game_id", "1");
        JsonObject toaster = card(home, "dg_toaster_card");
        toaster.getAsJsonObject("data").addProperty("status", 1);
        try {
            popups(game);
        } finally {
            home.remove(game);
            home.remove(toaster);
        }
    }

    private void popups(JsonObject game) {
        Onboarding.byZip(host);

        // the daily pop-up: play opens the game's register page; close snoozes the pop-up
        host.tap("dailyGiveawayPlayButton");
        assertTrue(host.describe(), host.current() instanceof DailyGiveawayActivity);
        host.back();
        host.tap("dailyGiveawayCloseButton");

        // a winner: the next home page shows the congratulations pop-up instead (CLEAR_TASK: a new home)
        game.getAsJsonObject("settings").addProperty("hidden", true);
        host.start(HomePageActivity.createIntent(host.app()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        assertNotNull(host.describe(), host.await("Visit our sponsor for a bonus entry", 5000));
        host.tap("Visit our sponsor for a bonus entry");
        host.settle(2000);
        JsonObject player = null;
        for (JsonElement e : server().store.object("giveaway").getAsJsonArray("players")) {
            if (e.getAsJsonObject().get("entries").toString().contains("SPONSOR")) {
                player = e.getAsJsonObject();
            }
        }
        assertNotNull(player);
        assertEquals(1, player.getAsJsonArray("entries").size());
        // the sponsor row shows the code's status for an entry that counted
        assertTrue(host.describe(), host.shows(host.app().getString(com.es.CEdev.R.string.giveawayStatusText)));
    }

    private static JsonObject card(JsonArray page, String name) {
        JsonObject card = new JsonObject();
        card.addProperty("name", name);
        card.add("settings", new JsonObject());
        card.getAsJsonObject("settings").addProperty("hidden", false);
        card.add("data", new JsonObject());
        page.add(card);
        return card;
    }
}
