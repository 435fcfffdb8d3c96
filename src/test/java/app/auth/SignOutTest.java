/*
 * Signs a customer in through the hosted page, signs them out from the menu, and checks that the
 * app is on the guest session again. It also checks that the latest guest token issued by the
 * server is the user id.
 */
package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.auth.contract.AuthState;
import app.start.AppCase;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;

/** Job 6: the menu's sign-out ends the customer's session; the app goes back to the guest session (its guest token, while valid). */
public class SignOutTest extends AppCase {

    @Test
    public void signOutEndsTheSessionAndGoesBackToTheGuestOne() throws Exception {
        // The browser and key store must be installed before the sign-in link opens the login
        // page.
        Phone.install(host.app());
        host.launch();
        host.open("LaunchGM://Authentication");
        Phone.signIn(host, "pat.fields@example.com", "Cooling#2024");
        assertTrue(KoinJavaComponent.get(AuthState.class).isLoggedIn());
        // The settle gives the sign-out 2000 ms to finish before the state is read.
        host.menu("menuSignOut");
        host.settle(2000);
        AuthState auth = KoinJavaComponent.get(AuthState.class);
        assertFalse(auth.isLoggedIn());
        JsonArray guests = server().store.array("guest_tokens");
        // The user id must equal the last guest token the server issued.
        assertEquals(guests.get(guests.size() - 1).getAsJsonObject().get("token").getAsString(), auth.getUserId());
        assertTrue(host.describe(), host.shows("Hello, Guest"));
    }
}
