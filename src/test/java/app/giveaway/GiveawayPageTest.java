package app.giveaway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selveno.presentation.activity.landingpage.DailyGiveawayPageActivity;

import org.junit.Test;

import app.start.AppCase;

/** Job 50: the giveaway page, the winner's congratulations pop-up and its bonus entries. */
public class GiveawayPageTest extends AppCase {

    @Test
    public void pageShowsTodaysPrize() {
        host.start(DailyGiveawayPageActivity.createIntent(host.app()));
        // the game is on its third day: the third prize is today's
        assertTrue(host.describe(), host.shows("Thermal Imaging Camera Heatwise"));
        assertTrue(host.describe(), host.shows("Heatwise"));
    }

    @Test
    public void winnerGetsCongratulationsAndSponsorEntryCounts() {
        JsonObject toaster = JsonParser.parseString(
                "{\"name\":\"dg_toaster_card\",\"settings\":{\"hidden\":false},\"data\":{\"status\":1}}").getAsJsonObject();
        server().store.object("layouts").getAsJsonArray("home").add(toaster);
        try {
            host.launch();
            assertTrue(host.describe(), host.shows("Visit our sponsor for a bonus entry"));
            int before = entries();
            host.tap("sponsorContainer");
            assertEquals(before + 1, entries());
            // the same kind counts once a day
            host.tap("sponsorContainer");
            assertEquals(before + 1, entries());
        } finally {
            server().store.object("layouts").getAsJsonArray("home").remove(toaster);
        }
    }

    /** Every bonus entry the server has counted. */
    private static int entries() {
        int count = 0;
        for (JsonElement player : server().store.object("giveaway").getAsJsonArray("players")) {
            count += player.getAsJsonObject().getAsJsonArray("entries").size();
        }
        return count;
    }
}
