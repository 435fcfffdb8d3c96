/*
 * Checks in for dockside pickup twice, once as a signed-in customer and once as a guest, and reads
 * the resulting check-in from the server's store. Both tests first store the nearest branch as the
 * pickup card would. The signed-in case also goes through the call-branch dialog to the dialer.
 */
package app.dalratro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.dalratro.presentation.activities.DalratroPickupActivity;
import com.dalratro.presentation.activities.DalratroUnauthorizedPickupActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selveno.domain.models.userInfo.Account;
import com.selveno.domain.models.userInfo.CustomerInfoData;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.annotation.Config;

import app.api.response.SessionViewModel;
import app.controller.BranchInformationController;
import app.start.AppCase;

/** Jobs 31 and 32: dockside pickup check-in, signed in (and job 33's call branch) and as a guest. */
@Config(qualifiers = "h2000dp")
public class DocksidePickupTest extends AppCase {

    /** The customer's account as the sign-in leaves it in the session. */
    private void signIn(int accountId, String email) {
        // No server sign-in happens. The session gets the customer info directly, with the one
        // account both listed and selected.
        CustomerInfoData info = new CustomerInfoData();
        info.email = email;
        info.firstName = "Pat";
        info.lastName = "Fields";
        info.hasEcommerceAccount = true;
        Account account = new Account();
        account.id = accountId;
        info.accounts.add(account);
        info.account = account;
        KoinJavaComponent.get(SessionViewModel.class).setCustomerInfo(info);
    }

    /** The branch nearest to the user (Boca Raton North), stored as the pickup card's NearestBranchViewModel stores it. */
    private void atNearestBranch() {
        BranchInformationController branches = KoinJavaComponent.get(BranchInformationController.class);
        // The subscriber stores the first branch found, and an empty result would throw inside it.
        // The 1000 ms settle lets the emission arrive before the activity starts.
        branches.findBranches(26.3968, -80.105, 1).subscribe(found -> branches.storeBranch(found.getBranches().get(0)));
        host.settle(1000);
    }

    private JsonObject lastCheckIn() {
        JsonArray checkIns = server().store.array("dalratro_checkins");
        // Returns the newest check-in, or null when the server holds none.
        return checkIns.size() == 0 ? null : checkIns.get(checkIns.size() - 1).getAsJsonObject();
    }

    @Test
    public void signedInCustomerChecksInAnOrderReadyAtTheHomeBranch() {
        host.onboard("33432"); // home branch Boca Raton North
        signIn(5001, "pat.fields@example.com");
        atNearestBranch();
        host.start(DalratroPickupActivity.Factory.createIntent(host.app()));
        // The activity must first list order W3001 before it is picked.
        host.await("W3001", 5000);
        // call branch: through the code's own dialog, the dialer gets the branch's number
        host.tap("dalratro_notify_missing_order_button");
        // The dialog's highlighted action confirms the call, and the dialer intent is what leaves
        // the app.
        host.tap("btnHighlightedAction");
        assertEquals(Intent.ACTION_DIAL, host.outside.get(host.outside.size() - 1).getAction());
        host.tap("W3001");
        // After the order is selected, the check-in is sent, and the settle lets the server record
        // it.
        host.tap("dalratro_check_in_button");
        host.settle();
        JsonObject checkIn = lastCheckIn();
        assertNotNull(host.describe(), checkIn);
        // The check-in is matched by the order the customer picked.
        assertEquals("W3001", checkIn.get("order_id").getAsString());
    }

    @Test
    public void guestChecksInWithTheOrderNumberTheyWereGiven() {
        host.onboard("33432"); // home branch Boca Raton North
        atNearestBranch();
        // No customer info is set, so this path runs without a session account.
        host.start(DalratroUnauthorizedPickupActivity.Factory.createIntent(host.app()));
        host.await("dalratro_guest_name", 5000);
        host.type("dalratro_guest_name", "Sam Guest");
        host.type("dalratro_guest_company", "Guest Cooling");
        host.type("dalratro_guest_phone", "5615550100");
        host.type("dalratro_guest_email", "sam@example.com");
        // The pickup-order option is chosen before the order-number field is filled.
        host.tap("dalratro_guest_pickup_order");
        host.type("dalratro_guest_order_number", "PO-9");
        host.tap("dalratro_guest_check_in_button");
        host.settle();
        JsonObject checkIn = lastCheckIn();
        assertNotNull(host.describe(), checkIn);
        // The guest typed PO-9, yet the stored check-in names order W3004, so the server resolves
        // the purchase-order number to its order.
        assertEquals("W3004", checkIn.get("order_id").getAsString());
    }
}
