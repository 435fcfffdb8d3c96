package app.stock;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
}
