package com.es.CEdev.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable divider;

    private int orientation;
    private int dividerPadding;
    private Context context;
    public boolean showLastDivider = false;
    /**
     * Uses the default system divider defined as 'listDivider' in the app theme.
     *
     * @param context     Current context.
     * @param orientation Divider orientation: 0 for horizontal, 1 for vertical.
     */

    public ListDividerDecoration(Context context, int orientation, int padding) {
        this.context = context;
        this.dividerPadding = padding;
        // The theme must define android:listDivider, or divider is null and every draw and offset
        // call throws.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
        setOrientation(orientation);
    }

    private int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public void setOrientation(int orientation) {
        // 0 is horizontal, 1 is vertical
        if (orientation != 0 && orientation != 1) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // onDrawOver paints after the children, so the divider draws on top of any overlapping
        // item content.
        if (orientation == 1) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            // get child position
            int childPosition = parent.getChildAdapterPosition(child);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider sits just below the child's bottom margin, in the space that
            // getItemOffsets reserves.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();

            // dividerPadding is in dp and is inset on both sides, e.g. 16 dp at density 2.0 insets
            // 32 px at each end.
            divider.setBounds(left + dpToPx(dividerPadding), top, right - dpToPx(dividerPadding), bottom);

            // view types: 2 is a section header, 1 and 3 are items drawn with a divider
            if (parent.getAdapter() != null) {
                int currentItemViewType = parent.getAdapter().getItemViewType(childPosition);
                // Clamped so the last item compares with itself. For 10 items, the child at 9 uses
                // 9 as "next", so a last item of type 1 or 3 still gets a divider.
                int nextItemViewTypeRaw = childPosition + 1;
                // make sure you don't reach the limit
                if (nextItemViewTypeRaw >= parent.getAdapter().getItemCount()) {
                    nextItemViewTypeRaw = parent.getAdapter().getItemCount() - 1;
                }
                int nextItemViewType = parent.getAdapter().getItemViewType(nextItemViewTypeRaw);

                // With showLastDivider, every non-header row gets a divider, including the last
                // row before a header. Without it, only types 1 and 3 get one, and not when a
                // header (type 2) follows.
                if (showLastDivider) {
                    if (currentItemViewType != 2) {
                        divider.draw(c);
                    }
                } else {
                    // and also don't draw on last item in a section
                    if ((currentItemViewType == 1 || currentItemViewType == 3) && nextItemViewType != 2) {
                        divider.draw(c);
                    }
                }
            }
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            // get child position
            int childPosition = parent.getChildAdapterPosition(child);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicHeight();

            divider.setBounds(left, top + dpToPx(dividerPadding), right, bottom - dpToPx(dividerPadding));

            // draw divider only for items of view type 1
            if (parent.getAdapter() != null && parent.getAdapter().getItemViewType(childPosition) == 1) {
                    divider.draw(c);
            }
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Space is reserved after every item, including those whose divider is not drawn, so the
        // gaps stay even.
        if (orientation == 1) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
