package app.warranty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.es.CEdev.R;
import com.es.CEdev.utils.PreferencesStore;
import com.google.gson.Gson;
import com.selveno.presentation.activity.ClaimsFragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.auth.Phone;
import app.start.AppCase;

/** Jobs 35–38: the claims page's cards (claim form, my claims, import by code, claim-service account) for a signed-in user. */
public class ClaimsTest extends AppCase {

    /** Signs in, opens the claims page and taps its card [card]. */
    private void openCard(String card) throws Exception {
        // A spinner tells its listener of a selection at its next layout, as on a phone.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        Phone.signInPat(host, "North"); // with a region picked: else a guest's claim-service fields and Login are disabled
        tapCard(card);
    }

    private void tapCard(String card) {
        host.open("LaunchGM://claims");
        assertNotNull(host.describe(), host.await(card, 5000));
        host.settle(2000);
        host.tap(card);
        assertTrue(host.describe(), host.current() instanceof ClaimsFragmentActivity);
    }

    /** The claim form's field labelled [label]. */
    private View field(String label) {
        return (View) host.find(label).getParent().getParent();
    }

    /** Logs in to the claim service on the claim-service account card. */
    private void benchLogin(String password) {
        host.type("username_input", "SB100");
        host.type("account_input", "tech1");
        host.type("password_input", password);
        host.type("service_id_input", "tech1@example.com");
        host.tap("submit_button");
    }

    @After
    public void spinners() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void job35_aClaimFormFilledOverItsTabsIsKeptAsADraftAfterARestartThenSubmittedAndListed() throws Exception {
        openCard("Claim service account");
        benchLogin("bench-pass");
        tapCard("Warranty claim form");
        host.type("field_edit_text", "W359900001");
        host.tap("Customer");
        ((EditText) field("Last name").findViewById(R.id.field_edit_text)).setText("Gulfbreeze");
        host.tap("Parts");
        host.type("claimPartFieldActv", "SP20141");
        host.type("Replacement part MPN", "SP20141");
        host.tap("claimPart_togglePartDetailsContainer");
        ((Spinner) host.find("claimFormQuantityValue_spinner")).setSelection(2); // 3 of the part
        host.settle();
        host.tap("Repair");
        ((Spinner) field("Repair category").findViewById(R.id.spinner)).setSelection(1);
        // the causal part's defect codes, as the claim service keeps them for SP20141
        Spinner defectCodes = (Spinner) field("Causal part defect code").findViewById(R.id.spinner);
        host.settle(2000);
        assertEquals("CMP02 | Open or grounded winding", defectCodes.getItemAtPosition(2));
        defectCodes.setSelection(2);
        host.settle(); // the spinner's listener stores the code on a later pass of the looper, as on a phone
        host.menu("saveTarget");
        host.settle(3000);
        host.launch();
        tapCard("My claims");
        assertNotNull(host.describe(), host.await("Gulfbreeze", 5000));
        host.tap("Gulfbreeze");
        host.tap("submitButton");
        host.settle(3000);
        // "Claim SB-… is Under Review": the number the claim service gave it
        String number = ((TextView) host.find("messageText")).getText().toString().split(" ")[1];
        tapCard("My claims");
        assertNotNull(host.describe(), host.await("Claim number " + number, 5000));
        assertFalse("the submitted draft is listed once", host.shows("Local draft"));
        assertTrue(server().store.array("warranty_user_claims").toString().contains("\"causal_part_defect_code\":\"CMP02\""));
        assertTrue("the part quantity of the draft, 3, is submitted", server().store.array("warranty_user_claims").toString().contains("\"failed_qty\":3"));
    }

    @Test
    public void job35_aClaimFormIsNotSavedWithoutASerialNumber() throws Exception {
        openCard("Warranty claim form");
        host.menu("saveTarget");
        assertNotNull(host.describe(), host.await("Enter the serial number before saving the claim.", 5000));
    }

    @Test
    public void job35_aClaimFormWhoseSaveFailsStaysOpen() throws Exception {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        host.onboard("33432"); // a guest: the claim service keeps no claim without a session
        tapCard("Warranty claim form");
        host.type("field_edit_text", "W359900001");
        host.menu("saveTarget");
        assertNotNull(host.describe(), host.await("HTTP 401 Unauthorized", 5000));
        assertNull("not 'Claim Saved'", ShadowToast.getTextOfLatestToast());
        host.back();
        host.tap("Save"); // leaving asks to save first; the failed save keeps the form
        host.settle(3000);
        assertTrue(host.describe(), host.current() instanceof ClaimsFragmentActivity && host.shows("W359900001"));
    }

    @Test
    public void job36_myClaimsListsTheUsersClaims() throws Exception {
        openCard("My claims");
        assertNotNull(host.describe(), host.await("Palm Cooling", 5000));
        assertTrue(host.describe(), host.shows("SB-700101"));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void job37_aTransferCodeImportsItsClaim() throws Exception {
        openCard("My claims");
        assertNotNull(host.describe(), host.await("Palm Cooling", 5000));
        assertFalse("another user's claim", host.shows("SB-700202"));
        tapCard("Import a claim");
        host.type("id_search_edittext", "TRX-0000");
        host.tap("btnSearch");
        assertNotNull(host.describe(), host.await("No claim has this transfer code.", 5000));
        host.type("id_search_edittext", "TRX-4821");
        host.tap("btnSearch");
        assertNotNull(host.describe(), host.await("W340000077", 5000));
        tapCard("My claims");
        assertNotNull(host.describe(), host.await("Claim number SB-700202", 5000));
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void job38_claimServiceCredentialsAreCheckedAndKeptEncrypted() throws Exception {
        openCard("Claim service account");
        benchLogin("wrong-pass");
        assertNotNull(host.describe(), host.await("Login failed", 5000));
        benchLogin("bench-pass");
        assertNotNull(host.describe(), host.await("logged_in_info", 5000));
        String stored = new Gson().toJson(KoinJavaComponent.get(PreferencesStore.class).getServiceBenchCredentials(host.app()));
        assertTrue(stored, stored.contains("SB100"));
        assertFalse(stored, stored.contains("bench-pass") || stored.contains("sb-token-100"));
        assertEquals("Logout", ((android.widget.TextView) host.find("submit_button")).getText().toString());
    }
}
