/*
 * Runs the replacement-part claim flow through the app's screens against the test server.
 * searchOrder signs in with a region, opens the serial-number lookup on a covered unit, starts its
 * claim and searches a sales order from the parts tab, and each test goes on from the order's part
 * list. One test claims an order line with a replacement part and checks both the confirmation and
 * the server's stored claims; the other checks the messages for an unknown order and for an
 * already-claimed part. Every wait gives up after 5000 ms and fails with host.describe() as its
 * message.
 */
package app.warranty;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;

import app.auth.Phone;
import app.start.AppCase;
import app.ui.nav.NavigationActions;

/** Job 39: a replacement-part claim started from a coverage record, for the parts of a sales order. */
public class ReplacementClaimTest extends AppCase {

    /** Signed in, the coverage record's claim button, then "From a sales order" on the parts tab; searches [order]. */
    private void searchOrder(String order) throws Exception {
        Phone.signInPat(host, "North");
        // The intent the app builds for its inventory screen, pointed at the serial-number lookup
        // by the currentFragment extra.
        Intent intent = KoinJavaComponent.get(NavigationActions.class).intentToInventory(host.app());
        host.start(intent.putExtra("currentFragment", "entitlementSearch"));
        host.type("searchInput", "W351912345");
        host.tap("searchButton");
        // Waits for the coverage record to load before tapping its claim button.
        assertNotNull(host.describe(), host.await("Standard parts", 5000));
        host.tap("button_claimSubmission");
        assertNotNull(host.describe(), host.await("Parts", 5000));
        host.tap("Parts");
        assertNotNull(host.describe(), host.await("From a sales order", 5000));
        host.tap("From a sales order");
        assertNotNull(host.describe(), host.await("btnSearchOrder", 5000));
        host.type("editText", order);
        host.tap("btnSearchOrder");
    }

    @Test
    public void aClaimForAnOrdersPartIsCreatedAtTheServer() throws Exception {
        searchOrder("SO-50211");
        assertNotNull(host.describe(), host.await("CMP-1136", 5000));
        host.tap("CMP-1136");
        host.tap("eligiblePartsNextButton");
        assertNotNull(host.describe(), host.await("43-17096-02", 5000));
        host.tap("43-17096-02");
        host.tap("warrantyPartsSubmitButton");
        assertNotNull(host.describe(), host.await("Claim submitted for W351912345: VC-80002", 5000));
        // The server's stored order must name the claimed order line; the confirmation text alone
        // would not show that the claim was kept.
        assertTrue(server().store.object("warranty_sales_orders").get("claims").toString().contains("\"item-50211-1\""));
    }

    @Test
    public void anUnknownOrderAndAClaimedPartGetTheirMessages() throws Exception {
        searchOrder("SO-404");
        assertNotNull(host.describe(), host.await("No sales order SO-404 was found.", 5000)); // the by-order search's answer
        // Dismissing the message leaves the same search screen, so the second order is searched
        // without going through searchOrder's sign-in again.
        host.tap("OK");
        host.type("editText", "SO-50211");
        host.tap("btnSearchOrder");
        assertNotNull(host.describe(), host.await("FAN-5521", 5000));
        host.tap("FAN-5521");
        assertNotNull(host.describe(), host.await("This part already has a warranty claim.", 5000));
    }
}
