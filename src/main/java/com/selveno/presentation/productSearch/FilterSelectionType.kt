/*
 * Chooses how a filter group lets its values be selected: check boxes or radio buttons.
 */
package com.selveno.presentation.productSearch

enum class FilterSelectionType {
    CHECKBOX,
    RADIOBUTTON,
}
