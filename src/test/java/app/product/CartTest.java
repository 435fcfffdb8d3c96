package app.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import app.start.AppCase;

import org.junit.Test;

/** Job 14: a guest who taps the details' add-to-cart is sent to sign in, and nothing goes into the server's cart. */
public class CartTest extends AppCase {

    @Test
    public void aGuestIsSentToSignIn() {
        host.onboard("33432");
        ProductSearchTest.search(host, "condenser motor");
        host.tap("Condenser Fan Motor 1/4 HP");
        assertNotNull(host.describe(), host.await("1/4 HP 1075 RPM condenser fan motor", 8000));
        host.tap("add_to_cart_button");
        assertEquals(host.describe(), "AuthenticationPageActivity", host.current().getClass().getSimpleName());
        assertNull(server().store.find("product_cart", "item_id", "100100"));
    }
}
