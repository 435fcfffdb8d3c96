package com.es.CEdev.framework;

import kotlin.y.c.Function1;

/**
 * Stateless singleton callback that passes its c_2 argument to the static
 * NavigationBaseActivity.dismissDialog.
 */
public final class EventHandler implements Function1 {
    public static final EventHandler INSTANCE = new EventHandler();

    private EventHandler() {
    }

    @Override
    public final Object invoke(Object dialog) {
        NavigationBaseActivity.dismissDialog((d.a.a.c_2) dialog);
        return null;
    }
}
