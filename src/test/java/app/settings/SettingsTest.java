/*
 * Drives the settings screen through AppHost as a user would, after onboarding with a ZIP. One
 * test checks that each legal row opens the web view with its URL and that the Promotions row
 * flips a push tag. The other checks that a new market and language are kept in preferences, in
 * the default locale and on the stub server. openSettings runs before each step because each tap
 * leaves settings for another activity.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.es.CEdev.utils.PreferencesStore;
import com.google.gson.JsonObject;
import com.selveno.presentation.activity.BranchInformationActivity;
import com.selveno.presentation.activity.WebViewActivity;
import com.selveno.presentation.activity.landingpage.HomePageActivity;
import com.urbanairship.UAirship;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;

import java.util.Locale;
import java.util.Map;

import app.api.ApiConfig;
import app.controller.ContractorAssistController;
import app.start.AppCase;
import app.ui.nav.NavigationActions;

/** Job 54: app settings — legal pages, push categories, market and language. */
public class SettingsTest extends AppCase {

    private void openSettings() {
        // Opens settings straight from its navigation intent; start settles, so the check below
        // sees the laid-out screen and, on failure, reports the described screen.
        host.start(KoinJavaComponent.get(NavigationActions.class).getSettingsIntent(host.app()));
        assertTrue(host.describe(), host.shows("Language") && host.shows("Terms of use"));
    }

    @Test
    public void legalPagesOpenInTheWebViewAndPushCategoryIsStored() {
        host.onboard("32801");
        // Each row pairs the label to tap with a fragment the web view's urlString extra must
        // contain.
        String[][] pages = {{"Terms of use", ApiConfig.termsUrl}, {"Privacy policy", ApiConfig.privacyUrl},
                {"Accessibility", "ADA_Standards.html?brandid=" + ApiConfig.brandId}};
        for (String[] page : pages) {
            openSettings();
            host.tap(page[0]);
            assertTrue(host.describe(), host.current() instanceof WebViewActivity);
            assertTrue(host.current().getIntent().getStringExtra("urlString").contains(page[1]));
        }

        openSettings();
        host.tap("Notifications");
        // The tag state is read first, so the test holds whether promotions start on or off: the
        // tap must invert it.
        boolean before = UAirship.shared().getChannel().getTags().contains("allow_promotions");
        host.tap("Promotions");
        assertEquals(!before, UAirship.shared().getChannel().getTags().contains("allow_promotions"));
    }

    @Test
    public void newMarketAndLanguageAreStoredAndTheAppRestartsThroughSplash() {
        host.onboard("32801");
        openSettings();
        host.tap("market_row");
        host.tap("Commercial");
        // a new market asks for a branch of it
        assertTrue(host.describe(), host.current() instanceof BranchInformationActivity);

        openSettings();
        host.tap("language_row");
        host.tap("Français");
        // The language change restarts the app through splash, so this waits longer than the
        // default 1500 ms.
        host.settle(3000);
        assertTrue(host.describe(), host.current() instanceof HomePageActivity);

        Map<String, ?> settings = KoinJavaComponent.get(PreferencesStore.class).getSettings(host.app());
        assertEquals("fr", settings.get("settingLanguage"));
        assertEquals("Commercial", settings.get("settingMarket"));
        assertEquals("fr", Locale.getDefault().getLanguage());
        // Leaving the screen sends the settings to the server, which stores them with the user.
        String userId = String.valueOf(KoinJavaComponent.get(ContractorAssistController.class).getStoredUserId());
        // The user is found in the server's store by the id the controller kept.
        JsonObject user = server().store.find("users", "user_id", userId);
        assertEquals("fr", user.get("app_language").getAsString());
        assertEquals("Commercial", user.get("app_market").getAsString());
    }
}
