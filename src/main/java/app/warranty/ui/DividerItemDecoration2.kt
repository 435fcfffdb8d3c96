/*
 * Reserves space after every RecyclerView item and draws the theme's list divider over the list,
 * inset by dividerSize dp at both ends. The constructor reads the drawable and checks the
 * orientation. getItemOffsets then reserves the drawable's intrinsic height below each item
 * (vertical) or its intrinsic width to the right (horizontal). onDrawOver sends drawing to
 * drawVertical or drawHorizontal, which draw only for certain view types, so some reserved gaps
 * stay empty.
 */
package app.warranty.ui

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class DividerItemDecoration2(
    private val context: Context, orientation: Int,
    private val dividerSize: Int
) :
    RecyclerView.ItemDecoration() {

    /**
     * Read once in init from the first entry of ATTRS.
     */
    private val divider: Drawable?

    /**
     * Current orientation. Either [RecyclerView.HORIZONTAL] or [RecyclerView.VERTICAL].
     */
    private var orientation = 0

    /**
     * Rounds to the nearest pixel using display density, e.g. 8 dp at density 2.75 gives 22 px.
     */
    private fun dpToPx(dp: Int): Int {
        val r: Resources = context.resources
        return Math.round(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp.toFloat(),
                r.displayMetrics
            )
        )
    }

    /**
     * Creates a divider [RecyclerView.ItemDecoration] that can be used with a
     * [LinearLayoutManager].
     *
     *
     * @param context Current context, it will be used to access resources.
     * @param orientation Divider orientation. Should be [RecyclerView.HORIZONTAL] or [RecyclerView.VERTICAL].
     */
    init {
        // Index 0 is listDivider, the only entry in ATTRS; recycle must come after the drawable is
        // read.
        val a = context.obtainStyledAttributes(ATTRS)
        divider = a.getDrawable(0)
        a.recycle()
        setOrientation(orientation)
    }

    /**
     * Sets the orientation for this divider.
     *
     * @param orientation [RecyclerView.HORIZONTAL] or [RecyclerView.VERTICAL]
     */
    private fun setOrientation(orientation: Int) {
        // Any value other than HORIZONTAL or VERTICAL throws IllegalArgumentException.
        require(!(orientation != RecyclerView.HORIZONTAL && orientation != RecyclerView.VERTICAL)) { "invalid orientation" }
        this.orientation = orientation
    }

    private fun drawVertical(c: Canvas, parent: RecyclerView) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val viewPosition = parent.getChildAdapterPosition(child)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // The divider starts at the child's bottom margin edge and spans intrinsicHeight,
            // filling the gap reserved in getItemOffsets.
            val top = child.bottom + params.bottomMargin
            val bottom = top + divider!!.intrinsicHeight
            divider!!.setBounds(left + dpToPx(dividerSize), top, right - dpToPx(dividerSize), bottom)
            // A negative adapter position (a child not bound to an adapter item) is skipped.
            if (parent.adapter != null && viewPosition >= 0) {
                val adapter = parent.adapter!!
                val viewType = adapter.getItemViewType(viewPosition)
                // Clamped so the last item looks at itself: with itemCount 5, position 4 gives
                // next 4.
                val nextViewPosition =
                    if (viewPosition + 1 < parent.adapter!!.itemCount) viewPosition + 1 else parent.adapter!!.itemCount - 1
                val nextViewType = parent.adapter!!.getItemViewType(nextViewPosition)
                // View type 2 gets a divider when the next item is type 1 or when it is the last
                // item; 2 followed by 2 draws nothing.
                if (viewType == 2) {
                    if (nextViewType == 1) {
                        divider!!.draw(c)
                    } else if (viewPosition == parent.adapter!!.itemCount - 1) {
                        divider!!.draw(c)
                    }
                }
            }
        }
    }

    private fun drawHorizontal(c: Canvas, parent: RecyclerView) {
        val top = parent.paddingTop
        val bottom = parent.height - parent.paddingBottom
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val viewPosition = parent.getChildAdapterPosition(child)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // The divider starts at the child's right margin edge and spans intrinsicWidth.
            val left = child.right + params.rightMargin
            val right = left + divider!!.intrinsicWidth
            divider!!.setBounds(left, top + dpToPx(dividerSize), right, bottom - dpToPx(dividerSize))
            if (parent.adapter != null) {
                val adapter = parent.adapter!!
                val viewType = adapter.getItemViewType(viewPosition)
                // Only view type 1 draws; other types keep the reserved gap empty.
                when (viewType) {
                    1 -> divider!!.draw(c)
                    else -> {
                    }
                }
            }
        }
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        if (orientation == RecyclerView.VERTICAL) {
            // Kotlin's indexed-set operator calls Rect.set(left, top, right, bottom), so this sets
            // only the bottom offset.
            outRect[0, 0, 0] = divider!!.intrinsicHeight
        } else {
            outRect[0, 0, divider!!.intrinsicWidth] = 0
        }
    }

    /**
     * onDrawOver runs after the children are drawn, so dividers appear on top of item content.
     */
    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (orientation == RecyclerView.VERTICAL) {
            drawVertical(canvas, parent)
        } else {
            drawHorizontal(canvas, parent)
        }
    }

    companion object {
        private val ATTRS = intArrayOf(
            android.R.attr.listDivider
        )
    }
}
