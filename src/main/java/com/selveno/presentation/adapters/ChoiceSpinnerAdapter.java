/*
 * Builds the rows of a spinner from a list of strings, making a new TextView on every call. The
 * dropdown rows always show each item's text. The closed spinner either shows the item's text or,
 * when highlighting is on and an ExposureView is given, shows a label taken from that view. If the
 * view has no label, the adapter reads the view's selection pair. It rebuilds the ExposureParams
 * details from the item's parsed value when needed, stores the new selection back, and formats the
 * label from the details. Each pass through that branch emits the params on selectionSubject,
 * whether or not the user changed anything.
 */
package com.selveno.presentation.adapters;

import android.content.Context;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.RobotoFonts;
import com.es.CEdev.utils.exposure.ExposureMath;
import com.es.CEdev.utils.exposure.ExposureParams;
import com.es.CEdev.utils.exposure.ExposureView;
import com.es.CEdev.utils.exposure.SelectionHelper;

import app.res.ids.R;

import app.model.details.DetailsModel;

import rx.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

public class ChoiceSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

    private final Context context;
    private boolean highlightSelected;
    private int dropDownTextColor, textColor, gravity;
    /**
     * Typed as Object so that both view methods fall back to toString for non-strings. The
     * constructor copies the given strings into this separate list, so later changes to the
     * caller's list are not seen here.
     */
    private List<Object> items = new java.util.ArrayList<>();
    /**
     * Created in the constructor. It receives the current ExposureParams every time getView
     * formats a label from the details, so subscribers can get repeated events for the same
     * selection.
     */
    public PublishSubject<ExposureParams> selectionSubject;
    ExposureView detailProvider;

    /**
     * Adapter for custom spinner.
     * @param context Provider context.
     * @param dataModelsArray Array with data items.
     * @param dropDownViewTextColor Color ID for text in spinner items.
     * @param viewTextColor Color ID for text in selected spinner item.
     * @param itemGravity Text alignment.
     */
    public ChoiceSpinnerAdapter(Context context, ArrayList<String> dataModelsArray, int dropDownViewTextColor, int viewTextColor, int itemGravity, ExposureView detailsProvider, boolean highlight) {
        // A null dataModelsArray makes addAll throw a NullPointerException before any field is
        // set.
        items.addAll(dataModelsArray);
        this.context = context;
        dropDownTextColor = dropDownViewTextColor;
        textColor = viewTextColor;
        gravity = itemGravity;

        detailProvider = detailsProvider;
        highlightSelected = highlight;
        selectionSubject =  PublishSubject.create();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i)
    {
        return items.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        // The id is just the position, so ids change whenever the list order changes.
        return i;
    }

    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt)
    {
        // cnvtView is never reused; each dropdown row is a fresh TextView.
        TextView dropDownView = new TextView(context);
        // These padding values are raw pixels, so the spacing differs between screen densities.
        dropDownView.setPadding(64, 56, 16, 56);
        // getDimension already returns pixels, so the size is applied in COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        dropDownView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.list_item_text_small_size));
        dropDownView.setGravity(Gravity.CENTER);

        if (items.get(position) instanceof String) {
            dropDownView.setText((String)(items.get(position)));
        }
        else {
            dropDownView.setText(items.get(position).toString());
        }

        dropDownView.setBackgroundColor(AppUtils.getColorCompat(context, R.color.CEDEV_OFF_WHITE));
        dropDownView.setTextColor(AppUtils.getColorCompat(context, this.dropDownTextColor));
        dropDownView.setTypeface(RobotoFonts.loadRobotoRegular(context));

        return dropDownView;
    }

    @Override
    public View getView(int position, View paramView, ViewGroup paramViewGroup) {
        TextView dropDownItem = new TextView(context);
        dropDownItem.setGravity(gravity);
        dropDownItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.table_text_size));
        dropDownItem.setTextColor(AppUtils.getColorCompat(context, textColor));
        dropDownItem.setTypeface(RobotoFonts.loadRobotoRegular(context));
        String msg;

        if (highlightSelected && detailProvider != null)
        {
            msg = detailProvider.getLabel();
            ExposureParams exposureParams;
            // A non-empty label from the provider wins: the display is refreshed and that label is
            // shown unchanged, with no rebuild and no event.
            if (msg != null && !msg.isEmpty())
            {
                detailProvider.refreshDisplay();
            }
            else
            {
                // The pair's first value must be an Integer (the previously selected index) and
                // its second must be an ExposureParams; the casts throw ClassCastException
                // otherwise.
                Pair selection = detailProvider.getSelection();
                exposureParams = ((ExposureParams)selection.second);
                int prevSelectedIndex = (Integer) selection.first;
                boolean isAdjusting = detailProvider.isAdjusting();

                // For example, with the stored index at 2 while adjusting, a call for position 2
                // keeps the existing details, but a call for position 3 rebuilds them.
                boolean selectionChangeIndicator = prevSelectedIndex != position;
                // rebuild the details when missing or when the selection moved while adjusting
                if(exposureParams.details == null || (isAdjusting && selectionChangeIndicator))
                {
                    // The item text is parsed to an int and combined with the params' flow and
                    // pressure values to build new step details.
                    String value = items.get(position) instanceof String ? (String)items.get(position) : items.get(position).toString();
                    int mid = SelectionHelper.parseValue(value);
                    ExposureMath m = new ExposureMath();
                    exposureParams.details = m.buildStepsForValue(mid, exposureParams.flowValue, exposureParams.pressureValue);

                    detailProvider.setActive(false);
                    // The rebuilt params are stored back together with this position, replacing
                    // the provider's earlier selection.
                    detailProvider.setSelection(new Pair<>(position, exposureParams));

                }
                DetailsModel dm = exposureParams.details;
                msg = SelectionHelper.formatLabel(dm.secondIndex, dm.secondValue);
                // This fires on every pass through this branch, even when the details were reused
                // unchanged.
                selectionSubject.onNext(exposureParams);
            }
        }
        else
        {
            // Without highlighting, or without a provider, the closed spinner shows the plain item
            // text.
            msg = items.get(position).toString();
        }

        dropDownItem.setText(msg);
        dropDownItem.setGravity(Gravity.CENTER);

        return dropDownItem;
    }
}
