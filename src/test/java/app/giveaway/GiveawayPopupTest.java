package app.giveaway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.es.CEdev.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selveno.presentation.activity.DailyGiveawayActivity;
import com.selveno.presentation.activity.landingpage.DailyGiveawayPageActivity;
import com.selveno.presentation.activity.landingpage.HomePageActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import app.start.AppCase;

/**
 * Job 50: Home's daily pop-up offers the game to a new user; once the player has checked in today, the
 * next home shows the congratulations pop-up, whose sponsor entry counts on the server.
 */
public class GiveawayPopupTest extends AppCase {

    @Test
    @Config(qualifiers = "h2000dp")
    public void dailyPopupOpensTheGameAndACheckedInPlayersSponsorEntryCounts() {
        Onboarding.byZip(host);

        // the daily pop-up: play opens the game's register page; registering opens the game (the day's check-in)
        host.tap("dailyGiveawayPlayButton");
        Activity form = host.current();
        assertTrue(host.describe(), form instanceof DailyGiveawayActivity);
        GiveawayProfileTest.fillForm(host, form, "robin@tateheating.example");
        host.tap("submitButton");
        assertTrue(host.describe(), host.current() instanceof DailyGiveawayPageActivity);
        // the player's page: no register card; my entries count the check-in (check-ins | bonus entries | all)
        assertFalse(host.describe(), host.shows("Register once, enter every day"));
        assertTrue(host.describe(), host.shows("1 | 0 | 1"));

        // checked in: the next home page shows the congratulations pop-up instead (CLEAR_TASK: a new home)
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
        assertEquals("CHECK_IN and SPONSOR", 2, player.getAsJsonArray("entries").size());
        // the sponsor row shows the code's status for an entry that counted
        assertTrue(host.describe(), host.shows(host.app().getString(R.string.giveawayStatusText)));
    }
}
