/*
 * Launches the app, opens each link through the host and checks that it lands in WebViewActivity
 * with a URL in the urlString extra.
 */
package app.auth;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.start.AppCase;
import com.selveno.presentation.activity.WebViewActivity;

import org.junit.Test;

/** Job 5: the sign-in page's links back to the app open create-account and forgot-password in the web view. */
public class AccountLinksTest extends AppCase {

    private String opened(String link) {
        Activity web = host.open(link);
        assertTrue(host.describe(), web instanceof WebViewActivity);
        return web.getIntent().getStringExtra("urlString");
    }

    @Test
    public void registerOpensCreateAccountAndForgotPasswordOpensItsPage() {
        host.launch();
        String create = opened("contractorassist://register");
        // Only the path ending is checked, so the test holds whatever base URL the web view is
        // given.
        assertTrue(create, create.endsWith("/customer/account/create/"));
        String forgot = opened("contractorassist://forgot-password");
        assertTrue(forgot, forgot.endsWith("/customer/account/forgotpassword/"));
    }
}
