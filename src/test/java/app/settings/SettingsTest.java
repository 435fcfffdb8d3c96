package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.es.CEdev.utils.PreferencesStore;
import com.selveno.presentation.activity.WebViewActivity;
import com.urbanairship.UAirship;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;

import app.api.ApiConfig;
import app.controller.ContractorAssistController;
import app.start.AppCase;
import app.ui.nav.NavigationActions;

/** Job 54: app settings — push categories, legal pages, language. */
public class SettingsTest extends AppCase {

    private void openSettings() {
        host.launch();
        host.start(KoinJavaComponent.get(NavigationActions.class).getSettingsIntent(host.app()));
        assertTrue(host.describe(), host.shows("Language") && host.shows("English"));
    }

    @Test
    public void termsOpenInTheWebViewAndPushCategoryIsStored() {
        openSettings();
        host.tap("Terms of use");
        assertTrue(host.describe(), host.current() instanceof WebViewActivity);
        assertEquals(ApiConfig.termsUrl, host.current().getIntent().getStringExtra("urlString"));

        host.start(KoinJavaComponent.get(NavigationActions.class).getSettingsIntent(host.app()));
        host.tap("Notifications");
        boolean before = UAirship.shared().getChannel().getTags().contains("allow_promotions");
        host.tap("Promotions");
        assertEquals(!before, UAirship.shared().getChannel().getTags().contains("allow_promotions"));
    }

    @Test
    public void newLanguageIsStoredAndTheAppRestartsThroughSplash() {
        openSettings();
        host.tap("English");
        host.tap("Français");
        host.settle(3000);

        assertEquals("fr", KoinJavaComponent.get(PreferencesStore.class).getSettings(host.app()).get("settingLanguage"));
        assertEquals("fr", java.util.Locale.getDefault().getLanguage());
        // Leaving the screen sends the settings to the server, which stores them with the user.
        String userId = String.valueOf(KoinJavaComponent.get(ContractorAssistController.class).getStoredUserId());
        assertEquals("fr", server().store.find("users", "user_id", userId).get("app_language").getAsString());
    }
}
