/*
 * Wraps a ClaimsSettingFragment as a no-argument Kotlin function: invoking it calls the fragment's
 * goBack and returns null.
 */
package com.selveno.presentation.coreFragments;

import kotlin.jvm.functions.Function0;

public final class ClaimsSettingAction implements Function0 {
    public final ClaimsSettingFragment fragment;

    public ClaimsSettingAction(ClaimsSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        this.fragment.goBack();
        return null;
    }
}
