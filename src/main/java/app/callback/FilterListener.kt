/*
 * Receives the selected filters as a string-to-string map on each change.
 */
package app.callback

interface FilterListener {
    fun onFiltersChanged(selectedFilters: Map<String, String>)
}
