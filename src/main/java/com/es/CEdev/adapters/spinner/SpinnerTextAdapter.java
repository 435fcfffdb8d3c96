/*
 * Supplies the text views for a Spinner. It copies the given items into its own list when built,
 * so later changes to the caller's list do not show. Each view is a new TextView with the item's
 * string, or its toString for other types. The closed view takes its padding and text size from
 * dimension resources and adds a drop-down arrow and background. Dropdown rows use fixed padding
 * and text size.
 */
package com.es.CEdev.adapters.spinner;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.es.CEdev.R;

import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.RobotoFonts;

import java.util.ArrayList;
import java.util.List;

public class SpinnerTextAdapter extends BaseAdapter implements SpinnerAdapter {
    private List<Object> items = new ArrayList<>();
    private final Context context;

    /**
     * The generic parameter lets a list of any element type be passed. addAll copies the
     * references into this adapter's own list.
     */
    public <T> SpinnerTextAdapter(Context context, List<T> items) {
        this.items.addAll(items);
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A new TextView is built on every call; convertView is never reused.
        TextView view = new TextView(context);

        // setPadding takes raw pixels, while setTextSize(float) reads 16 as sp, so the padding
        // does not scale with screen density.
        view.setPadding(64, 56, 16, 56);
        view.setTextSize(16f);
        view.setGravity(Gravity.CENTER_VERTICAL);

        if (items.get(position) instanceof String) {
            view.setText((String) items.get(position));
        } else {
            // Items that are not strings are shown through toString, so a null element throws
            // NullPointerException here.
            view.setText(items.get(position).toString());
        }

        view.setBackgroundColor(AppUtils.getColorCompat(context, R.color.spinnerDropDownBackground));
        view.setTextColor(AppUtils.getColorCompat(context, R.color.spinnerText));
        view.setTypeface(RobotoFonts.loadRobotoRegular(context));
        return view;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids change whenever the item order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = new TextView(this.context);

        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(
                (int) context.getResources().getDimension(R.dimen.spinnerPadding),
                (int) context.getResources().getDimension(R.dimen.spinnerPadding),
                (int) context.getResources().getDimension(R.dimen.spinnerPadding),
                (int) context.getResources().getDimension(R.dimen.spinnerPadding));
        // The unit is COMPLEX_UNIT_PX because getDimension already returns pixels. Using the
        // default sp would scale the size a second time.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.spinnerTextSize));

        //Add an arrow drop down image
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_drop_down, 0);
        view.setBackground(context.getResources().getDrawable(R.drawable.spinner_background));

        if (items.get(position) instanceof String) {
            view.setText((String) items.get(position));
        } else {
            view.setText(items.get(position).toString());
        }

        view.setTextColor(AppUtils.getColorCompat(context, R.color.spinnerText));
        view.setTypeface(RobotoFonts.loadRobotoRegular(context));
        return view;
    }

}
