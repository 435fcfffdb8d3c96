/*
 * Tests the support case pages against cases kept in the test server's raldalix_cases array. Most
 * tests first set up a customer session with customer, which launches the app and then puts
 * account 7001's info into the session view model. openCases and openCase build on that session to
 * reach the case list and then the fan case's details. After each action the tests read the stored
 * case back with storedCase or find, to check what the app sent.
 */
package app.raldalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selveno.domain.models.userInfo.Account;
import com.selveno.domain.models.userInfo.CustomerInfoData;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.koin.java.KoinJavaComponent;

import app.api.response.SessionViewModel;
import app.start.AppCase;
import selveno.raldalix.presentation.ui.addimages.UploadImagesActivity;
import selveno.raldalix.presentation.ui.casedetails.RaldalixCaseDetailsPageActivity;
import selveno.raldalix.presentation.ui.cases.RaldalixCasesHomePageActivity;
import selveno.raldalix.presentation.ui.conferenceroom.ConferenceRoomActivity;
import selveno.raldalix.presentation.ui.rating.RateTechnicalSupportActivity;

/** Jobs 44–49: a customer's support cases, from the support section (LaunchGM://raldalix) and its pages. */
public class SupportCasesTest extends AppCase {

    /**
     * Id of the fan case in the store, which storedCase and the conference link look up.
     */
    private static final String CASE = "5003000001AbCdE";
    /**
     * Serves both as the row text tapped to open the case and as the text checked on the list.
     */
    private static final String FAN = "Condenser fan does not start after the unit was installed.";

    /**
     * The customer's account 7001 as signing in leaves it. (Signed-in credentials can't be kept here: the Auth0
     * SecureCredentialsManager needs the device's AndroidKeyStore, so the app counts the user as a guest.)
     */
    private void customer() {
        // The app is launched first, and the customer info is then set on the running app's
        // SessionViewModel.
        host.launch();
        CustomerInfoData info = new CustomerInfoData();
        info.firstName = "Sam";
        info.lastName = "Rivera";
        Account account = new Account();
        account.id = 7001;
        account.companyName = "Rivera Heating";
        info.account = account;
        // The account is both the current account and the only entry in accounts.
        info.accounts.add(account);
        KoinJavaComponent.get(SessionViewModel.class).setCustomerInfo(info);
    }

    /** As the support dashboard's "Show all" opens the customer's cases. */
    private void openCases() {
        customer();
        // Both null arguments go to newIntent as the dashboard's Show all passes them, opening the
        // full list for the session's account.
        host.start(RaldalixCasesHomePageActivity.Companion.newIntent(host.app(), null, null));
    }

