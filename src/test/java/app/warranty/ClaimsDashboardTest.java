package app.warranty;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Bundle;

import com.dallaria.presentation.landingPages.RheemClaimsDashboardLandingPageActivity;

import org.junit.Test;

import app.auth.Phone;
import app.model.enums.AppSection;
import app.start.AppCase;

/** Job 40: the claims dashboard lists a signed-in user's claims and asks a signed-out user to sign in. */
public class ClaimsDashboardTest extends AppCase {

    /** As ClaimsDashboardViewHolder's action button opens the claims page. */
    private void openDashboard() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("landingTypeKey", AppSection.RHEEM_CLAIMS);
        host.start(new Intent(host.app(), RheemClaimsDashboardLandingPageActivity.class).putExtra("bundleKey", bundle));
    }

    @Test
    public void signedOutUserIsAskedToSignIn() {
        host.launch();
        openDashboard();
        assertNotNull(host.describe(), host.await("Sign in to see your claims.", 5000));
        assertFalse(host.shows("W351912345"));
    }

    @Test
    public void signedInUserSeesTheAccountsClaims() throws Exception {
        Phone.signInPat(host, "North");
        openDashboard();
        assertNotNull(host.describe(), host.await("W351912345", 5000));
        assertFalse("another account's claim", host.shows("W349900011"));
    }
}
