package app.warranty.list

import app.repair.parts.ReplacementPart

// type is the adapter's view type: 1 header, 2 replacement part row
sealed class ReplacementPartItem(val type: Int) {
    /**
     * There is no type 0: this list has no search placeholder, unlike FailedPartItem.
     */
    data class Header(val title: String) : ReplacementPartItem(1)

    data class ReplacementPartRowItem(val replacementPart: ReplacementPart) : ReplacementPartItem(2)

}
