/*
 * Drives product search from the home screen through results, suggestions, filters and barcode
 * scanning, and checks which product names are shown. search and find are shared with other tests:
 * search opens the search screen from Home, and find types and submits there, then polls until the
 * results screen is in front. Each test onboards with a ZIP code before searching.
 */
package app.product;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.selveno.presentation.activity.SearchActivity;
import com.selveno.presentation.activity.SearchResultsActivity;
import com.selveno.presentation.productSearch.ProductFiltersActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.selveno.presentation.activity.ScannerActivity;

import java.lang.reflect.Field;

import org.junit.Test;

import app.start.AppCase;
import app.start.AppHost;

/** Product search from Home's search bar (job 10) and its filters (job 11), against the server's products. */
public class ProductSearchTest extends AppCase {

    /** Types [text] in Home's search bar and submits it. */
    public static void search(AppHost host, String text) {
        // Tapping Home's search bar opens the search screen, which find requires.
        host.tap("search_container");
        find(host, text);
    }

    /** Types [text] in the search screen in front and submits it. */
    static void find(AppHost host, String text) {
        // Requires the search screen to be in front, so a caller that has not opened it fails here
        // instead of typing into the wrong view.
        assertTrue(host.describe(), host.current() instanceof SearchActivity);
        host.type("search_src_text", text);
        host.submit("search_src_text");
        // Polls in 200 ms steps, at most 40 times (8000 ms), and stops early once the results
        // screen is in front. It asserts nothing, so a search that never leaves the search screen
        // just uses up the wait, and the no-match test relies on this.
        for (int waited = 0; waited < 8000 && !(host.current() instanceof SearchResultsActivity); waited += 200) {
            host.settle(200);
        }
    }

    @Test
    public void homeSearchBarFindsProductsByText() {
        host.onboard("33432"); // home branch Boca Raton North
        search(host, "condenser motor");
        assertNotNull(host.describe(), host.await("Condenser Fan Motor 1/4 HP", 8000));
        assertTrue(host.shows("Condenser Fan Motor 1/3 HP"));
        // The capacitor does not match the text, so it must be absent from the results.
        assertFalse(host.shows("Run Capacitor 45/5 MFD"));
    }

    @Test
    public void typingSuggestsProductsAndASuggestionOpensIt() {
        host.onboard("33432");
        host.tap("search_container");
        host.type("search_src_text", "condenser");
        // Typing without submitting must bring up suggestions, and tapping one goes straight to
        // that product's details.
        assertNotNull(host.describe(), host.await("Condenser Fan Motor 1/3 HP", 8000));
        host.tap("Condenser Fan Motor 1/4 HP");
        assertNotNull(host.describe(), host.await("1/4 HP 1075 RPM condenser fan motor", 8000));
    }

    @Test
    public void aSearchWithNoMatchShowsTheEmptyMessage() {
        host.onboard("33432"); // home branch Boca Raton North
        search(host, "flux capacitor");
        // With no match the app stays on the search screen and shows the quoted query in its empty
        // message.
        assertTrue(host.describe(), host.current() instanceof SearchActivity);
        assertTrue(host.describe(), host.shows("No results for \"flux capacitor\""));
    }

    @Test
    public void aBrandFilterKeepsThatBrandsProducts() {
        host.onboard("33432"); // home branch Boca Raton North
        search(host, "condenser motor");
        assertNotNull(host.describe(), host.await("Condenser Fan Motor 1/3 HP", 8000));
        // what the search screen's Filter action starts (SearchActivity.openFilters)
        host.start(ProductFiltersActivity.Companion.createIntent(host.app()));
        // The filters screen is started by intent, so this only confirms it is in front before
        // picking the brand.
        assertTrue(host.describe(), host.current() instanceof ProductFiltersActivity);
        host.tap("Brand");
        host.tap("Acme");
        host.tap("Apply");
        // the filtered search answers after the screen has closed, so the results change a moment later
        for (int waited = 0; waited < 8000 && (!(host.current() instanceof SearchResultsActivity)
                || host.shows("Condenser Fan Motor 1/3 HP")); waited += 200) {
            // Waits until the results screen is in front and the 1/3 HP motor is gone, up to 8000
            // ms, so the assertions below see the filtered list and not the old one.
            host.settle(200);
        }
        assertNotNull(host.describe(), host.await("Condenser Fan Motor 1/4 HP", 8000));
        assertFalse(host.describe(), host.shows("Condenser Fan Motor 1/3 HP"));
    }

    @Test
    public void aScannedBarcodeFindsItsProduct() throws Exception {
        host.onboard("33432");
        // Camera permission is granted first, because the scanner button must open the scanner
        // screen, which is asserted next.
        org.robolectric.Shadows.shadowOf(host.app()).grantPermissions(android.Manifest.permission.CAMERA);
        host.tap("search_button");
        assertTrue(host.describe(), host.current() instanceof ScannerActivity);
        // the camera's decoder hands the code to the scanner's callback
        DecoratedBarcodeView scanner = host.current().findViewById(com.es.CEdev.R.id.gn);
        // Reads BarcodeView's private callback field, the listener the scanner registered, so a
        // decoded CODE_128 result can be delivered as the camera would.
        Field callback = BarcodeView.class.getDeclaredField("callback");
        callback.setAccessible(true);
        ((BarcodeCallback) callback.get(scanner.getBarcodeView()))
                .barcodeResult(new BarcodeResult(new Result("]C1RPC-3625", null, null, BarcodeFormat.CODE_128), null));
        host.settle();
        // The scanned code must find only the 1/3 HP motor, not the 1/4 HP one.
        assertNotNull(host.describe(), host.await("Condenser Fan Motor 1/3 HP", 8000));
        assertFalse(host.shows("Condenser Fan Motor 1/4 HP"));
    }
}
