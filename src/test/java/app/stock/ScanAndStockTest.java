package app.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selveno.presentation.activity.ScanAndStockFragmentActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import app.auth.Phone;

/** Job 20: a stocking list opens in scan-and-stock; a typed item's count is kept through a restart and its order submitted. */
public class ScanAndStockTest extends StockCase {

    @Test
    @Config(qualifiers = "h2000dp")
    public void aTypedCountIsKeptThroughARestartAndItsOrderSubmitted() {
        openStockPage();
        host.tap("Shop shelf");
        assertTrue(host.describe(), host.current() instanceof ScanAndStockFragmentActivity);
        assertNotNull(host.describe(), host.await("Copper elbow 1/2 in", 5000));
        host.type("scan_list_number_input", "CU-075");
        host.submit("scan_list_number_input");
        host.type("tv_item_scan_count", "7");
        host.tap("Save"); // saving leaves the scan screen (its only fragment) for the stock page
        host.tap("Shop shelf");
        assertNotNull(host.describe(), host.await(host.app().getString(com.es.CEdev.R.string.scan_list_count_qty, "7", "5"), 5000));
        JsonArray requests = server().store.array("stock_requests");
        int before = requests.size();
        host.tap("Submit order");
        host.tap("selectAllButton");
        host.settle(1000);
        assertEquals(host.describe(), before + 1, requests.size());
        JsonObject line = requests.get(before).getAsJsonObject().getAsJsonArray("lines").get(0).getAsJsonObject();
        assertEquals("CU-075", line.get("product_num").getAsString());
        assertEquals(5, line.get("qty").getAsInt());
    }

    /** Signed in, the items are priced: the order summary's supplier total adds the supplier's lines (the count the other test types). */
    @Test
    @Config(qualifiers = "h2000dp")
    public void aSignedInOrderSummaryTotalsTheSuppliersLines() throws Exception {
        Phone.signInPat(host, "North");
        host.open("LaunchGM://stock");
        host.tap("Shop shelf");
        host.type("scan_list_number_input", "CU-075");
        host.submit("scan_list_number_input");
        host.type("tv_item_scan_count", "7"); // orders 5 at $3.00
        host.tap("Save");
        host.tap("Shop shelf");
        host.tap("Submit order");
        host.settle(1000);
        assertEquals(host.describe(), "$15.00", ((TextView) host.find("summary_price")).getText().toString());
    }
}
