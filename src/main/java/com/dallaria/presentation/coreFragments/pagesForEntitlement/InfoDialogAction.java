/*
 * Function0 callback for the sign-in prompt's action: invoking it calls the fragment's
 * onInfoRequested and returns that method's result.
 */
package com.dallaria.presentation.coreFragments.pagesForEntitlement;

// Action implementing kotlin.jvm.functions.Function0
public final class InfoDialogAction implements kotlin.jvm.functions.Function0 {
    public final DetailsPageFragment fragment;

    public InfoDialogAction(DetailsPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        return this.fragment.onInfoRequested();
    }
}
