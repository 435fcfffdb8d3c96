/*
 * Stateless singleton Function1 that casts its argument to MaterialDialog, hands it to the static
 * NavigationBaseActivity.dismissDialog and returns null.
 */
package com.es.CEdev.framework;

import kotlin.jvm.functions.Function1;

public final class EventHandler implements Function1 {
    public static final EventHandler INSTANCE = new EventHandler();

    private EventHandler() {
    }

    @Override
    public final Object invoke(Object dialog) {
        NavigationBaseActivity.dismissDialog((com.afollestad.materialdialogs.MaterialDialog) dialog);
        return null;
    }
}
