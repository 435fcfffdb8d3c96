/*
 * Builds a row of step items, one per Step, inside an inflated root view that callers attach, then
 * styles each item by its Step's selected flag. The constructor inflates root and calls
 * buildSteps, which lays items out with equal weights, hides the outer dividers and ends with
 * refreshSteps. stepViews and steps stay index-aligned, and refreshSteps can be called again after
 * Step fields change to restyle the row.
 */
package com.es.CEdev.framework;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.es.CEdev.R;
import app.res.ids.ResourceIds;

import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.RobotoFonts;

import java.util.ArrayList;
import java.util.List;

public class StepIndicatorView extends View {

    /**
     * Item views in step order; refreshSteps pairs each one with steps.get(i).
     */
    private List<View> stepViews;
    /**
     * Held by reference, so later changes to the caller's list or its Step objects are seen by
     * refreshSteps.
     */
    private List<Step> steps;
    private Activity activity;
    public View root;
    private LayoutInflater inflater;
    /**
     * Shows or hides every item's subtitle; fixed at construction.
     */
    private boolean showSubtitle;

    public static class Step {
        public String key;
        public String label;
        public boolean selected;

        public Step(String key, String label, boolean selected) {
            this.key = key;
            this.label = label;
            this.selected = selected;
        }
    }

    public StepIndicatorView(Activity context, List<Step> steps, boolean showSubtitle) {
        super(context);
        this.activity = context;
        stepViews = new ArrayList<>();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.steps = steps;
        this.showSubtitle = showSubtitle;
        inflateRoot();
        buildSteps();
    }

    private void inflateRoot() {
        root = inflater.inflate(ResourceIds.stepIndicator, null);
    }

    private void buildSteps() {

        // Integer division: 3 steps get weight 33 each, summing to 99, which still splits the row
        // evenly because weights are relative. An empty list throws ArithmeticException here.
        int stepWeight = 100 / steps.size();

        LinearLayout container = root.findViewById(R.id.stepContainer);
        container.removeAllViews();

        for (int i = 0; i < steps.size(); i++) {

            LinearLayout step = (LinearLayout) inflater.inflate(ResourceIds.stepIndicatorItem, null);

            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    stepWeight
            );

            step.setLayoutParams(parms);

            TextView title = step.findViewById(R.id.stepTitle);
            title.setTypeface(RobotoFonts.loadRobotoRegular(activity));
            title.setText(steps.get(i).label);

            TextView subtitle = step.findViewById(R.id.stepSubtitle);
            subtitle.setTypeface(RobotoFonts.loadRobotoRegular(activity));

            if (showSubtitle) {
                subtitle.setVisibility(View.VISIBLE);
            } else {
                subtitle.setVisibility(View.GONE);
            }

            View divierTop = step.findViewById(R.id.stepDividerStart);
            View dividerBottom = step.findViewById(R.id.stepDividerEnd);

            // The first item hides its start divider and the last its end divider, so a single
            // step hides both.
            if (i == 0) {
                divierTop.setVisibility(View.GONE);
            }

            if (i == steps.size() - 1) {
                dividerBottom.setVisibility(View.GONE);
            }

            container.addView(step);
            stepViews.add(step);
        }

        refreshSteps();
    }

    public void refreshSteps() {
        for (int i = 0; i < stepViews.size(); i++) {
            // If the steps list changed size after building, every iteration is skipped and
            // nothing is restyled.
            if(stepViews.size() != steps.size()){
                continue;
            }

            View v = stepViews.get(i);

            TextView title = v.findViewById(R.id.stepTitle);
            title.setTypeface(RobotoFonts.loadRobotoRegular(activity));
            title.setText(steps.get(i).label);

            TextView subtitle = v.findViewById(R.id.stepSubtitle);
            subtitle.setTypeface(RobotoFonts.loadRobotoRegular(activity));

            if (showSubtitle) {
                subtitle.setVisibility(View.VISIBLE);
            } else {
                subtitle.setVisibility(View.GONE);
            }

            View divierTop = v.findViewById(R.id.stepDividerStart);
            View dividerBottom;
            LinearLayout container2 = v.findViewById(R.id.stepBadge);

            // The previous step's trailing divider is coloured along with this step.
            int index = i - 1;
            if (index >= 0) {
                dividerBottom = stepViews.get(index).findViewById(R.id.stepDividerEnd);
            } else {
                dividerBottom = null;
            }

            // Example: steps A and B selected, C not. B colours its own start divider and A's end
            // divider active; C colours its start divider and B's end divider inactive, so the
            // join between B and C shows inactive.
            if (steps.get(i).selected) {
                container2.setBackground(AppUtils.getDrawableCompat(activity, R.drawable.step_selected));
                divierTop.setBackgroundColor(AppUtils.getColorCompat(activity, R.color.stepActive));
                if (dividerBottom != null)
                    dividerBottom.setBackgroundColor(AppUtils.getColorCompat(activity, R.color.stepActive));
                title.setTextColor(AppUtils.getColorCompat(activity, R.color.stepActive));
                title.setAlpha(1.0f);
            } else {
                container2.setBackground(AppUtils.getDrawableCompat(activity, R.drawable.step_unselected));
                divierTop.setBackgroundColor(AppUtils.getColorCompat(activity, R.color.stepInactive));
                if (dividerBottom != null)
                    dividerBottom.setBackgroundColor(AppUtils.getColorCompat(activity, R.color.stepInactive));
                title.setTextColor(AppUtils.getColorCompat(activity, R.color.stepInactiveText));
                // Unselected titles are drawn at 0.54 alpha, selected ones at full opacity.
                title.setAlpha(0.54f);
            }
        }
    }
}
