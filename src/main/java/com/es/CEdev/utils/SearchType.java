/*
 * Lists three kinds of search entries: history, suggestions and results.
 */
package com.es.CEdev.utils;

public enum SearchType {
    SEARCH_HISTORY,
    SEARCH_SUGGESTION,
    SEARCH_RESULTS;
}
