/*
 * Kotlin Function1 callback that casts its argument to MaterialDialog, passes it to
 * target.showDialog and returns null; any other argument type throws ClassCastException.
 */
package com.es.CEdev.framework;

import kotlin.jvm.functions.Function1;

public final class EventForwarder implements Function1 {
    public final NavigationBaseActivity target;

    public EventForwarder(final NavigationBaseActivity target) {
        this.target = target;
    }

    @Override
    public final Object invoke(Object dialog) {
        this.target.showDialog((com.afollestad.materialdialogs.MaterialDialog) dialog);
        return null;
    }
}
