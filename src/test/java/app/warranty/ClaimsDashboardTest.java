package app.warranty;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.auth0.android.result.Credentials;
import com.dallaria.presentation.landingPages.RheemClaimsDashboardLandingPageActivity;
import com.selveno.domain.models.userInfo.Account;
import com.selveno.domain.models.userInfo.CustomerInfoData;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;

import java.util.Date;

import app.api.response.SessionViewModel;
import app.auth.usecase.CredentialsHandler;
import app.model.enums.AppSection;
import app.start.AppCase;

/** Jobs 40 and 41: the claims dashboard lists the customer's claims; a claim opens its details and is cancelled. */
public class ClaimsDashboardTest extends AppCase {

    /** Signs in as the sign-in screen leaves it: Auth0 credentials and the customer's accounts. */
    private void signIn(int accountId) {
        KoinJavaComponent.get(CredentialsHandler.class).saveCredentials(new Credentials("id-token", "access-token",
                "Bearer", "refresh-token", new Date(System.currentTimeMillis() + 3_600_000L), "openid"));
        CustomerInfoData info = new CustomerInfoData();
        Account account = new Account();
        account.id = accountId;
        info.accounts.add(account);
        KoinJavaComponent.get(SessionViewModel.class).setCustomerInfo(info);
    }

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
}
