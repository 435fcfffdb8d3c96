/*
 * Adapts a NotificationCardHolder to a Kotlin no-argument function: invoking it calls the holder's
 * onSettingsClicked and returns null.
 */
package com.es.CEdev.adapters.cards;

import kotlin.jvm.functions.Function0;

public final class CallbackAction implements Function0 {

    public CallbackAction(NotificationCardHolder target) {
        this.target = target;
    }

    @Override
    public final Object invoke() {
        target.onSettingsClicked();
        return null;
    }

    public final NotificationCardHolder target;
}
