package app.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.selveno.presentation.activity.ScannerActivity;
import com.selveno.presentation.activity.TruckListActivity;
import com.selveno.presentation.activity.TruckListForPendingJobActivity;

import org.junit.Test;

/** Jobs 21 and 23: a truck list opens on its usage, whose pending job opens with the job's lines. */
public class TruckListTest extends StockCase {

    @Test
    public void theTruckListShowsItsPendingJobWhichOpensWithItsLines() {
        openStockPage();
        host.tap("Truck 12");
        assertTrue(host.describe(), host.current() instanceof TruckListActivity);
        assertNotNull(host.describe(), host.await("Monday service calls", 5000));
        host.tap("Monday service calls");
        assertTrue(host.describe(), host.current() instanceof TruckListForPendingJobActivity);
        assertNotNull(host.describe(), host.await("Foil tape roll", 5000));
    }

    /** After a typed number the camera button opens the scanner; the typed line survives the scan and is submitted; the job opens again. */
    @Test
    public void aPendingJobScannedAndSubmittedOpensAgain() throws ReflectiveOperationException {
        openStockPage();
        host.tap("Truck 12");
        host.await("Monday service calls", 5000);
        host.tap("Monday service calls");
        host.await("Foil tape roll", 5000);
        host.type("scan_list_number_input", "r410-25"); // a list item the job has no line for yet
        host.submit("scan_list_number_input");
        host.tap("scan_list_scan_button");
        assertTrue(host.describe(), host.current() instanceof ScannerActivity);
        host.scan("CAP-45");
        host.tap("Save");
        host.back();
        host.await("Submit job", 5000);
        java.util.List<String> texts = host.texts();
        assertEquals(host.describe(), "Qty: 1", texts.get(texts.indexOf("R410-25") + 2)); // the typed line survives the scan
        host.tap("Submit job");
        assertTrue(server().store.array("stock_jobs").toString(), server().store.array("stock_jobs").toString().contains("\"list_item_id\":22,\"qty\":1}"));
        assertTrue(host.describe(), host.current() instanceof TruckListActivity);
        host.tap("Monday service calls");
        assertTrue(host.describe(), host.current() instanceof TruckListForPendingJobActivity);
        assertNotNull(host.describe(), host.await("Foil tape roll", 5000));
    }
}
