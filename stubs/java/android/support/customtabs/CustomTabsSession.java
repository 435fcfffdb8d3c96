// Stand-in for the support library's CustomTabsSession (not served): the browser's service and component a custom tab is opened with.
package android.support.customtabs;

import android.content.ComponentName;
import android.os.IBinder;

public final class CustomTabsSession {

    final IBinder binder;
    final ComponentName componentName;

    CustomTabsSession(IBinder binder, ComponentName componentName) {
        this.binder = binder;
        this.componentName = componentName;
    }
}
