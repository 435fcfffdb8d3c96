/*
 * Holds one entry of a case's activity history; every field may be null.
 */
package app.raldalix.cases

data class ActivityHistoryItem(
    val timestamp: String?,
    val title: String?,
    val subtitle: String?,
    val description: String?
)
