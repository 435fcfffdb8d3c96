package app.home;

import static org.junit.Assert.assertTrue;

import com.selveno.presentation.activity.WebViewActivity;

import org.junit.Test;

import app.start.AppCase;

/** Job 9: a section link opens its landing page with the server's cards; a card's web link opens the web view. */
public class OpenSectionTest extends AppCase {

    @Test
    public void aDocumentsLinkOpensTheDocumentsPageAndItsCardOpensTheWebView() {
        host.open("LaunchGM://Documents");
        assertTrue(host.describe(), host.shows("Installation manuals"));
        host.tap("Installation manuals");
        assertTrue(host.describe(), host.current() instanceof WebViewActivity);
    }
}
