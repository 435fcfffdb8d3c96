package app.warranty;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dallaria.presentation.activity.WarrantyFragmentActivity;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;

import app.start.AppCase;
import app.ui.nav.NavigationActions;

/** Job 34 (and the start of 39): the warranty page's lookup card finds a unit's coverage by serial number; claims only while covered. */
public class WarrantyCoverageTest extends AppCase {

    private void openLookup() {
        host.launch();
        // As the warranty page's lookup card opens it (GenericLayoutAdapter, card 114).
        Intent intent = KoinJavaComponent.get(NavigationActions.class).intentToInventory(host.app());
        host.start(intent.putExtra("currentFragment", "entitlementSearch"));
        assertTrue(host.describe(), host.current() instanceof WarrantyFragmentActivity);
    }

    @Test
    public void aSerialNumberShowsTheUnitAndItsCoverage() {
        openLookup();
        host.type("searchInput", "W351912345");
        host.tap("searchButton");
        assertNotNull(host.describe(), host.await("Standard parts", 5000));
        assertTrue(host.describe(), host.shows("RA1636AJ1NA"));
        // Job 39 starts here: a covered unit offers a claim, which asks a signed-out user to sign in.
        host.tap("button_claimSubmission");
        assertNotNull(host.describe(), host.await("Sign in to submit a warranty claim.", 5000));
    }

    @Test
    public void aUnitWhoseCoverageExpiredOffersNoClaim() {
        openLookup();
        host.type("searchInput", "W340000077");
        host.tap("searchButton");
        assertNotNull(host.describe(), host.await("Coverage for this unit has expired.", 5000));
        assertNull(host.describe(), host.find("button_claimSubmission"));
    }

    @Test
    public void anUnknownSerialNumberIsNotFound() {
        openLookup();
        host.type("searchInput", "X999");
        host.tap("searchButton");
        assertNotNull(host.describe(), host.await("Error Not Found", 5000));
    }
}
