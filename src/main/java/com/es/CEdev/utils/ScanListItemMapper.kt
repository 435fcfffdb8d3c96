/*
 * Converts a scanned list item into a ListItemUpdate for the list whose id the caller passes in.
 */
package com.es.CEdev.utils

import com.selveno.domain.models.stock.inventoryListItem.ScanListItem
import com.selveno.domain.models.stock.scanAndStockTruck.ListItemUpdate

object ScanListItemMapper {
    @JvmStatic
    fun toScanAndStockTruckItem(scanListItem: ScanListItem, listId: Int): ListItemUpdate {
        val update = ListItemUpdate()

        // The target list id comes from the caller. The parent ids come from the scanned item's
        // source list, and the quantity comes from its manual pick count.
        update.listId = listId
        update.parentListId = scanListItem.sourceListId
        update.qty = scanListItem.manualPickQty
        update.parentListItemId = scanListItem.sourceListItemId

        // The list item id is only sent when the source has changed
        if (scanListItem.hasSourceChanged()) {
            update.listItemId = scanListItem.listItemId
        }
        return update
    }
}
