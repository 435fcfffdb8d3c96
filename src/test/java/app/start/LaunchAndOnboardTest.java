package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.es.CEdev.activities.OnboardActivity;
import com.google.gson.JsonObject;
import com.selveno.presentation.activity.landingpage.HomePageActivity;

import org.junit.Test;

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
    public void anInvalidZipKeepsTheUserOnTheZipPageWithTheError() {
        host.launch();
        enterZip("12");
        assertTrue(host.describe(), host.current() instanceof OnboardActivity);
        assertTrue(host.describe(), host.shows(host.app().getString(com.es.CEdev.R.string.invalid_zip_error)));
    }
}
