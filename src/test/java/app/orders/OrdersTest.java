package app.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.es.CEdev.customViews.InputText;
import com.selveno.domain.models.orders.ExpressOrder;
import com.selveno.domain.models.userInfo.CustomerInfoData;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;

import app.api.response.SessionViewModel;
import app.start.AppCase;

/** Orders: the Orders landing, a pickup order's QR code, company notification settings. */
public class OrdersTest extends AppCase {

    /** The intent AppNavigator.openExpressOrderDetails builds: the order is fetched by its id. */
    private Intent details(String orderId, boolean podOrder) {
        ExpressOrder order = new ExpressOrder();
        order.orderId = orderId;
        order.podOrder = podOrder;
        Bundle bundle = new Bundle();
        bundle.putParcelable("expressOrderDetailsItem", order);
        bundle.putBoolean("expressOrderMustBeFetched", true);
        return new Intent().setComponent(new ComponentName(host.app(), "com.selveno.presentation.activity.ExpressOrderDetailsActivity"))
                .putExtra("bundleForExpressOrderItem", bundle);
    }

    /** Job 26: the Orders landing (as the tools grid opens it) shows the orders card; a guest's Sign in opens the hosted login page. */
    @Test
    public void ordersLandingAsksAGuestToSignIn() {
        app.auth.Phone.install(host.app());
        host.launch();
        Bundle section = new Bundle();
        section.putSerializable("landingTypeKey", app.model.enums.AppSection.EXPRESS_ORDER);
        host.start(new Intent().setComponent(new ComponentName(host.app(),
                "com.selveno.presentation.activity.landingpage.ExpressOrderActivity")).putExtra("bundleKey", section));
        assertNotNull(host.describe(), host.await("Sign in to see your orders.", 5000));
        host.tap("Sign in");
        assertTrue(host.describe(), host.outside.get(host.outside.size() - 1).getData().getPath().endsWith("/authorize")); // the hosted login page
    }

    @Test
    public void pickupOrderShowsItsQrCode() {
        host.launch();
        host.start(details("W1001", false));
        assertNotNull(host.await("Ready for pickup", 5000));
        assertNotNull(host.find("imageViewQR"));
    }

    /** Job 27: a delivered order's proof of delivery opens in the document viewer. */
    @Test
    public void proofOfDeliveryOpensAsADocument() {
        host.launch();
        host.start(details("W1002", true));
        host.tap("Receipt W1002");
        assertEquals(host.describe(), "com.selveno.presentation.activity.DocumentViewingActivity", host.current().getClass().getName());
        assertEquals("Receipt.pdf", host.current().getIntent().getStringExtra("pdfDocumentName"));
    }

    /** Job 28: the details' review card opens the review form: an empty one is refused, a rating and comment reach the server. */
    @Test
    public void reviewOfAnOrderIsSentToTheServer() {
        host.launch();
        // Orders are a signed-in customer's: the session holds the customer's info.
        CustomerInfoData customer = new CustomerInfoData();
        customer.email = "tech@example.com";
        KoinJavaComponent.get(SessionViewModel.class).setCustomerInfo(customer);
        host.start(details("W1001", false));
        assertNotNull(host.await("Ready for pickup", 5000));
        host.tap("details_btn");
        host.await("reviewRating", 5000);
        host.tap("reviewSubmit");
        assertTrue(host.describe(), host.shows(host.app().getString(com.es.CEdev.R.string.reviewIncomplete)));
        host.tap("md_button_positive");
        ((android.widget.RatingBar) host.find("reviewRating")).setRating(4);
        ((InputText) host.find("reviewCommentsInput")).editText.setText("On time, all parts there.");
        ((InputText) host.find("reviewPhoneInput")).editText.setText("5615550123");
        host.tap("reviewSubmit");
        host.settle(3000);
        String sent = server().store.array("orders_feedback").toString();
        assertTrue(sent, sent.contains("On time, all parts there.") && sent.contains("tech@example.com"));
        // the phone is kept as the user's phone for the next review, and the sign-in e-mail stays
        SessionViewModel session = KoinJavaComponent.get(SessionViewModel.class);
        assertEquals("5615550123", session.getCountryCode());
        assertEquals("", session.getUserEmail()); // no one signed in
    }

    /** Job 29: signed in, an order's e-mail notification set from the orders card is stored and shown again; a Text message needs a number. */
    @Test
    public void anOrdersEmailNotificationIsStoredAndShownAgain() throws Exception {
        app.auth.Phone.signInPat(host, "North");
        Bundle section = new Bundle();
        section.putSerializable("landingTypeKey", app.model.enums.AppSection.EXPRESS_ORDER);
        host.start(new Intent().setComponent(new ComponentName(host.app(),
                "com.selveno.presentation.activity.landingpage.ExpressOrderActivity")).putExtra("bundleKey", section));
        host.tap("md_button_positive"); // the first orders' rate-us prompt
        assertNotNull(host.describe(), host.await("W1010", 5000));
        touch(host.find("_i3_front_layer"));
        host.tap("Text message");
        host.tap("confirmButton"); // a Text message with no number is refused
        assertEquals(host.app().getString(com.es.CEdev.R.string.notificationInvalidInput), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((InputText) host.find("customTBox")).editText.setText("5550107788");
        host.tap("E-mail");
        host.tap("confirmButton");
        assertTrue(server().store.array("orders_subscriptions").toString(),
                server().store.array("orders_subscriptions").toString().contains("\"value\":\"pat.fields@example.com\"")
                        && server().store.array("orders_subscriptions").toString().contains("\"value\":\"5550107788\""));
        touch(host.find("_i3_front_layer"));
        assertTrue(host.describe(), ((android.widget.CompoundButton) host.await("E-mail", 5000)).isChecked());
        // an address stored for the order other than the account's shows as it is, not replaced by it
        host.back();
        for (com.google.gson.JsonElement stored : server().store.array("orders_subscriptions")) {
            for (com.google.gson.JsonElement type : stored.getAsJsonObject().getAsJsonArray("notification_types")) {
                if ("W1010".equals(stored.getAsJsonObject().get("entity").getAsString()) && "email".equals(type.getAsJsonObject().get("type").getAsString())) {
                    type.getAsJsonObject().addProperty("value", "office@example.com");
                }
            }
        }
        touch(host.find("_i3_front_layer"));
        assertNotNull(host.describe(), host.await("office@example.com", 5000));
    }

    private void touch(android.view.View view) {
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        host.settle();
    }

    /** Job 29: the company's notification settings (an option, SMS to a number) are stored and shown again. */
    @Test
    public void companyNotificationSettingsAreStoredAndShownAgain() {
        host.launch();
        Intent settings = new Intent().setComponent(new ComponentName(host.app(),
                "com.selveno.presentation.activity.ExpressOrderStatusNotificationSettingsActivity"));
        host.start(settings);
        host.tap("Shipped");
        host.tap("Text message");
        ((InputText) host.find("customTBox")).editText.setText("5550101234");
        host.tap("saveButton");
        host.tap("Save");
        host.start(settings);
        assertTrue(((android.widget.CompoundButton) host.await("Shipped", 5000)).isChecked());
        assertTrue(((android.widget.CompoundButton) host.find("Text message")).isChecked());
        assertEquals("5550101234", ((InputText) host.find("customTBox")).editText.getText().toString().replaceAll("\\D", ""));
        assertTrue(server().store.array("orders_subscriptions").toString().contains("\"key\":\"shipped\",\"name\":\"Shipped\",\"enabled\":true"));
    }
}
