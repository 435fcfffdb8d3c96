/*
 * Drives the invoice and order payment screens end to end against the test server that AppCase
 * provides. Each test opens a screen through the same intents or use cases the app uses, gives it
 * input, and then reads the server's stored records to check what was sent. The invoice tests
 * reach the scanner through openPaymentsSection and then pass it a decoded code with scan. That
 * order matters: scan waits for the scanner view, so that view has to be on screen first.
 */
package app.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.junit.Before;
import org.junit.Test;
import org.koin.java.KoinJavaComponent;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import app.auth.Phone;
import app.model.enums.AppSection;
import app.payment2.CreateQrPaymentRequestModel;
import app.start.AppCase;
import app.ui.nav.ListItemBinder;
import app.usecase.RequestStringUseCase;

/**
 * Jobs 42 and 43: pay an invoice by scanning its QR code (a guest's receipt e-mail checked first), pay for an order. PaymentNavigator.isAvailable()
 * is false, so no screen offers these; the tests open them where the code does when it is available.
 */
public class QrPaymentTest extends AppCase {

    @Before
    public void keyStore() {
        // Runs before each test, so every test starts after this key store setup.
        Phone.installKeyStore();
    }

    @Test
    public void scannedInvoiceShowsItsAmountAndOpensTheHostedForm() throws Exception {
        host.launch();
        openPaymentsSection();
        host.tap("Scan the QR code on an invoice to pay it");
        // The text goes in unchanged as the contents of a QR_CODE result, exactly as the decoder
        // would report it.
        scan("QR1,CA,1042,K7Q2ZP");

        assertTrue(host.describe(), host.shows("Total: $1249.50"));
        host.type("emailInput", "pat..fields@example.com"); // the field lets it by, the server's check refuses it
        host.tap("submitButton");
        assertEquals(host.describe(), "Invalid email address", String.valueOf(((EditText) host.find("emailInput")).getError()));
        host.type("emailInput", "pat.fields@example.com");
        host.tap("submitButton");

        // The newest hosted page is the last array entry, so this reads the page created by the
        // second, accepted submit.
        JsonArray pages = server().store.array("payments_hosted_pages");
        JsonObject page = pages.get(pages.size() - 1).getAsJsonObject();
        // compareTo is used rather than equals because BigDecimal.equals also compares scale:
        // 1249.50 and a stored 1249.5 compare as 0 but are not equal.
        assertEquals(0, new BigDecimal("1249.50").compareTo(page.get("amount").getAsBigDecimal()));
        assertEquals("pat.fields@example.com", page.get("email").getAsString()); // the receipt's address
        assertEquals("S1000234", page.get("invoice_number").getAsString()); // the code's one order, named once
        // Waits up to 5000 ms for the hosted form's WebView to appear.
        WebView form = (WebView) host.await("webView", 5000);
        assertNotNull(host.describe(), form);
        // The form is loaded as base64 data, and decoding the shadow's last loaded data as UTF-8
        // gives the HTML, which must carry the page's token as a field value.
        String html = new String(Base64.decode(shadowOf(form).getLastLoadData().data, Base64.DEFAULT), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("value=\"" + page.get("token").getAsString() + "\""));
    }

    @Test
    public void malformedCodeGetsTheScannersMessage() throws Exception {
        host.launch();
        openPaymentsSection();
        host.tap("Scan the QR code on an invoice to pay it");
        // A URL instead of a comma-separated payment code must be refused on the scanner screen
        // itself.
        scan("https://example.com/not-an-invoice");

        assertTrue(host.describe(), host.shows("This QR code is not a payment code"));
    }

    @Test
    public void payingAnOrderOpensItsSummaryAndCancellingDeletesTheQrPayment() {
        host.onboard("33432"); // home branch Boca Raton North
        // As ExpressOrderDetailsFragment.requestOrderEmail does for the order shown.
        String link = KoinJavaComponent.get(RequestStringUseCase.class).fetchString(
                new CreateQrPaymentRequestModel("1", "1001", Collections.singletonList("W1003"), "")).blockingGet();
        // The link returned by the request is opened as a URL intent, the way the order screen
        // opens it.
        host.start(KoinJavaComponent.get(ListItemBinder.class).createUrlIntent(link));

        assertTrue(host.describe(), host.shows("Total: $182.40"));
        host.back();
        host.settle();
        // The third comma-separated field of the link is the id of the payments_qr record, and
        // leaving the summary with back must mark that record deleted.
        assertTrue(server().store.find("payments_qr", "id", link.split(",")[2]).get("deleted").getAsBoolean());
    }


    /** As ToolsGridHolder.openSection(QR_PAYMENTS) opens the section. */
    private void openPaymentsSection() {
        Intent intent = KoinJavaComponent.get(ListItemBinder.class).createSettingsIntent();
        Bundle bundle = new Bundle();
        // The section is chosen by the AppSection value under landingTypeKey, inside a nested
        // bundle that goes into the intent as bundleKey.
        bundle.putSerializable("landingTypeKey", AppSection.QR_PAYMENTS);
        intent.putExtra("bundleKey", bundle);
        host.start(intent);
    }

    /** Hands the code to the scanner's callback as the camera's decoder would. */
    private void scan(String text) throws Exception {
        DecoratedBarcodeView scanner = (DecoratedBarcodeView) host.await("barcodeScanner", 5000);
        // BarcodeView keeps the listener registered when decoding began in a private field named
        // callback. Reading that field by reflection lets the test deliver a result the way the
        // camera's decoder does, with no camera.
        Field callback = BarcodeView.class.getDeclaredField("callback");
        callback.setAccessible(true);
        ((BarcodeCallback) callback.get(scanner.getBarcodeView()))
                .barcodeResult(new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null));
        // Lets the app handle the result before the caller checks the screen.
        host.settle();
        host.screen();
    }
}
