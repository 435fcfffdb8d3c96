package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RatingBar;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;

import app.start.AppCase;
import app.ui.nav.NavigationActions;

/** Job 55: feedback with a rating and a message is stored at the server; a bad email gets the form's own message; without a message Submit is disabled. */
public class FeedbackTest extends AppCase {

    private void openFeedback() {
        // Onboarding by ZIP registers the user with a home branch (the form reads its region).
        host.onboard("32801");
        // As the rating pop-up of the home page does after a low rating.
        Intent intent = KoinJavaComponent.get(NavigationActions.class).intentToTransfer(host.app());
        intent.putExtra("pageComingFromName", "RateApp popup");
        intent.putExtra("pageDefaultStarts", 2);
        host.start(intent);
    }

    @Test
    public void feedbackWithRatingAndTextIsStoredAtTheServer() {
        openFeedback();
        int before = server().store.array("feedback").size();
        ((RatingBar) host.find("feedbackRatingBar")).setRating(4);
        host.type("feedbackMessageField", "The parts search is quick.");
        host.type("feedbackEmailField", "tech@example.com");
        host.type("feedbackPhoneField", "");
        host.tap("feedbackSubmitButton");
        host.settle(3000);

        JsonArray stored = server().store.array("feedback");
        assertEquals(before + 1, stored.size());
        JsonObject feedback = stored.get(stored.size() - 1).getAsJsonObject();
        assertEquals(4, feedback.get("rating").getAsInt());
        assertTrue(feedback.toString(), feedback.toString().contains("The parts search is quick."));
        assertTrue(feedback.toString(), feedback.toString().contains("RateApp popup"));
        assertTrue(host.describe(), host.shows("Thank you for your feedback!"));
    }

    @Test
    public void thePopUpsRatingIsSentWhenTheStarsAreLeftAsTheyAre() {
        openFeedback(); // the pop-up's 2 stars
        host.type("feedbackMessageField", "Checkout is slow.");
        host.type("feedbackEmailField", "tech@example.com");
        host.type("feedbackPhoneField", "");
        host.tap("feedbackSubmitButton");
        host.settle(3000);

        JsonArray stored = server().store.array("feedback");
        assertEquals(2, stored.get(stored.size() - 1).getAsJsonObject().get("rating").getAsInt());
    }

    @Test
    public void badEmailGetsTheFormsMessageAndEmptyFeedbackIsNotSent() {
        openFeedback();
        int before = server().store.array("feedback").size();
        host.type("feedbackMessageField", "Hello");
        host.type("feedbackEmailField", "not-an-email");
        host.tap("feedbackSubmitButton");
        host.settle(1000);

        assertTrue(host.describe(), host.shows("Please enter a valid email address."));
        assertEquals(before, server().store.array("feedback").size());

        // empty feedback: no message, no notes, no stars; Submit is disabled, so a tap does nothing
        host.type("feedbackEmailField", "tech@example.com");
        host.type("feedbackMessageField", "");
        ((RatingBar) host.find("feedbackRatingBar")).setRating(0);
        host.tap("feedbackSubmitButton");
        assertFalse(host.describe(), host.find("feedbackSubmitButton").isEnabled());
        assertEquals(before, server().store.array("feedback").size());
    }
}
