/*
 * Builds fixed-width stock codes and sorts scan and RorListItem lists. formatCode joins a flag
 * digit and padded fields through private helpers that pad with zeros but never truncate. Each
 * sort first refreshes every item's key in place, then returns a new list ordered by that key.
 */
package app.api

import com.selveno.domain.models.stock.RorListItem
import com.selveno.domain.models.stock.inventoryListItem.ScanListItem

object StockCodeFormatter {

    private fun digitFor(isAvailable: Boolean): String {
        return if (isAvailable) "0" else "1"
    }

    /**
     * Null becomes 0, so 42 gives "0000042". A number of 7 or more digits asks zeros for 0 or
     * fewer, gets nothing back, and passes through whole.
     */
    private fun padLong(number: Long?): String {
        val s = (number ?: 0L).toString()
        return zeros(7 - s.length) + s
    }

    /**
     * Right-pads to 7 characters, so "AB12" gives "AB12000". Values of 7 or more characters come
     * back unchanged.
     */
    private fun padString(value: String?): String {
        var v = value ?: ""
        return if (v.length >= 7) {
            v
        } else {
            value + zeros(7 - v.length)
        }
    }

    private fun zeros(count: Int): String {
        var z = ""
        var i = 1
        while (i <= count) {
            z += "0"
            i++
        }
        return z
    }

    // Flag digit, two left-padded 7-digit numbers and the right-padded product number
    @JvmStatic
    fun formatCode(
        quantityOnHand: Int?,
        fromBinNum: Long,
        toBinNum: Long,
        productNumber: String
    ): String {
        // Any quantity above 0 gives "0"; null, 0 or a negative quantity gives "1". For example,
        // quantity 3, bins 42 and 1234567, and product "AB12" yield
        // "0"+"0000042"+"1234567"+"AB12000", which is 22 characters.
        val digit = digitFor((quantityOnHand ?: 0) > 0)
        val fromPaddedBinNum = padLong(fromBinNum)
        val toPaddedBinNum = padLong(toBinNum)
        val paddedItemNum = padString(productNumber)

        return digit + fromPaddedBinNum + toPaddedBinNum + paddedItemNum
    }

    /**
     * Each sort mutates the given items by recomputing their key before comparing. sortedBy is
     * stable, so items with equal keys keep their input order.
     */
    @JvmStatic
    fun sortScanItemsByNumber(originalList: List<ScanListItem>): List<ScanListItem> {
        for (originalListObj in originalList) {
            originalListObj.updateJobOrderText()
        }
        return originalList.sortedBy { it.jobOrderText }.toList()
    }

    @JvmStatic
    fun sortScanItemsByDate(originalList: List<ScanListItem>): List<ScanListItem> {

        for (originalListObj in originalList) {
            originalListObj.updateManualPickText()
        }
        return originalList.sortedBy { it.manualPickText }.toList()
    }

    @JvmStatic
    fun sortRorItems(originalList: List<RorListItem>): List<RorListItem> {
        for (originalListObj in originalList) {
            originalListObj.updateSortKey()
        }

        return originalList.sortedBy { it.sortKey }.toList()
    }

    @JvmStatic
    fun sortScanItemsByStatus(originalList: List<ScanListItem>): List<ScanListItem> {
        for (originalListObj in originalList) {
            originalListObj.updateQtyOrderedText()
        }
        return originalList.sortedBy { it.qtyOrderedText }.toList()
    }


}
