/*
 * Adapts the search fragment to a one-argument Kotlin function. Its argument is cast to Boolean
 * and stored as the fragment's California flag.
 */
package com.dallaria.presentation.coreFragments;

import kotlin.jvm.functions.Function1;

public final class SearchFlagAction implements Function1 {
    public final EntitlementSearchFragment fragment;
    public SearchFlagAction(EntitlementSearchFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final Object invoke(Object p1) {
        return fragment.onCaliforniaCallback((Boolean)p1);
    }
}
