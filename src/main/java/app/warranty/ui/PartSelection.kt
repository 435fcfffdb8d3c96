package app.warranty.ui

import androidx.appcompat.widget.AppCompatRadioButton
import app.repair.parts.FailedPart2
import app.repair.parts.SalesOrderReplacementPart

/**
 * Holds the chosen replacement part, its failed part and the radio button bound to them.
 */
class PartSelection(
   val salesOrderReplacementPart: SalesOrderReplacementPart,
   val salesOrderFailedPart: FailedPart2,
   val appCompatRadioButton: AppCompatRadioButton
)
