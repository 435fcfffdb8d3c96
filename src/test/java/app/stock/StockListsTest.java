/*
 * Checks that the stock page shows the shop shelf and the truck list, with the truck's view inside
 * the replenishments container.
 */
package app.stock;

import static org.junit.Assert.assertTrue;

import com.selveno.presentation.activity.landingpage.StockPageActivity;

import org.junit.Test;

/** Job 19: the stock page's card shows the server's lists split by type. */
public class StockListsTest extends StockCase {

    @Test
    public void theStockPageCardShowsTheListsAndTheTruckListAsAReplenishment() {
        openStockPage();
        assertTrue(host.describe(), host.current() instanceof StockPageActivity);
        assertTrue(host.describe(), host.await("Shop shelf", 5000) != null);
        android.view.View truck = host.await("Truck 12", 5000);
        assertTrue(host.describe(), truck != null);
        android.view.View replenishments = host.current().findViewById(com.es.CEdev.R.id.replenishments_container);
        assertTrue("the truck list is listed under replenishments", isWithin(truck, replenishments));
    }

    /**
     * Climbs parents from the view itself, so the group itself counts; the loop ends at the first
     * parent that is not a View, such as the window's root, and then answers false.
     */
    private static boolean isWithin(android.view.View view, android.view.View group) {
        for (Object at = view; at instanceof android.view.View; at = ((android.view.View) at).getParent()) {
            if (at == group) {
                return true;
            }
        }
        return false;
    }
}
