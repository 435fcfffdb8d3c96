package com.dallaria.presentation.coreFragments;

import kotlin.y.c.l_2;

/**
 * Forwards the California check box value to the fragment. The argument must be a Boolean.
 */
public final class SearchFlagAction implements l_2 {
    public final EntitlementSearchFragment fragment;
    public SearchFlagAction(EntitlementSearchFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final Object invoke(Object p1) {
        return fragment.onCaliforniaCallback((Boolean)p1);
    }
}
