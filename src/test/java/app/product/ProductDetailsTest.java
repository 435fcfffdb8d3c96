/*
 * Checks product details, specifications, documents, callouts, the efficiency form and branch
 * stock by driving the app from a search to a product screen. openMotor is the shared path, and
 * other tests use it to reach the same motor. The callout test edits the server's stored product
 * record before the app loads it, so the edit has to happen before onboarding and searching, and a
 * finally block undoes it.
 */
package app.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.es.CEdev.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lornelix.presentation.activity.ProductDetailsFragmentActivity;
import com.selveno.presentation.activity.AhriFragmentActivity;

import org.junit.Test;

import app.start.AppCase;
import app.start.AppHost;

/** Product details (job 12) and the stock at nearby branches (job 13). */
public class ProductDetailsTest extends AppCase {

    /** Searches from Home and opens the 1/4 HP motor's details. */
    static void openMotor(AppHost host) {
        ProductSearchTest.search(host, "condenser motor");
        host.tap("Condenser Fan Motor 1/4 HP");
        // Fails at once if the tap opened some other screen, before waiting up to 8000 ms for the
        // description.
        assertTrue(host.describe(), host.current() instanceof ProductDetailsFragmentActivity);
        assertNotNull(host.describe(), host.await("1/4 HP 1075 RPM condenser fan motor", 8000));
    }

    @Test
    public void aResultShowsItsDetailsSpecificationsAndDocuments() {
        host.onboard("33432");
        openMotor(host);
        // The capacitor appears here as the row of a product associated with the motor, and its
        // part number is checked next.
        assertNotNull(host.describe(), host.await("Run Capacitor 45/5 MFD", 8000)); // the associated product's row
        assertTrue(host.describe(), host.shows("CAP-4505"));
        host.tap("Specifications");
        assertNotNull(host.describe(), host.await("1075 RPM", 8000));
        host.back();
        host.tap("Documents");
        host.tap("Installation");
        assertNotNull(host.describe(), host.await("Motor installation guide", 8000));
    }

    /** A product with six callouts shows each of them (the third slot stays empty). */
    @Test
    public void aProductShowsEachOfItsSixCallouts() {
        // find returns the store's own record, so adding call_outs to it changes what the server
        // sends for this product.
        JsonObject motor = server().store.find("products", "product_id", "P100");
        JsonArray callouts = new JsonArray();
        for (int i = 1; i <= 6; i++) {
            JsonObject callout = new JsonObject();
            callout.addProperty("text", "Callout " + i);
            callout.addProperty("color", "#336699");
            callouts.add(callout);
        }
        // Six callouts, numbered 1 to 6 with one colour, are attached before the app first loads
        // the product.
        motor.add("call_outs", callouts);
        try {
            host.onboard("33432");
            openMotor(host);
            for (int i = 1; i <= 6; i++) {
                assertTrue(host.describe(), host.shows("Callout " + i));
            }
        } finally {
            // Runs even when an assertion fails, taking the added array off the record again.
            motor.remove("call_outs");
        }
    }

    /** An outdoor unit's efficiency row opens its form, whose Apply lists the matching AHRI systems (job 15). */
    @Test
    public void anOutdoorUnitsEfficiencyFormListsItsSystems() {
        host.onboard("33432");
        ProductSearchTest.search(host, "RA1436");
        host.tap("Achiever 14 SEER air conditioner, 3 ton");
        assertNotNull(host.describe(), host.await("efficiency_layout", 8000));
        host.tap("efficiency_layout");
        assertNotNull(host.describe(), host.find(host.app().getString(R.string.ahri_efficiency_btu_text)));
        // Picks the heating-output range, and the Apply below must carry its lower bound into the
        // search filters.
        host.pick("spinner#2", "80,000 - 100,000 BTU");
        host.tap("Apply");
        assertTrue(host.describe(), host.current() instanceof AhriFragmentActivity);
        assertNotNull(host.describe(), host.await("System 201234567", 8000));
        // the picked heating output is sent as the heating output range
        java.util.Map<String, Object> filters = org.koin.java.KoinJavaComponent.get(app.controller.SearchController.class).filters;
        // For the range 80,000 - 100,000 BTU the minimum is sent as 80. String.valueOf compares
        // the stored value as text, so it must print exactly as 80.
        assertEquals(filters.toString(), "80", String.valueOf(filters.get("output_heating_capacity_min")));
    }

    @Test
    public void nearbyBranchesShowTheirStock() {
        host.onboard("33432"); // home branch Boca Raton North
        openMotor(host);
        host.tap("stock_level_text");
        assertNotNull(host.describe(), host.await("Fort Lauderdale", 8000));
        // Only checks that the text 12 appears somewhere on the stock screen once the branch list
        // has loaded.
        assertTrue(host.describe(), host.shows("12"));
    }
}
