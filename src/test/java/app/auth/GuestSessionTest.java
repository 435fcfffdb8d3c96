package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.auth.contract.AuthState;
import app.start.AppCase;
import com.es.CEdev.activities.OnboardActivity;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;

/** Job 6: a user who has not signed in gets a guest session at the start, kept while it is valid. */
public class GuestSessionTest extends AppCase {

    @Test
    public void theStartGetsAGuestTokenAndTheNextStartReusesIt() {
        JsonArray issued = server().store.array("guest_tokens");
        int before = issued.size();
        host.launch();
        assertTrue(host.describe(), host.current() instanceof OnboardActivity);
        assertEquals(before + 1, issued.size());
        String token = issued.get(before).getAsJsonObject().get("token").getAsString();
        assertEquals(token, KoinJavaComponent.get(AuthState.class).getUserId());

        host.launch();
        assertEquals("a guest token still valid is not fetched again", before + 1, issued.size());
    }
}
