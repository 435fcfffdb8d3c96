package com.es.CEdev.utils.exposure;

import android.content.Context;

import com.es.CEdev.R;

import java.util.ArrayList;

/**
 * A duct size in inches (4 to 24, seek bar one step per inch) and the rectangular sides offered on
 * the new-duct tab. A size outside the range moves the seek bar to the nearest end and has the owner
 * show the ductulator notice.
 */
public class DuctulatorValue {
    private static final int MIN_SIZE = 4;
    private static final int MAX_SIZE = 24;
    private static final int DEFAULT_SIZE = 8;

    public ValueOwnerListener owner;
    private float value = DEFAULT_SIZE;

    public DuctulatorValue() {
    }

    public DuctulatorValue(ValueOwnerListener owner) {
        this.owner = owner;
    }

    public DuctulatorValue(int progress) {
        value = MIN_SIZE + progress;
    }

    public DuctulatorValue(String text) {
        value = Float.parseFloat(text);
    }

    public float getMinValue() {
        return MIN_SIZE;
    }

    public float getMaxValue() {
        return MAX_SIZE;
    }

    public int getMaxProgress() {
        return MAX_SIZE - MIN_SIZE;
    }

    public int getDefaultValue() {
        return DEFAULT_SIZE;
    }

    public int getProgress() {
        return Math.round(Math.max(MIN_SIZE, Math.min(MAX_SIZE, value))) - MIN_SIZE;
    }

    public String getText() {
        return value == Math.round(value) ? String.valueOf(Math.round(value)) : String.valueOf(value);
    }

    public int toProgress(Context context) {
        if ((value < MIN_SIZE || value > MAX_SIZE) && owner != null && !owner.isNoticeShown()) {
            owner.showNotice(context.getString(R.string.notice_ductulator_explanation));
        }
        return getProgress();
    }

    /**
     * Rectangular sides: every 2 in. up to 40, then every 4 in. up to 60.
     */
    public ArrayList<String> getChoices() {
        ArrayList<String> choices = new ArrayList<>();
        for (int side = 4; side <= 60; side = side < 40 ? side + 2 : side + 4) {
            choices.add(SelectionHelper.formatValue(side));
        }
        return choices;
    }

    /**
     * Position of a side among getChoices: the first side not smaller, or the last.
     */
    public int findIndex(int side) {
        ArrayList<String> choices = getChoices();
        for (int i = 0; i < choices.size(); i++) {
            if (SelectionHelper.parseValue(choices.get(i)) >= side) return i;
        }
        return choices.size() - 1;
    }
}
