package com.es.CEdev.framework;

import kotlin.jvm.functions.Function1;

/**
 * Callback that passes the chosen c_2 to target.onBranchDialogConfirmed and always returns null.
 */
public final class EventDispatcher implements Function1 {
    public final SearchActivity2 target;

    public EventDispatcher(final SearchActivity2 target) {
        this.target = target;
    }

    @Override
    public final Object invoke(Object dialog) {
        this.target.onBranchDialogConfirmed((com.afollestad.materialdialogs.MaterialDialog) dialog);
        return null;
    }
}
