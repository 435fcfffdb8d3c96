package app.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.selveno.domain.models.orders.ExpressOrder;

import org.junit.Test;

import app.start.AppCase;

/** Orders: details with tracking, pickup QR and proof of delivery; review; notification settings. */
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

    @Test
    public void orderDetailsShowItemsTrackingAndProofOfDelivery() {
        host.launch();
        host.start(details("W1002", true));
        assertNotNull(host.await("Condensing unit 3 ton 16 SEER", 5000));
        assertTrue(host.describe(), host.shows("1Z999AA10123456784"));
        host.tap("Receipt W1002");
        assertEquals("com.selveno.presentation.activity.DocumentViewingActivity", host.current().getClass().getName());
    }

    @Test
    public void pickupOrderShowsItsQrCode() {
        host.launch();
        host.start(details("W1001", false));
        assertNotNull(host.await("Ready for pickup", 5000));
        assertNotNull(host.find("imageViewQR"));
    }

    @Test
    public void reviewIsStoredAtTheServerAndAnEmptyOneIsRefused() {
        host.launch();
        host.start(details("W1002", true));
        host.tap("details_btn");
        host.tap("reviewSubmit");
        assertTrue(host.describe(), host.shows("Please enter a valid email and a comment."));
        host.back();
        int before = server().store.array("orders_feedback").size();
        Activity review = host.current();
        ((RatingBar) review.findViewById(host.app().getResources().getIdentifier("reviewRating", "id", host.app().getPackageName()))).setRating(4);
        text(review, "reviewEmailInput", "pat.fields@example.com");
        text(review, "reviewCommentsInput", "Delivered on time, all parts there.");
        host.tap("reviewSubmit");
        assertEquals(before + 1, server().store.array("orders_feedback").size());
        JsonObject stored = server().store.array("orders_feedback").get(before).getAsJsonObject();
        assertEquals("W1002", stored.get("order_num").getAsString());
        assertEquals(4, stored.get("rating").getAsInt());
    }

    @Test
    public void companyNotificationSettingsAreStoredAndShownAgain() {
        host.launch();
        Intent settings = new Intent().setComponent(new ComponentName(host.app(),
                "com.selveno.presentation.activity.ExpressOrderStatusNotificationSettingsActivity"));
        host.start(settings);
        host.tap("Shipped");
        host.tap("saveButton");
        host.tap("Save");
        host.start(settings);
        assertTrue(((android.widget.CompoundButton) host.await("Shipped", 5000)).isChecked());
        assertTrue(server().store.array("orders_subscriptions").toString().contains("\"key\":\"shipped\",\"name\":\"Shipped\",\"enabled\":true"));
    }

    private void text(Activity activity, String idName, String text) {
        android.view.View field = activity.findViewById(host.app().getResources().getIdentifier(idName, "id", host.app().getPackageName()));
        EditText edit = field instanceof EditText ? (EditText) field : ((com.es.CEdev.customViews.InputText) field).editText;
        edit.setText(text);
        host.settle();
    }
}
