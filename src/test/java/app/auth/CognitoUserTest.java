package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.auth.contract.AuthState;
import app.start.AppCase;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;

/**
 * Job 3, a user still signed in with the older sign-in: at the start the app fetches the server's
 * request key, asks for the user's password under its own encryption, and signs in with it.
 */
public class CognitoUserTest extends AppCase {

    @Test
    public void aUserOfTheOlderSignInIsSignedInAgainAtTheStart() {
        Phone.install(host.app());
        host.app().getSharedPreferences("lastAuthenticatedUser", Context.MODE_PRIVATE).edit()
                .putString("token_id", "cognito-id-token-sam-ortiz").putString("access_token", "old")
                .putString("refresh_token", "old").putString("user_name", "sam.ortiz@example.com").commit();
        host.app().getSharedPreferences("activeUserProfile", Context.MODE_PRIVATE).edit().putBoolean("isAuthenticated", true).commit();
        host.app().getSharedPreferences("lastEmailUsedToSignIn", Context.MODE_PRIVATE).edit()
                .putString("lastEmailUsedToSignIn", "sam.ortiz@example.com").commit();
        JsonArray sessions = server().store.array("auth_sessions");
        int before = sessions.size();

        host.launch();
        host.settle(3000);

        assertTrue(KoinJavaComponent.get(AuthState.class).isLoggedIn());
        assertEquals(before + 1, sessions.size());
        assertEquals("sam.ortiz@example.com", sessions.get(before).getAsJsonObject().get("email").getAsString());
    }
}
