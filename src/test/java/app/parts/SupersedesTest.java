package app.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.robolectric.annotation.Config;

import app.product.ProductSearchTest;
import app.start.AppCase;

/** Job 16: a superseded part in a parts list or on its details opens its supersedes chain (the newer and older parts). */
@Config(qualifiers = "h2000dp")
public class SupersedesTest extends AppCase {

    @Test
    public void aSupersededPartShowsItsChain() {
        PartsListTest.openCriticalItems(host);
        PartsListTest.openPart(host, "Run capacitor 45/5 MFD");
        assertEquals(host.describe(), "com.lornelix.presentation.activity.ProductDetailsFragmentActivity", host.current().getClass().getName());
        host.tap("Continue shopping"); // the offer to add the newest part to the cart
        assertNotNull(host.describe(), host.await("43-25136-12", 5000));
        assertNotNull(host.describe(), host.find("43-25136-01"));
    }

    /** A superseded part found by search offers its chain on its details page. */
    @Test
    public void aSupersededPartsDetailsOfferItsChain() {
        host.onboard("33432");
        ProductSearchTest.search(host, "43-25136-02");
        host.tap("Run capacitor 45/5 MFD");
        host.tap("Supersedes"); // the details' supersedes option
        host.tap("Continue shopping");
        assertNotNull(host.describe(), host.await("43-25136-01", 5000));
    }
}
