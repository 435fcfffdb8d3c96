package com.es.CEdev.utils;

import android.content.Context;
import android.view.MenuItem;

import app.push.Logger;
import app.api.ApiConfig;
import i.a.f.a_2;

public class OrderTemplateMenuHelper
{
    private static final String logTag = "c1";

    public static void hideOrderTemplateItem(Context context, MenuItem item)
    {
        item.setVisible(false);
        a_2.a(Logger.class).logTagged(logTag, 'v', "Order Template is not needed for " + ApiConfig.displayName);
    }
}
