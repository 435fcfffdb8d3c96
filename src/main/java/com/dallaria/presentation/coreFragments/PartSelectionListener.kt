/*
 * Spinner listener that finds the QA code whose description equals the selected item's text and
 * stores it on the failed part.
 */
package com.dallaria.presentation.coreFragments

import android.view.View
import android.widget.AdapterView
import app.repair.parts.FailedPart
import app.repair.parts.QaCode

class PartSelectionListener(
    private val failedPart: FailedPart,
    private val qaCodes: List<QaCode>
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(
        parent: AdapterView<*>?,
        v: View?,
        position: Int,
        id: Long
    ) {
        val selectedItem = parent?.getItemAtPosition(position).toString()

        qaCodes.find {
            it.description == selectedItem
        }.also {
            // Null is stored when nothing matches, replacing any earlier choice.
            failedPart.selectedQaCode = it
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
