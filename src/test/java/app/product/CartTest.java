package app.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.auth.Phone;
import app.start.AppCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 14: the details' add-to-cart and the results' offer put the product into the server's cart; a guest is sent to the hosted sign-in instead. */
public class CartTest extends AppCase {

    @Test
    public void aGuestIsSentToSignIn() {
        Phone.install(host.app());
        host.onboard("33432");
        ProductDetailsTest.openMotor(host);
        host.tap("add_to_cart_button");
        assertTrue(host.describe(), host.outside.get(host.outside.size() - 1).getData().getPath().endsWith("/authorize")); // the hosted login page
        assertNull(server().store.find("product_cart", "item_id", "100100"));
    }

    @Test
    public void signedInTheProductGoesIntoTheServersCart() throws Exception {
        Phone.signInPat(host, "North");
        host.launch(); // Pat opens the app again, signed in
        ProductSearchTest.search(host, "condenser motor");
        host.tap("Add to cart"); // the results' add-to-cart offer a customer with e-commerce gets: yes
        host.settle(3000);
        assertEquals(host.app().getString(com.es.CEdev.R.string.inventory_added_to_orders_success_message), ShadowToast.getTextOfLatestToast());
        assertNotNull(host.describe(), host.await("$129.50", 8000)); // the results show the customer's prices
        host.tap("Condenser Fan Motor 1/4 HP");
        assertNotNull(host.describe(), host.await("1/4 HP 1075 RPM condenser fan motor", 8000));
        assertFalse("my branch is in the region picked", host.shows(host.app().getString(com.es.CEdev.R.string.no_carrier_branch_message)));
        host.tap("add_to_cart_button");
        assertEquals(host.describe(), 2, server().store.find("product_cart", "item_id", "100100").get("quantity").getAsInt());
    }
}
