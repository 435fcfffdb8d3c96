/*
 * Spinner listener that sets the selected QA code, matched by description, on the replacement part
 * it holds.
 */
package com.dallaria.presentation.coreFragments

import android.view.View
import android.widget.AdapterView
import app.repair.parts.QaCode
import app.repair.parts.SalesOrderReplacementPart

class AlternatePartSelectionListener(
    private val salesOrderReplacementPart: SalesOrderReplacementPart,
    private val qaCodes: List<QaCode>
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(
        parent: AdapterView<*>?,
        v: View?,
        position: Int,
        id: Long
    ) {
        // A null parent yields the text "null", because toString is called on the nullable result.
        val selectedItem = parent?.getItemAtPosition(position).toString()

        // The first match, or null when none matches, is assigned, so an unmatched item clears the
        // earlier selection.
        qaCodes.find {
            it.description == selectedItem
        }.also {
            salesOrderReplacementPart.selectedQaCode = it
        }
    }

    /**
     * An empty selection leaves selectedQaCode as it was.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
