package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.es.CEdev.activities.OnboardActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selveno.presentation.activity.landingpage.HomePageActivity;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;

import app.controller.ContractorAssistController;

/** Jobs 1 and 2: the first start onboards the user with a home branch; later starts go home and count. */
public class LaunchAndOnboardTest extends AppCase {

    /** Steps through onboarding to the ZIP page and types the given ZIP. */
    private void enterZip(String zip) {
        assertTrue(host.describe(), host.current() instanceof OnboardActivity);
        host.tap("primary_button");
        host.tap("secondary_button");
        host.type("zip_input", zip);
        host.tap("primary_button");
    }

    @Test
    public void onboardingByZipPicksTheNearestBranchAndLaterStartsGoHomeAndCount() {
        host.launch();
        enterZip("32801");
        host.tap("primary_button");
        assertTrue(host.describe(), host.current() instanceof HomePageActivity);
        // the user this device registered: the newest one with branch 1005 (earlier tests may have made others)
        JsonObject user = null;
        for (JsonElement e : server().store.array("users")) {
            if (e.getAsJsonObject().has("preferred_branch") && e.getAsJsonObject().get("preferred_branch").getAsString().equals("1005")) {
                user = e.getAsJsonObject();
            }
        }
        assertTrue("the nearest branch to 32801 is stored as the user's branch", user != null);
        int counted = user.has("launch_count") ? user.get("launch_count").getAsInt() : 0;

        host.launch();
        assertTrue(host.describe(), host.current() instanceof HomePageActivity);
        assertEquals(counted + 1, user.get("launch_count").getAsInt());
    }

    /** The start takes over a first version's settings that hold a version and an app id but no user id. */
    @Test
    public void aFirstVersionsSettingsWithoutAUserIdAreTakenOver() {
        host.app().getSharedPreferences("Settings", 0).edit().putString("appVersion", "3.2.1").putString("udid", "V1APP").commit();
        KoinJavaComponent.get(ContractorAssistController.class).migrateV1Preferences(); // as the application's start does
        assertEquals("V1APP", host.app().getSharedPreferences("contractorAssistProfile", 0).getString("app_id", null));
        host.launch();
        assertTrue(host.describe(), host.current() instanceof OnboardActivity);
    }

    @Test
    public void anInvalidZipKeepsTheUserOnTheZipPageWithTheError() {
        host.launch();
        enterZip("12");
        assertTrue(host.describe(), host.current() instanceof OnboardActivity);
        assertTrue(host.describe(), host.shows(host.app().getString(com.es.CEdev.R.string.invalid_zip_error)));
    }
}
