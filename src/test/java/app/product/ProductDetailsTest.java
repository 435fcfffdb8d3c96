package app.product;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lornelix.presentation.activity.ProductDetailsFragmentActivity;

import org.junit.Test;

import app.start.AppCase;

/** Job 12: a search result opens its details, and the details their specifications. */
public class ProductDetailsTest extends AppCase {

    @Test
    public void aResultShowsItsDetailsAndSpecifications() {
        host.onboard("33432");
        ProductSearchTest.search(host, "condenser motor");
        assertNotNull(host.describe(), host.await("Condenser Fan Motor 1/4 HP", 8000));
        host.tap("Condenser Fan Motor 1/4 HP");
        assertTrue(host.describe(), host.current() instanceof ProductDetailsFragmentActivity);
        assertNotNull(host.describe(), host.await("1/4 HP 1075 RPM condenser fan motor", 8000));
        host.tap("Specifications");
        assertNotNull(host.describe(), host.await("1075 RPM", 8000));
    }
}
