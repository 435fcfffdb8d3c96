package com.dallaria.presentation.coreFragments.pagesForEntitlement;

// Action implementing kotlin.y.c.a_2
public final class InfoDialogAction implements kotlin.y.c.a_2 {
    /**
     * Passed to DialogUtils.showSignInPrompt for the sign-in case.
     */
    public final DetailsPageFragment fragment;

    public InfoDialogAction(DetailsPageFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Delegates to the fragment's onInfoRequested, which returns null.
     */
    @Override
    public final Object a() {
        return this.fragment.onInfoRequested();
    }
}