    private JsonObject storedCase(String id) {
        // A linear scan over the stored cases that returns the first case with a matching id, or
        // null when none matches.
        for (JsonElement e : server().store.array("raldalix_cases")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Sets the text on the layout's inner EditText directly instead of typing. layoutId names the
     * TextInputLayout, not the field.
     */
    private void fill(String layoutId, String text) {
        ((TextInputLayout) host.find(layoutId)).getEditText().setText(text);
    }

    private void openCase() {
        openCases();
        host.tap(FAN);
        assertTrue(host.describe(), host.current() instanceof RaldalixCaseDetailsPageActivity);
    }

    /** Job 44. */
    @Test
    public void theCasesPageListsTheCustomersCases() {
        customer();
        host.open("LaunchGM://raldalix");
        // With this session the support page asks the user to sign in, yet the cases page opened
        // directly below still lists account 7001's cases.
        assertNotNull(host.describe(), host.await("Sign in to see your support cases.", 5000));
        host.start(RaldalixCasesHomePageActivity.Companion.newIntent(host.app(), null, null));
        assertNotNull(host.describe(), host.await(FAN, 5000));
        assertTrue(host.describe(), host.shows("Thermostat shows an error code after a power cut."));
        // A case stored for another account must not appear, which shows the list is limited to
        // the session's account.
        assertFalse("another account's case", host.shows("Another account's heat pump case."));
    }

    /** Job 44: signed in, the support page's cases card lists the user's own cases, and a case the user sends (job 46) joins them. */
    @Test
    public void theCasesCardListsASignedInUsersCases() throws Exception {
        app.auth.Phone.signInPat(host, "North");
        host.open("LaunchGM://raldalix");
        // Signed in as Pat, the card shows Pat's own case and not account 7001's fan case.
        assertNotNull(host.describe(), host.await("Heat pump runs its defrost cycle every ten minutes.", 5000));
        assertFalse(host.describe(), host.shows(FAN));
        host.tap("Request a video call");
        fill("tilPhoneNumber", "4075550188");
        fill("tilCaseDescription", "Furnace igniter glows but the burners never light.");
        host.tap("termsCheckBox");
        host.tap("submitButton");
        // OK closes the pop-up shown after sending, and the new case must then appear in the card.
        host.tap("OK");
        assertNotNull(host.describe(), host.await("Furnace igniter glows but the burners never light.", 5000));
    }

    /** Job 45. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures decoded as on a phone
    public void aCaseShowsItsDetailsAndTakesAComment() {
        openCase();
        assertNotNull(host.describe(), host.await("Scheduled", 5000));
        host.type("raldalix_details_page_comment_edit_text", "The access panel is open now.");
        host.tap("raldalix_details_page_submit_comment_button");
        host.settle();
        assertTrue(storedCase(CASE).toString(), storedCase(CASE).toString().contains("The access panel is open now."));
        host.tap("documentImage"); // the document's own picture opens in a pop-up
        host.settle(1000);
        assertNotNull(host.describe(), ((ImageView) host.find("ivExpandedImage")).getDrawable());
    }

    /** Job 46: a form with a missing field is refused with its message. */
    @Test
    public void theVideoCallFormCreatesACaseForTheAccount() {
        customer();
        host.open("LaunchGM://raldalix");
        host.tap("Request a video call");
        // Submitting the empty form must stop at the first name's message, and nothing may be
        // sent.
        host.tap("submitButton");
        assertTrue(host.describe(), host.shows("Please enter your first name."));
        // Closes the message pop-up so the fields can be filled.
        host.tap("md_button_positive");
        fill("tilFirstName", "Sam");
        fill("tilLastName", "Rivera");
        fill("tilCompany", "Rivera Heating");
        fill("tilPhoneNumber", "5550104321");
        fill("tilCaseDescription", "Outdoor unit hums but the compressor never starts.");
        host.tap("termsCheckBox");
        host.tap("submitButton");
        host.settle();
        JsonObject created = server().store.find("raldalix_cases", "description", "Outdoor unit hums but the compressor never starts.");
        assertNotNull(host.describe(), created);
        // The company typed into the form is stored on the new case as company_name.
        assertEquals("Rivera Heating", created.get("company_name").getAsString());
    }

    /** Job 47. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures decoded as on a phone
    public void aPhotoTakenForACaseIsUploadedToIt() {
        openCase();
        host.tap("raldalix_details_page_add_images_button");
        Activity upload = host.current();
        assertTrue(host.describe(), upload instanceof UploadImagesActivity);
        shadowOf(host.app()).grantPermissions(android.Manifest.permission.CAMERA);
        host.tap("clImageGroup");
        host.tap("Take a photo");
        // The camera's answer is delivered to the upload screen as if the camera had returned it:
        // ACTION_IMAGE_CAPTURE with a 40 by 30 bitmap under the data extra.
        Intent camera = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        shadowOf(upload).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        host.settle();
        host.tap("btnSave");
        host.settle();
        // The upload is stored on the case as Photo 2, and after OK the case screen shows a second
        // document thumbnail.
        assertTrue(storedCase(CASE).toString(), storedCase(CASE).toString().contains("Photo 2"));
        host.tap("OK"); // back on the case, the new document shows its thumbnail
        host.settle(1000);
        assertNotNull(host.describe(), ((ImageView) host.find("documentImage#2")).getDrawable());
    }

    /** Job 48. */
    @Test
    public void aVideoCallReportsItsEventsAndEndsOnTheRatingScreen() {
        customer();
        // The conference deep link carries the case id in its q parameter, and the usage events
        // sent on opening must name that case.
        host.open("LaunchGM://conferenceroom?q=" + CASE);
        assertTrue(host.describe(), host.current() instanceof ConferenceRoomActivity);
        host.settle();
        assertTrue(server().store.array("usage_events").toString(),
                server().store.array("usage_events").toString().contains(CASE));
        // Finishing the call screen must lead to the rating screen.
        host.current().finish();
        host.settle();
        assertTrue(host.describe(), host.current() instanceof RateTechnicalSupportActivity);
    }

    /** Job 49. */
    @Test
    public void aRatingIsStoredOnTheCase() {
        openCase();
        host.tap("raldalix_details_page_rate_button");
        assertTrue(host.describe(), host.current() instanceof RateTechnicalSupportActivity);
        ((RatingBar) host.find("ratingBar")).setRating(4);
        // The comment goes in through its layout, as the other form fields do.
        fill("tilComment", "Quick and clear help.");
        host.tap("submitButton");
        host.settle();
        // The rating and the comment are stored on the case under rating__c and rating_comment.
        assertEquals(4, storedCase(CASE).get("rating__c").getAsInt());
        assertEquals("Quick and clear help.", storedCase(CASE).get("rating_comment").getAsString());
    }
}
