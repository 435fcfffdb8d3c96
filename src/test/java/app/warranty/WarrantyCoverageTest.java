package app.warranty;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dallaria.presentation.activity.WarrantyFragmentActivity;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;

import app.start.AppCase;
import app.ui.nav.NavigationActions;

/** Job 34: the warranty lookup looks a serial number up at the warranty service; an unknown number is not found. */
public class WarrantyCoverageTest extends AppCase {

    private void openLookup() {
        host.launch();
        // As the warranty page's lookup card opens it (GenericLayoutAdapter, card 114).
        Intent intent = KoinJavaComponent.get(NavigationActions.class).intentToInventory(host.app());
        host.start(intent.putExtra("currentFragment", "entitlementSearch"));
        assertTrue(host.describe(), host.current() instanceof WarrantyFragmentActivity);
    }

    @Test
    public void anUnknownSerialNumberIsNotFound() {
        openLookup();
        host.type("searchInput", "X999");
        host.tap("searchButton");
        assertNotNull(host.describe(), host.await("Error Not Found", 5000));
    }
}
