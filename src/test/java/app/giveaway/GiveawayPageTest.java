package app.giveaway;

import static org.junit.Assert.assertTrue;

import com.selveno.presentation.activity.landingpage.DailyGiveawayPageActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import app.start.AppCase;

/** Job 50: the giveaway page shows today's prize. */
@Config(qualifiers = "h2000dp")
public class GiveawayPageTest extends AppCase {

    @Test
    public void pageShowsTodaysPrize() {
        Onboarding.byZip(host);
        host.start(DailyGiveawayPageActivity.createIntent(host.app()));
        // the game is on its third day: the third prize is today's
        assertTrue(host.describe(), host.shows("Thermal Imaging Camera"));
        assertTrue(host.describe(), host.shows("Heatwise"));
    }
}
