/*
 * Function0 callback for a dialog action: invoking it opens branch lookup through the fragment's
 * onBranchLookupRequested and returns that method's result.
 */
package com.dallaria.presentation.coreFragments.pagesForEntitlement;

// Action implementing kotlin.jvm.functions.Function0
public final class BranchLookupAction implements kotlin.jvm.functions.Function0 {
    public final DetailsPageFragment fragment;

    public BranchLookupAction(DetailsPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        return this.fragment.onBranchLookupRequested();
    }
}
