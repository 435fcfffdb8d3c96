package com.selveno.presentation.coreFragments;

import kotlin.y.c.a_2;

public final class SearchResultsAction implements a_2 {
    public static final SearchResultsAction INSTANCE = new SearchResultsAction();

    private SearchResultsAction() {
    }

    @Override
    public final Object a() {
        SearchResultsFragment.access$4500();
        return null;
    }
}
