/*
 * Groups a sales-order replacement part, a sales-order failed part and a radio button into one
 * immutable holder.
 */
package app.warranty.ui

import androidx.appcompat.widget.AppCompatRadioButton
import app.repair.parts.SalesOrderFailedPart
import app.repair.parts.SalesOrderReplacementPart

class PartSelection(
   val salesOrderReplacementPart: SalesOrderReplacementPart,
   val salesOrderFailedPart: SalesOrderFailedPart,
   val appCompatRadioButton: AppCompatRadioButton
)
