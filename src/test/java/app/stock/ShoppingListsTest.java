package app.stock;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.selveno.presentation.activity.TruckShoppingListToBePickedActivity;

import org.junit.Test;

/** Job 24: a truck's open request is listed under its requests and opens for picking with its lines. */
public class ShoppingListsTest extends StockCase {

    @Test
    public void anOpenRequestOpensForPicking() {
        openStockPage();
        host.tap("Truck 12");
        host.tap(host.app().getString(com.es.CEdev.R.string.truckRequestsTab));
        host.settle(1000);
        host.tap("shoppingItemContainer");
        assertTrue(host.describe(), host.current() instanceof TruckShoppingListToBePickedActivity);
        assertNotNull(host.describe(), host.await("Run capacitor 45/5", 5000));
    }
}
