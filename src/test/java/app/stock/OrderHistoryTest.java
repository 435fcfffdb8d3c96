/*
 * Walks from the stock page into a list's order history and then its completed order, checking
 * each screen's activity and that the shipped air filter line appears.
 */
package app.stock;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.selveno.presentation.activity.StockOrderHistoryDetailActivity;
import com.selveno.presentation.activity.TruckCompletedShoppingListActivity;

import org.junit.Test;

/** Jobs 25 and 24: a stocking list's order history lists its completed order, which opens as filled. */
public class OrderHistoryTest extends StockCase {

    @Test
    public void aListsCompletedOrderOpensWithWhatWasShipped() {
        openStockPage();
        host.tap("item_action_layout");
        assertTrue(host.describe(), host.current() instanceof StockOrderHistoryDetailActivity);
        // Lets the detail screen's loading run for a second so its order row exists before it is
        // tapped.
        host.settle(1000);
        host.tap("shoppingItemContainer");
        assertTrue(host.describe(), host.current() instanceof TruckCompletedShoppingListActivity);
        assertNotNull(host.describe(), host.await("Air filter 16x20", 5000));
    }
}
