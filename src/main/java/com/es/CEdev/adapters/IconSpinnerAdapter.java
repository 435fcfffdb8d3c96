/*
 * Supplies spinner rows where the first entry acts as a highlighted prompt. In the closed view it
 * shows the layout's icon and hint-coloured text, while every later entry hides the icon and uses
 * the primary colour. The closed view is inflated from a layout, whereas drop-down rows are plain
 * TextViews built in code. Both build a new view on every call rather than reusing convertView.
 */
package com.es.CEdev.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.es.CEdev.R;
import app.res.ids.ResourceIds;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.RobotoFonts;

import java.util.ArrayList;
import java.util.List;

public class IconSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

    private final Context context;
    private List<Object> items = new ArrayList<>();

    /**
     * Keeps the caller's list itself, replacing the empty list from the field initializer, so
     * later edits to that list change what the spinner shows.
     */
    public IconSpinnerAdapter(Context context, List<Object> text) {
        super();
        items = text;
        this.context = context;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        TextView txt = new TextView(this.context);
        // Padding here is in raw pixels, while setTextSize(16) is in scaled pixels, so row
        // proportions vary with screen density.
        txt.setPadding(64, 56, 16, 56);
        txt.setTextSize(16);
        txt.setGravity(Gravity.CENTER_VERTICAL);
        // Strings and other objects both end up as their toString text, and a null entry would
        // throw here.
        if(items.get(position) instanceof String){
            txt.setText(((String)items.get(position)));
        }else {
            txt.setText(items.get(position).toString());
        }

        txt.setBackgroundColor(AppUtils.getColorCompat(context, R.color.background));
        int colorRes = position == 0 ? R.color.text_hint : R.color.text_primary;
        txt.setTextColor(AppUtils.getColorCompat(context,colorRes));
        txt.setTypeface(RobotoFonts.loadRobotoRegular(context));

        return txt;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int id) {
        // The id is just the position, so ids do not follow an item when the list changes.
        return id;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(ResourceIds.spinner_item_icon, parent, false);
        TextView label = row.findViewById(R.id.label);
        ImageView imageView = row.findViewById(R.id.icon);
        label.setGravity(Gravity.CENTER_VERTICAL);


        // Only the first entry shows the icon
        if (position == 0){
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }

        label .setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.spinner_text_size));
        if(items.get(position) instanceof String){
            label.setText(((String)items.get(position)));
        }else{
            label.setText(items.get(position).toString());
        }

        int colorRes = position == 0 ? R.color.text_hint : R.color.text_primary;
        label.setTextColor(AppUtils.getColorCompat(context,colorRes));
        label.setTypeface(RobotoFonts.loadRobotoRegular(context));

        return row;
    }


}
