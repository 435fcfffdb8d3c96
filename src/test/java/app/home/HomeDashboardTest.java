package app.home;

import static org.junit.Assert.assertTrue;


import com.es.CEdev.R;
import com.es.CEdev.activities.landingPages.LandingPageActivity;
import com.selveno.presentation.activity.landingpage.HomePageActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import app.start.AppCase;

/** Job 8: Home draws the server's cards for the "home" page: the branch card, the tools grid, navigation cards. */
@Config(qualifiers = "h2000dp")
public class HomeDashboardTest extends AppCase {

    @Test
    public void homeShowsTheCardsOfTheServersHomeLayout() {
        host.start(HomePageActivity.createIntent(host.app()));
        assertTrue(host.describe(), host.current() instanceof HomePageActivity);
        assertTrue(host.describe(), host.shows("Order History"));
        assertTrue(host.describe(), host.shows(host.app().getString(R.string.toolsTitle)));
        // a fresh start's tools grid holds the default tools
        assertTrue(host.describe(), host.shows(host.app().getString(R.string.stocksTitle)));
        assertTrue(host.describe(), host.shows(host.app().getString(R.string.branch_title)));
        // the support card leads to the support page, as Order History leads to the orders page
        host.tap("Video support");
        assertTrue(host.describe(), host.current() instanceof LandingPageActivity);
        assertTrue(host.describe(), host.shows("Request a video call"));
    }
}
