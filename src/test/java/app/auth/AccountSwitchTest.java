package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.api.response.SessionManager;
import app.start.AppCase;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;

/**
 * Job 7: a customer with a home branch, two regions and two accounts picks the region at sign-in,
 * then switches the account on the greeting card.
 */
public class AccountSwitchTest extends AppCase {

    @Test
    public void theRegionIsPickedAtSignInAndTheGreetingCardSwitchesTheAccount() throws Exception {
        Phone.signInPat(host, "North");
        SessionManager session = KoinJavaComponent.get(SessionManager.class);
        assertEquals("2FLC", session.formatStatus(false));

        host.tap("Switch account");
        host.tap("Acct: 40013 - Fields Cooling");
        assertEquals(40013, session.getCustomerInfo().selectedAccount.accountNumber);
        assertTrue(host.describe(), host.shows("Acct: 40013 - Fields Cooling"));
    }
}
