/*
 * Drives the giveaway register form, opened by a referral deep link, through a refused submit and
 * then an accepted one, checking the fake server's user records after each. fillForm is shared
 * with the pop-up test. stored and user scan the server store's users array for a user with a
 * matching field.
 */
package app.giveaway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Spinner;

import com.es.CEdev.R;
import com.es.CEdev.customViews.InputText;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import app.start.AppCase;
import app.start.AppHost;

/** Job 51: registering for the giveaway from a referral link stores the profile with its code. */
public class GiveawayProfileTest extends AppCase {

    @Test
    public void referralLinkRegistersWithItsCode() {
        Onboarding.byZip(host);
        // Handling the link ends on another activity, so the form that gets filled is whichever
        // activity is current afterwards.
        Activity screen = host.open("https://" + host.app().getString(R.string.deep_link_host)
                + "/deeplink?location=register&referral_code=FRIEND42");
        screen = host.current();
        // An empty string goes into the field that later takes the e-mail, so this submit must be
        // refused.
        fillForm(host, screen, "");
        host.tap("submitButton");
        // no e-mail: the form's own dialog, and nothing is sent
        assertTrue(host.describe(), host.shows(host.app().getString(R.string.nameError)));
        assertFalse(stored("referral_code", "FRIEND42"));
        // back closes the error dialog. The form stays filled, so only the e-mail still needs to
        // be set.
        host.back();

        fill(host, screen, R.id.nameEditText, "robin@tateheating.example");
        host.tap("submitButton");
        assertTrue(stored("referral_code", "FRIEND42"));
        assertTrue(stored("profile_email", "robin@tateheating.example"));
        // The spinner position 1 that fillForm selects is expected to reach the server as OWNER.
        assertTrue(stored("job_role", "OWNER"));
        assertEquals("1", user("FRIEND42").get("game_opt_in").getAsString());
    }

    /** Fills the register form as Robin Tate of Tate Heating, an owner who agrees to the terms, with [email]. */
    static void fillForm(AppHost host, Activity screen, String email) {
        // Values follow the code's ids: the e-mail goes into nameEditText, the first name into
        // phoneEditText and the surname into emailEditText.
        fill(host, screen, R.id.nameEditText, email);
        fill(host, screen, R.id.phoneEditText, "Robin");
        fill(host, screen, R.id.emailEditText, "Tate");
        fill(host, screen, R.id.zipCompanyEditText, "Tate Heating");
        ((Spinner) screen.findViewById(R.id.role)).setSelection(1);
        host.tap("termsCheckBox");
    }

    /**
     * Each text is followed by a settle, so the form reacts to it before the next field is set.
     */
    private static void fill(AppHost host, Activity screen, int id, String text) {
        ((InputText) screen.findViewById(id)).editText.setText(text);
        host.settle();
    }

    /**
     * Returns true at the first user that has the field with exactly this string. Returns false
     * for an empty array or when no user has it.
     */
    private static boolean stored(String field, String value) {
        for (JsonElement e : server().store.array("users")) {
            JsonObject user = e.getAsJsonObject();
            if (user.has(field) && user.get(field).getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first user whose referral_code matches, or null when none does.
     */
    private static JsonObject user(String referralCode) {
        for (JsonElement e : server().store.array("users")) {
            JsonObject user = e.getAsJsonObject();
            if (user.has("referral_code") && user.get("referral_code").getAsString().equals(referralCode)) {
                return user;
            }
        }
        return null;
    }
}
