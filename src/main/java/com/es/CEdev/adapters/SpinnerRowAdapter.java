/*
 * Adapts a list of arbitrary objects to an Android spinner. Every call builds a new TextView that
 * shows String.valueOf of the item, and every row gets the same styling. The closed spinner's row
 * gets 16 of vertical padding and a trailing drop-down arrow, and each drop-down row gets 40.
 * convertView is not reused.
 */
package com.es.CEdev.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.es.CEdev.R;
import com.es.CEdev.utils.RobotoFonts;

import java.util.List;

/**
 * Rows of a form's spinner field: each item shown as its text, the closed spinner with a drop-down
 * arrow.
 */
public class SpinnerRowAdapter extends BaseAdapter implements SpinnerAdapter {

    private final Context context;
    private final List<Object> items;

    public SpinnerRowAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the items
        // themselves.
        return position;
    }

    private TextView row(int position, int verticalPadding) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER_VERTICAL);
        // Padding is in raw pixels: 32 on each side, with the vertical value supplied by the
        // caller.
        text.setPadding(32, verticalPadding, 32, verticalPadding);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // String.valueOf turns a null item into the text "null" rather than throwing. The same
        // text is used as the content description.
        text.setText(String.valueOf(items.get(position)));
        text.setContentDescription(String.valueOf(items.get(position)));
        text.setTextColor(ContextCompat.getColor(context, R.color.text_primary));
        text.setTypeface(RobotoFonts.loadRobotoRegular(context));
        return text;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text = row(position, 16);
        // The arrow sits at the end (right slot) of the closed spinner only; drop-down rows have
        // none.
        text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_down, 0);
        return text;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return row(position, 40);
    }
}
