/*
 * Writes a crafted guest token into the app's "authentication" preferences before each of two
 * launches. It then checks that each launch fetches exactly one new guest token from the server
 * and makes that token the user id.
 */
package app.auth;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.auth.contract.AuthState;
import app.start.AppCase;
import com.google.gson.JsonArray;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;

/** Job 6, token expiry as the code has it: a stored guest token that expires within two minutes, or whose expiry can't be read, is fetched anew. */
public class GuestTokenExpiryTest extends AppCase {

    @Test
    public void aGuestTokenAboutToExpireOrWithAnUnreadableExpiryIsReplaced() {
        // The stored expiry is 90 seconds ahead, formatted as ISO-8601 UTC with milliseconds,
        // which puts it inside the two-minute margin.
        String soon = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC).format(Instant.now().plusSeconds(90));
        JsonArray issued = server().store.array("guest_tokens");
        // The first pass has a readable but near expiry; "tomorrow" does not match that date
        // pattern.
        for (String expire : new String[] {soon, "tomorrow"}) {
            // The same expiry goes in both expiry fields. commit() writes synchronously, so the
            // launch that follows reads the planted token.
            host.app().getSharedPreferences("authentication", Context.MODE_PRIVATE).edit().putString("guest_token",
                    "{\"authToken\":\"a\",\"authExpire\":\"" + expire + "\",\"token\":\"stored\",\"expire\":\"" + expire + "\"}").commit();
            // The count is taken on each pass because the issued array keeps growing across
            // passes.
            int before = issued.size();
            host.launch();
            // The expiry string is the assertion message, so a failure shows which case kept the
            // stored token.
            assertEquals(expire, before + 1, issued.size());
            assertEquals(issued.get(before).getAsJsonObject().get("token").getAsString(), KoinJavaComponent.get(AuthState.class).getUserId());
        }
    }
}
