package app.warranty.list

import app.repair.parts.FailedPart

// type is the adapter's view type: 0 search placeholder, 1 header, 2 failed part row
sealed class FailedPartItem(val type: Int) {
    /**
     * Declared as an object, so every placeholder equals every other and diffs as unchanged.
     */
    object PlaceholderItem : FailedPartItem(0)

    data class Header(val title: String) : FailedPartItem(1)

    data class FailedPartRowItem(val failedPart: FailedPart) : FailedPartItem(2)
}
