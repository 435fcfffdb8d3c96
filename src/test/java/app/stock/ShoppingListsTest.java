package app.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.selveno.domain.models.stock.stockCardList.StockListItem;
import com.selveno.presentation.activity.TruckCompletedShoppingListActivity;
import com.selveno.presentation.activity.TruckManualPickActivity;
import com.selveno.presentation.activity.TruckListActivity;
import com.selveno.presentation.activity.TruckShoppingListToBePickedActivity;

import org.junit.Test;

/** Job 24: a truck's open request opens for picking; picked in full it leaves the requests and opens as completed. */
public class ShoppingListsTest extends StockCase {

    @Test
    public void anOpenRequestIsPickedAndMovesToCompleted() {
        openStockPage();
        host.tap("Truck 12");
        host.tap(host.app().getString(com.es.CEdev.R.string.truckRequestsTab));
        host.settle(1000);
        host.tap("shoppingItemContainer");
        assertTrue(host.describe(), host.current() instanceof TruckShoppingListToBePickedActivity);
        assertNotNull(host.describe(), host.await("Run capacitor 45/5", 5000));
        host.tap("pickSubmitButton"); // the picking form closes its screen
        assertTrue(host.describe(), host.current() instanceof TruckListActivity);
        assertNotNull(host.describe(), host.await("Completed requests", 5000));
        host.tap("shoppingItemContainer");
        assertTrue(host.describe(), host.current() instanceof TruckCompletedShoppingListActivity);
        assertNotNull(host.describe(), host.await("Run capacitor 45/5", 5000));
    }

    /** Job 24: a truck's manual pick list (as its launcher opens it) takes a quantity picked by hand, which the server keeps. */
    @Test
    public void aQuantityPickedByHandIsKept() {
        openStockPage();
        StockListItem truck = new StockListItem();
        truck.id = 2;
        truck.name = "Truck 12";
        truck.type = "T";
        TruckManualPickActivity.start(host.current(), truck);
        host.settle();
        host.tap("Foil tape roll");
        host.type("detailsPurchaseQuantity", "2");
        host.tap("Save");
        assertEquals(host.describe(), 2, server().store.find("stock_list_items", "list_item_id", "21").get("manual_pick_qty").getAsInt());
    }
}
