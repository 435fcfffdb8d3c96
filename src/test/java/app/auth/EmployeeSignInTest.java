package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.auth.contract.AuthState;
import app.start.AppCase;
import app.start.StartApp;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;

/**
 * Job 4: the employee link opens the passwordless screen; the code sent to the employee's e-mail
 * signs them in (the server keeps their session) and the sign-in page greets them.
 */
public class EmployeeSignInTest extends AppCase {

    @Test
    public void theCodeSentToTheEmployeesEmailSignsThemIn() throws Exception {
        Phone.installKeyStore();
        host.launch();
        host.open("https://app.example.com/login?type=employee");
        host.type("input", "dana.reyes@example.com");
        host.tap("Send code");
        host.type("input", StartApp.mailedCode("dana.reyes@example.com"));
        host.tap("Log in");

        assertTrue(KoinJavaComponent.get(AuthState.class).isLoggedIn());
        JsonArray sessions = server().store.array("auth_sessions");
        assertEquals("dana.reyes@example.com", sessions.get(sessions.size() - 1).getAsJsonObject().get("email").getAsString());
        host.open("LaunchGM://Authentication");
        assertTrue(host.describe(), host.shows("Hello, Dana"));
    }
}
