/*
 * Opens the claims dashboard directly by intent and checks what it shows signed out and signed in.
 * A signed-in run checks the account's claims, then drives the toolbar's filter dialog through its
 * status spinner and date picker and polls until the list narrows. The last test opens a claim,
 * cancels it, and reads the cancelled status back from the server's store.
 */
package app.warranty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.es.CEdev.R;
import com.dallaria.presentation.landingPages.RheemClaimsDashboardLandingPageActivity;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import app.auth.Phone;
import app.model.enums.AppSection;
import app.start.AppCase;

/** Jobs 40 and 41: the claims dashboard lists a signed-in user's claims and its filter narrows them; a claim's details cancel it. */
public class ClaimsDashboardTest extends AppCase {

    /** As ClaimsDashboardViewHolder's action button opens the claims page. */
    private void openDashboard() {
        Bundle bundle = new Bundle();
        // The section and both keys match those StockCase passes to the stock page, here naming
        // the claims section.
        bundle.putSerializable("landingTypeKey", AppSection.RHEEM_CLAIMS);
        host.start(new Intent(host.app(), RheemClaimsDashboardLandingPageActivity.class).putExtra("bundleKey", bundle));
    }

    /** The toolbar's filter: picks status [status] (0: all) and, unless null, the from date, then applies. */
    private void filter(int status, LocalDate from) {
        ((Toolbar) host.current().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menuProfile, 0);
        host.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Waits up to 50 passes of 100 ms for the status spinner to hold at least four entries, so
        // the position picked below exists once its statuses have loaded.
        for (int i = 0; i < 50 && ((Spinner) dialog.findViewById(R.id.uxStatusSpinner)).getCount() < 4; i++) {
            host.settle(100);
        }
        host.settle();
        ((Spinner) dialog.findViewById(R.id.uxStatusSpinner)).setSelection(status);
        host.settle(); // the spinner's listener keeps the status on a later pass of the looper
        if (from != null) {
            host.tap("tvFromDate");
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // DatePicker months count from 0 and LocalDate's from 1, so a month value of 3 is
            // passed as 2.
            picker.updateDate(from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            host.settle();
        }
        dialog.findViewById(R.id.uxApplyButton).performClick();
        host.settle();
    }

    /** True once the reloaded list shows [kept] and not [gone]. */
    private boolean narrowed(String kept, String gone) {
        // Polls up to 50 times 100 ms; on timeout the final check returns false, so the caller's
        // assertion fails with the screen's description.
        for (int i = 0; i < 50 && !(host.shows(kept) && !host.shows(gone)); i++) {
            host.settle(100);
        }
        return host.shows(kept) && !host.shows(gone);
    }

    @Test
    public void signedOutUserIsAskedToSignIn() {
        // Launching without signing in leaves the dashboard no account to list claims for.
        host.launch();
        openDashboard();
        assertNotNull(host.describe(), host.await("Sign in to see your claims.", 5000));
        assertFalse(host.shows("W351912345"));
    }

    @Test
    public void signedInUserSeesTheAccountsClaimsNarrowedByStatusAndDate() throws Exception {
        Phone.signInPat(host, "North");
        openDashboard();
        assertNotNull(host.describe(), host.await("W351912345", 5000));
        assertTrue(host.describe(), host.shows("W352054321")); // paid, 40 days ago
        assertFalse("another account's claim", host.shows("W349900011"));
        filter(2, null); // Paid
        assertTrue(host.describe(), narrowed("W352054321", "W351912345"));
        // Status 0 clears the Paid filter; a from date ten days back keeps the recent claim and
        // drops the paid one from 40 days ago.
        filter(0, LocalDate.now().minusDays(10));
        assertTrue(host.describe(), narrowed("W351912345", "W352054321"));
    }

    @Test
    public void aClaimsDetailsShowItsPartsAndStatusAndCancellingItChangesItAtTheServer() throws Exception {
        Phone.signInPat(host, "North");
        openDashboard();
        host.tap("W351912345");
        assertNotNull(host.describe(), host.await("RA1636AJ1NA", 5000));
        assertTrue(host.describe(), host.shows("SP20141") && host.shows("Submitted"));
        host.tap("creditLink");
        host.tap("Cancel claim");
        assertNotNull(host.describe(), host.await("Cancelled", 5000)); // the dashboard again
        // The claim is found by its unit serial; the last entry in its first item's status list is
        // the newest, which the cancel must have added.
        JsonArray statii = server().store.find("warranty_claims", "unit_serial_number", "W351912345")
                .getAsJsonArray("warranty_items").get(0).getAsJsonObject().getAsJsonArray("warranty_statii");
        assertEquals("Cancelled", statii.get(statii.size() - 1).getAsJsonObject().get("status").getAsString());
        assertTrue(host.describe(), host.current() instanceof RheemClaimsDashboardLandingPageActivity);
    }
}
