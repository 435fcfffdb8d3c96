/*
 * Shows replacement-part stock in a TextView and builds a date picker that reports the chosen date
 * through a callback. showAvailability checks branch, nearby and all-branch quantities in that
 * order and shows the first positive one with its own text and color, or the "none" string if none
 * is positive. createDatePicker seeds the dialog from a Calendar and sends the pick through
 * onDateSet, which builds a new Calendar for the callback.
 */
package app.warranty.ui

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.widget.DatePicker
import android.widget.TextView
import app.repair.parts.ReplacementPart
import com.es.CEdev.R
import com.es.CEdev.utils.AppUtils
import java.util.Calendar
import java.util.Locale

/**
 * this shows the availability of the Parts
 */
fun showAvailability(
   context: Context,
   replacementPart: ReplacementPart,
   tvAvailability: TextView
) {
   val qtyAvailableAtBranch = replacementPart.qtyAvailableAtBranch
   val qtyAvailabiltyNearby = replacementPart.qtyNearby
   val qtyAvailableAtAllBranches = replacementPart.qtyAllBranches

   // Branch stock outranks nearby, and nearby outranks all branches: branch 0, nearby 3, all 10
   // shows 3 with the nearby label. Zero or negative quantities fall through.
   if (qtyAvailableAtBranch > 0) {
      // %1s and %2s are minimum widths, not argument indexes, so the output is the quantity, a
      // space and the label.
      tvAvailability.text =
         String.format(
            "%1s %2s", qtyAvailableAtBranch.toString(),
            context.getString(R.string.availability_branch)
         )
      tvAvailability.setTextColor(
         AppUtils.getColorCompat(
            context,
            R.color.availability_branch
         )
      )
   } else if (qtyAvailabiltyNearby > 0) {
      tvAvailability.text = String.format(
         "%1s %2s",
         qtyAvailabiltyNearby.toString(),
         context.getString(R.string.availability_nearby)
      )
      tvAvailability.setTextColor(
         AppUtils.getColorCompat(
            context,
            R.color.availability_nearby
         )
      )
   } else if (qtyAvailableAtAllBranches > 0) {
      // The pattern comes from a string resource, filled with the branch label, the total quantity
      // and the all-branches label in that order.
      tvAvailability.text = String.format(
         context.getString(R.string.warranty_select_parts_inventory),
         context.getString(R.string.availability_branch),
         qtyAvailableAtAllBranches,
         context.getString(R.string.availability_all_branches)
      )
      tvAvailability.setTextColor(
         AppUtils.getColorCompat(
            context,
            R.color.availability_all_branches
         )
      )
   } else {
      tvAvailability.text = context.resources
         .getString(R.string.availability_none)
      tvAvailability.setTextColor(
         AppUtils.getColorCompat(
            context,
            R.color.availability_none
         )
      )
   }
}

/**
 * Creates a date picker
 *
 * @param calendar  Current instance
 * @param activity  the activity for the dialog
 * @param getSelectedDate receives the selected date
 * @return          DatePickerDialog
 */
fun createDatePicker(
   calendar: Calendar,
   activity: Activity,
   getSelectedDate: (Calendar) -> Unit
): DatePickerDialog {

   // The calendar only supplies the initial date and is not changed here.
   return DatePickerDialog(
      activity,
      R.style.date_picker_dialog,
      { view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int ->
         onDateSet(
            getSelectedDate,
            view,
            year,
            monthOfYear,
            dayOfMonth
         )
      },
      calendar[Calendar.YEAR],
      calendar[Calendar.MONTH],
      calendar[Calendar.DAY_OF_MONTH]
   )
}

/**
 * Passes the selected date to the callback
 *
 * @param getSelectedDate  receives the selected date
 * @param view       The view
 * @param year       The year
 * @param monthOfYear The month
 * @param dayOfMonth The day
 */
private fun onDateSet(
   getSelectedDate: (Calendar) -> Unit,
   view: DatePicker,
   year: Int, monthOfYear: Int, dayOfMonth: Int,
) {
   // Starts at the current time, so hour and minute keep their current values and only the date is
   // replaced.
   val dateSelected = Calendar.getInstance(Locale.getDefault())
   // Calls Calendar.set(year, month, date); monthOfYear is zero-based, as Calendar.MONTH expects.
   dateSelected[year, monthOfYear] = dayOfMonth
   getSelectedDate(dateSelected)
}
