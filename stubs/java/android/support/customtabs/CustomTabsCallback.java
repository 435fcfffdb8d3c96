// Stand-in for the support library's CustomTabsCallback (not served): told of navigation events in a custom tab.
package android.support.customtabs;

public class CustomTabsCallback {
}
