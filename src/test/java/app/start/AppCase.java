package app.start;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** Base of the tests that run the app from its start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.PhoneFilter.class)
public abstract class AppCase {

    protected final AppHost host = new AppHost();

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @After
    public void stopApp() {
        AppHost.stopApp();
    }

    protected static StubServer server() {
        return AppHost.server();
    }
}
