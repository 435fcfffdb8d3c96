package com.selveno.presentation.productSearch

/**
 * Items that represent filter values (that are associated with filter types) and are displayed in the filters list
 */
open class FilterItem(
    val title: String,
    val quantity: Int = 0,
    val categoryId: String? = null,
    var selected: Boolean = false,
    var active: Boolean = false
)
