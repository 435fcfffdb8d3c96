package com.dallaria.presentation.coreFragments.pagesForEntitlement;

// Action implementing kotlin.y.c.a_2
public final class BranchLookupAction implements kotlin.y.c.a_2 {
    /**
     * Passed to DialogUtils.showSignInPrompt as the branch lookup action.
     */
    public final DetailsPageFragment fragment;

    public BranchLookupAction(DetailsPageFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Delegates to the fragment; the result is always null.
     */
    @Override
    public final Object a() {
        return this.fragment.onBranchLookupRequested();
    }
}
