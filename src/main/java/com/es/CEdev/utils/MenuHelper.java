/*
 * Hides the order template menu item by passing the call straight to OrderTemplateMenuHelper.
 */
package com.es.CEdev.utils;

import android.content.Context;
import android.view.MenuItem;

public class MenuHelper
{
    public static void hideOrderTemplateItem(Context context, MenuItem item)
    {
        OrderTemplateMenuHelper.hideOrderTemplateItem(context, item);
    }
}
