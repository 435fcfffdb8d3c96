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
 * Job 3: from the sign-in page, the sign-in link opens the hosted login page in the browser; its
 * callback signs the customer in (the server keeps their session) and the page greets them.
 */
public class SignInTest extends AppCase {

    @Test
    public void theLoginPageSignsTheCustomerInAndTheirCustomerInformationIsFetched() throws Exception {
        Phone.install(host.app());
        host.launch();
        host.open("LaunchGM://Authentication");
        Phone.signIn(host, "pat.fields@example.com", "Cooling#2024");

        assertTrue(KoinJavaComponent.get(AuthState.class).isLoggedIn());
        assertFalse(host.describe(), host.current() instanceof AuthenticationActivity);
        assertTrue(host.describe(), host.shows("Hello, pat.fields")); // the part before "@" of the e-mail the ID token names
        JsonArray sessions = server().store.array("auth_sessions");
        assertEquals("pat.fields@example.com", sessions.get(sessions.size() - 1).getAsJsonObject().get("email").getAsString());
    }
}
