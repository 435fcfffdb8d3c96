/*
 * Supplies plain text rows to a spinner from a list of items, each shown by its toString text.
 * getView draws the closed spinner with dimension-based padding, the spinner background and a
 * drop-down arrow on the right. getDropDownView draws each open row with fixed pixel padding. Both
 * set the item text as the content description, and every row, including the first, uses the
 * primary text colour.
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

import com.es.CEdev.R;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.RobotoFonts;

import java.util.ArrayList;
import java.util.List;

public class TextSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

    private final Context context;
    private List<Object> items = new ArrayList<>();

    /**
     * Shares the caller's list, so outside changes to it show up in the spinner.
     */
    public TextSpinnerAdapter(Context context, List<Object> text) {
        super();
        items = text;
        this.context = context;
    }

    /**
     * A caller passing an ArrayList<String> lands here, because that type is not a List<Object>.
     * The strings are copied into this adapter's own list, so later changes to brands are not
     * seen.
     */
    public TextSpinnerAdapter(Context applicationContext, ArrayList<String> brands) {
        super();
        items.addAll(brands);
        this.context=applicationContext;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        TextView txt = new TextView(this.context);
        txt.setPadding(64, 56, 16, 56);
        txt.setTextSize(16);
        txt.setGravity(Gravity.CENTER_VERTICAL);
        if(items.get(position) instanceof String){
            txt.setText(((String)items.get(position)));
            txt.setContentDescription(((String)items.get(position)));
        }else{
            txt.setText(items.get(position).toString());
            txt.setContentDescription(items.get(position).toString());

        }

        txt.setBackgroundColor(AppUtils.getColorCompat(context, R.color.background));
        txt.setTextColor(AppUtils.getColorCompat(context,R.color.text_primary));
        txt.setTypeface(RobotoFonts.loadRobotoRegular(context));

        return txt;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int id) {
        return id;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TextView txt = new TextView(this.context);
        txt.setGravity(Gravity.CENTER_VERTICAL);
        // getDimension returns pixels as a float, and the cast drops any fraction, so 12.75
        // becomes 12.
        txt.setPadding(
                (int) context.getResources().getDimension(R.dimen.spinner_padding),
                (int) context.getResources().getDimension(R.dimen.spinner_padding),
                (int) context.getResources().getDimension(R.dimen.spinner_padding),
                (int) context.getResources().getDimension(R.dimen.spinner_padding));


        txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.spinner_text_size));
        // The zero ids put no drawable on the left, top or bottom sides.
        txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_down, 0);
        txt.setBackground(context.getResources().getDrawable(R.drawable.spinner_background));
        if(items.get(position) instanceof String){
            txt.setText(((String)items.get(position)));
            txt.setContentDescription(((String)items.get(position)));
        }else{
            txt.setText(items.get(position).toString());
            txt.setContentDescription(items.get(position).toString());

        }

        txt.setTextColor(AppUtils.getColorCompat(context,R.color.text_primary));
        txt.setTypeface(RobotoFonts.loadRobotoRegular(context));

        return txt;
    }


}
