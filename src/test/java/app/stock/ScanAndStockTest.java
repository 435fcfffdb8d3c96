package app.stock;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.selveno.presentation.activity.ScanAndStockFragmentActivity;

import org.junit.Test;

/** Job 20: a stocking list opens in scan-and-stock with the list's items. */
public class ScanAndStockTest extends StockCase {

    @Test
    public void aStockingListOpensWithItsItems() {
        openStockPage();
        host.tap("Shop shelf");
        assertTrue(host.describe(), host.current() instanceof ScanAndStockFragmentActivity);
        assertNotNull(host.describe(), host.await("Copper elbow 1/2 in", 5000));
    }
}
