/*
 * Orders shopping lists for display, with active lists first and inactive lists after. Each
 * non-empty group is led by a header item built from a string resource id.
 */
package com.es.CEdev.utils

import com.selveno.domain.models.stock.scanAndStockTruck.AvailableShoppingListResult
import com.selveno.domain.models.stock.scanAndStockTruck.ShoppingListItem
import core.common.app.R

object ShoppingListSplitter {
    @JvmStatic
    fun splitShoppingLists(availableShoppingListResult: AvailableShoppingListResult): List<ShoppingListItem> {
        val availableShoppingLists = availableShoppingListResult.lists
        val activeProductskLists = ArrayList<ShoppingListItem>()
        val inactiveProductskLists = ArrayList<ShoppingListItem>()

        // Partitioning keeps the input order inside each group.
        for (list in availableShoppingLists) {
            if (list.isActive())
                activeProductskLists.add(list)
            else
                inactiveProductskLists.add(list)
        }

        val (activeLists, inactiveLists) = Pair(activeProductskLists, inactiveProductskLists)
        val activePro = activeLists.toMutableList()
        val inactivePro = inactiveLists.toMutableList()

        // Add Header only if section is not empty
        if (activePro.isNotEmpty()) {
            activePro.add(0, ShoppingListItem(R.string.ActiveProductsLists_Head))

        }
        if (inactivePro.isNotEmpty()) {
            inactivePro.add(0, ShoppingListItem(R.string.InactiveProductsLists_Head))
        }

        // Concatenation
        activePro.addAll(inactivePro)
        // For lists A active, B inactive and C active, the result is the active header, A, C, the
        // inactive header, B. An empty input gives an empty list with no headers.
        return activePro

    }
}
