/*
 * A shared, stateless Function0 singleton whose method a calls a static SearchResultsFragment
 * method and returns null.
 */
package com.selveno.presentation.coreFragments;

import kotlin.jvm.functions.Function0;

public final class SearchResultsAction implements Function0 {
    public static final SearchResultsAction INSTANCE = new SearchResultsAction();

    private SearchResultsAction() {
    }

    @Override
    public final Object a() {
        SearchResultsFragment.access$4500();
        return null;
    }
}
