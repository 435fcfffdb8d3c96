package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.auth.contract.AuthState;
import app.start.AppCase;
import com.authentication.presentation.auth0.AuthenticationActivity;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;

/**
 * Job 3: on the sign-in page, the Sign in button opens the hosted login page in the browser; its
 * callback signs the customer in (the server keeps their session), the page greets them and, the
 * region picked, shows the signed-in layout without the guest card.
 */
public class SignInTest extends AppCase {

    @Test
    public void theLoginPageSignsTheCustomerInAndTheirCustomerInformationIsFetched() throws Exception {
        Phone.install(host.app());
        host.onboard("32801");
        host.open("LaunchGM://Authentication");
        host.tap("Sign in");
        Phone.signInOnPage(host, "pat.fields@example.com", "Cooling#2024");

        assertTrue(KoinJavaComponent.get(AuthState.class).isLoggedIn());
        assertFalse(host.describe(), host.current() instanceof AuthenticationActivity);
        JsonArray sessions = server().store.array("auth_sessions");
        assertEquals("pat.fields@example.com", sessions.get(sessions.size() - 1).getAsJsonObject().get("email").getAsString());
        host.await("North", 20000);
        host.tap("North");
        assertTrue(host.describe(), host.shows("Hello, Pat") && !host.shows("Sign in to see prices")); // greeted, no guest card
    }
}
