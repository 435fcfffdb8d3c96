/*
 * Fills the export form twice: an incomplete address must bring up the export-failed message,
 * which is then dismissed, and a full address must add exactly one entry to the server's
 * stock_exports array, holding that address.
 */
package app.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.selveno.presentation.activity.TruckStockListExportActivity;

import org.junit.Test;

/** Job 25: the card's export link e-mails the stocking lists' orders; a bad address gets the export-failed message. */
public class StockExportTest extends StockCase {

    @Test
    public void exportingSendsTheAddressAndTheLists() {
        openStockPage();
        host.tap(host.app().getString(com.es.CEdev.R.string.stock_export_lists));
        assertTrue(host.describe(), host.current() instanceof TruckStockListExportActivity);
        // Counting first keeps the check right when earlier tests already left exports in the
        // store.
        int before = server().store.array("stock_exports").size();
        host.type("input_edit_text", "tech@example");
        host.tap("startDateField");
        // button1 is the date dialog's positive button, so each date field keeps the date the
        // picker opens on.
        host.tap("button1");
        host.tap("endDateField");
        host.tap("button1");
        host.tap("exportButton");
        host.settle(1000);
        assertTrue(host.describe(), host.shows(host.app().getString(com.es.CEdev.R.string.exportFailedMessage)));
        host.tap("md_button_positive");
        host.type("input_edit_text", "tech@example.com");
        host.tap("exportButton");
        host.settle(1000);
        JsonArray exports = server().store.array("stock_exports");
        assertEquals(host.describe(), before + 1, exports.size());
        assertEquals("tech@example.com", exports.get(before).getAsJsonObject().get("email_address").getAsString());
    }
}
