package app.dalratro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.es.CEdev.R;
import com.google.gson.JsonParser;
import com.selveno.presentation.activity.ExpressOrderDetailsActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import app.auth.Phone;
import app.branch.Device;
import app.start.AppCase;

/** Job 33: the home page's pickup card follows a check-in (queue status, parking spot, QR code, cancel); the code's own dialogs stop a check-in. */
@Config(qualifiers = "h2000dp")
public class PickupStatusTest extends AppCase {

    /** The signed-in customer's home page loads anew, with the pickup card. */
    private void signIn() throws Exception {
        Phone.install(host.app());
        Phone.signIn(host, "pat.fields@example.com", "Cooling#2024");
        host.tap("South");
    }

    @Test
    public void theHomeCardFollowsACheckInUntilItIsReadyForLoading() throws Exception {
        host.onboard("33432"); // home branch Boca Raton North
        Device.at(host.app(), 26.3968, -80.105); // at the branch's dock
        server().store.array("dalratro_checkins").add(JsonParser.parseString("{checkin_id: 901, ticket_number: 'T901', branch_id: '1001',"
                + " customer_unique_id: 'pat.fields@example.com', order_id: 'W3001', vehicle_type: '', vehicle_location: '',"
                + " checked_in_time: '2026-12-15T07:30:00', position_in_queue: 2, at_branch: true}"));
        signIn();
        host.await("Job J-12", 8000);
        assertTrue(host.describe(), host.shows("You are 1st in line"));

        host.tap("dalratro_vehicle_location_button");
        host.type("dalratro_vehicle_location_vehicle_location_edit_text", "Spot 4");
        host.tap("dalratro_vehicle_location_update_button");
        assertEquals("Spot 4", server().store.find("dalratro_checkins", "checkin_id", "901").get("vehicle_location").getAsString());
        host.back();
        // the card asks again and the server has moved the queue: ready for loading
        host.tap("dalratro_status_order_ready_qr_code");
        assertTrue(host.describe(), host.shows("Ticket T901"));
        host.back();
        // the card's options open the checked-in order's details
        host.tap("dalratro_status_options_button");
        host.tap("View PO PO-810");
        assertTrue(host.describe(), host.current() instanceof ExpressOrderDetailsActivity && host.shows("Smith Residence"));
        host.back();
        // cancel from the card's options: the stand-in ends the check-in
        host.tap("dalratro_status_options_button");
        host.tap("btnCancelDalratro");
        host.tap("btnNotHighlightedAction");
        assertNull(server().store.array("dalratro_checkins").toString(), server().store.find("dalratro_checkins", "checkin_id", "901"));
    }

    @Test
    public void withLocationOffOrFarFromTheBranchTheCheckInStopsAtTheCodesDialog() throws Exception {
        host.onboard("33432");
        signIn();
        host.tap("retry_button");
        assertTrue(host.describe(), host.shows(host.app().getString(R.string.dalratro_pickup_dialog_location_enable_now)));
        // the check-in's own permission step: after Allow it goes on to the range check (the ZIP's place is miles from the branch)
        host.tap("btnHighlightedAction");
        host.allow();
        assertTrue(host.describe(), host.shows(host.app().getString(R.string.dalratro_pickup_dialog_out_of_range_highlighted)));
        host.back();

        Device.at(host.app(), 25.7617, -80.1918); // Miami, far from every branch
        host.tap("retry_button");
        assertTrue(host.describe(), host.shows(host.app().getString(R.string.dalratro_pickup_dialog_out_of_range_highlighted)));
    }
}
