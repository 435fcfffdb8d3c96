/*
 * Hides the given menu item every time it is called and logs a verbose message that includes
 * ApiConfig.displayName. No condition is checked first.
 */
package com.es.CEdev.utils;

import android.content.Context;
import android.view.MenuItem;

import app.push.Logger;
import app.api.ApiConfig;
import org.koin.java.KoinJavaComponent;

public class OrderTemplateMenuHelper
{
    private static final String logTag = "c1";

    public static void hideOrderTemplateItem(Context context, MenuItem item)
    {
        item.setVisible(false);
        KoinJavaComponent.get(Logger.class).logTagged(logTag, 'v', "Order Template is not needed for " + ApiConfig.displayName);
    }
}
