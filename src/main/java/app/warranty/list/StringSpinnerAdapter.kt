/*
 * Backs a spinner with a list of strings and builds a new TextView for the closed selection and
 * for each drop-down row. The closed view takes padding and text size from dimension resources and
 * shows an arrow on its right, tinted only in dark mode. Drop-down rows use fixed numbers and
 * their own colors.
 */
package app.warranty.list

import android.content.Context
import android.content.res.ColorStateList
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.SpinnerAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.es.CEdev.utils.AppUtils
import com.es.CEdev.utils.DarkModeChecker
import com.es.CEdev.utils.RobotoFonts
import com.es.CEdev.R

class StringSpinnerAdapter(
    private val context: Context,
    private val sourceList: List<String>
) : BaseAdapter(), SpinnerAdapter {
    override fun getCount(): Int {
        return sourceList.size
    }

    override fun getItem(position: Int): Any {
        // A position outside 0 until size throws IndexOutOfBoundsException.
        return sourceList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val textView = TextView(context)
        textView.gravity = Gravity.CENTER_VERTICAL
        // The order is left, top, right, bottom: medium on the left, small on top, and tiny on the
        // right and bottom.
        textView.setPadding(
            context.resources.getDimension(R.dimen.mediumPaddingMargin).toInt(),
            context.resources.getDimension(R.dimen.smallPaddingMargin).toInt(),
            context.resources.getDimension(R.dimen.tinyPaddingMargin).toInt(),
            context.resources.getDimension(R.dimen.tinyPaddingMargin).toInt()
        )
        // getDimension returns pixels already scaled for density, so the size is set in
        // COMPLEX_UNIT_PX to keep it from being scaled a second time.
        textView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimension(R.dimen.semiLargeTextSize)
        )
        // The arrow takes the right slot, and 0 leaves the other three slots empty.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_arrow_drop_down_24, 0)

        // Outside dark mode the arrow keeps the drawable's own colors.
        if (DarkModeChecker.isDarkMode(context)) {
            TextViewCompat.setCompoundDrawableTintList(textView, ColorStateList.valueOf(
                ContextCompat.getColor(
                    context,
                    R.color.spinnerArrowTint
                )
            ))
        }
        textView.setText(sourceList[position])
        textView.setTextColor(AppUtils.getColorCompat(context, R.color.spinnerText))
        textView.setTypeface(RobotoFonts.loadRobotoRegular(context))
        return textView
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val textView = TextView(context)
        // These values are raw pixels, not dp, so the padding's physical size shrinks on denser
        // screens.
        textView.setPadding(64, 56, 16,56)
        // The single-argument setTextSize uses sp units, unlike the pixel size in getView.
        textView.setTextSize(16f)
        textView.gravity = Gravity.CENTER_VERTICAL
        textView.setText(sourceList[position])
        textView.setBackgroundColor(AppUtils.getColorCompat(context, R.color.spinnerDropDownBackground))
        textView.setTextColor(AppUtils.getColorCompat(context, R.color.spinnerDropDownText))
        textView.setTypeface(RobotoFonts.loadRobotoRegular(context))
        return textView
    }
}
