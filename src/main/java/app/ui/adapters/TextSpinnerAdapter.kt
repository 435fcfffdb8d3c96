/*
 * Adapts any list to a spinner and shows the same padded TextView both for the closed spinner and
 * for each drop-down row. Each item's id is its position.
 */
package app.ui.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.SpinnerAdapter
import android.widget.TextView

/**
 * Spinner over any items, each shown by the text that textOf gives for it. clearContext lets go of
 * the context once the screen is gone.
 */
class TextSpinnerAdapter(
    context: Context,
    private val items: List<Any>,
    private val textOf: (Any) -> String
) : BaseAdapter(), SpinnerAdapter {

    /**
     * Nullable so that clearContext can drop it; after that, new views take the parent's context
     * instead.
     */
    private var context: Context? = context

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): Any = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View =
        textView(convertView, parent, position)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View =
        textView(convertView, parent, position)

    private fun textView(convertView: View?, parent: ViewGroup?, position: Int): TextView {
        // Reuses convertView only when it is a TextView and otherwise builds a new one; once the
        // context is cleared, parent must be non-null or this throws.
        val textView = convertView as? TextView ?: TextView(context ?: parent!!.context)
        // Converts 12 dp to pixels: at density 2.0 the padding is 24 px on each side, and at 1.5
        // it is 18 px, since toInt drops any fraction.
        val padding = (textView.resources.displayMetrics.density * 12).toInt()
        textView.setPadding(padding, padding, padding, padding)
        textView.text = textOf(items[position])
        return textView
    }

    fun clearContext() {
        context = null
    }
}
