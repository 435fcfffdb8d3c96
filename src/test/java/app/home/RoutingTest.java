package app.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.es.CEdev.R;
import com.google.gson.JsonObject;
import com.selveno.presentation.activity.landingpage.HomePageActivity;

import org.junit.Test;

import app.start.AppCase;

/** Job 9: a banner link and a deep link open the page they name; job 8: the forced-update prompt follows the server. */
public class RoutingTest extends AppCase {

    @Test
    public void aBannerLinkOpensThePageItNames() {
        host.start(HomePageActivity.createIntent(host.app()));
        ((View) host.await("card_image", 5000).getParent()).performClick(); // the banner's LaunchGM://Product
        host.settle();
        assertTrue(host.describe(), host.shows("Browse the catalog"));
    }

    @Test
    public void aDeepLinkGoesToTheScreenItsLocationNames() {
        host.open("https://app.example.com/deeplink?location=Documents&q=manuals");
        assertTrue(host.describe(), host.shows("Installation manuals"));
    }

    /** The user leaves the app and starts it again: home loads the server's layout anew. */
    private boolean promptsAtTheNextStart() {
        host.current().finish();
        host.settle();
        host.launch();
        return host.shows(host.app().getString(R.string.updated_app_required_two));
    }

    @Test
    public void theUpdatePromptShowsOnlyWhenTheServerRequiresANewerVersion() {
        JsonObject config = server().store.object("layouts").getAsJsonArray("home").get(0).getAsJsonObject().getAsJsonObject("data");
        try {
            config.addProperty("app_required_version", "1.0.0"); // the app's own version
            host.onboard("32801");
            assertFalse(host.describe(), promptsAtTheNextStart());
            config.addProperty("app_required_version", "1.2.0");
            promptsAtTheNextStart(); // this start stores the new required version, the next one checks it
            assertTrue(host.describe(), promptsAtTheNextStart());
        } finally {
            config.addProperty("app_required_version", "");
        }
    }
}
