/*
 * Builds the two options in code, side by side, and styles the chosen one. Each click handler
 * first shows the new selection and then publishes the clicked view, so subscribers already see
 * the updated look. The switch starts as type 0 with the first option chosen.
 */
package com.es.CEdev.customViews;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import rx.subjects.PublishSubject;

/**
 * Two-option unit switch of the PT calculator: type 0 is F / C, type 1 is PSIG / BARG. A tap on an
 * option selects it and publishes on firstOptionSelected or secondOptionSelected; selectFirstOption
 * and selectSecondOption only show the selection.
 */
public class PtCalculatorToggleButton extends LinearLayout {
    /**
     * The row is the type passed to setType; column 0 is the first option's label and column 1 the
     * second's.
     */
    private static final String[][] LABELS = {{"F", "C"}, {"PSIG", "BARG"}};

    /**
     * Emits the clicked view on every tap of the first option, even if it was already selected;
     * selecting in code emits nothing.
     */
    public PublishSubject<Object> firstOptionSelected = PublishSubject.create();
    public PublishSubject<Object> secondOptionSelected = PublishSubject.create();

    private final TextView firstOption;
    private final TextView secondOption;

    public PtCalculatorToggleButton(Context context) {
        this(context, null);
    }

    public PtCalculatorToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        firstOption = addOption(context);
        secondOption = addOption(context);
        firstOption.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectFirstOption();
                firstOptionSelected.onNext(view);
            }
        });
        secondOption.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSecondOption();
                secondOptionSelected.onNext(view);
            }
        });
        // setType writes into both options, so it can only run after both addOption calls.
        setType(0);
        selectFirstOption();
    }

    private TextView addOption(Context context) {
        TextView option = new TextView(context);
        option.setGravity(Gravity.CENTER);
        // Converts 8 density-independent pixels to pixels: a density of 2.0 gives 16 px on the
        // sides and 8 px on the top and bottom.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        option.setPadding(padding, padding / 2, padding, padding / 2);
        addView(option, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return option;
    }

    /**
     * The type must be 0 or 1, or the lookup throws ArrayIndexOutOfBoundsException; changing the
     * labels keeps the current selection.
     */
    public void setType(int type) {
        firstOption.setText(LABELS[type][0]);
        secondOption.setText(LABELS[type][1]);
    }

    public void selectFirstOption() {
        show(firstOption, true);
        show(secondOption, false);
    }

    public void selectSecondOption() {
        show(firstOption, false);
        show(secondOption, true);
    }

    private void show(TextView option, boolean selected) {
        // setSelected also updates any state-based drawables or colours the option may be given.
        option.setSelected(selected);
        option.setBackgroundColor(selected ? Color.rgb(0x1E, 0x5A, 0x9C) : Color.rgb(0xE6, 0xE6, 0xE6));
        option.setTextColor(selected ? Color.WHITE : Color.rgb(0x33, 0x33, 0x33));
    }
}
