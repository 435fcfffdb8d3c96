package com.es.CEdev.customViews;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * A date field: tapping it opens a date picker on activity, and the picked day is shown and kept
 * in date (null until one is picked).
 */
public class SimpleDateFieldForm extends AppCompatTextView {
    public Calendar date;
    public Activity activity;

    public SimpleDateFieldForm(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> showPicker());
    }

    private void showPicker() {
        Calendar shown = date != null ? date : Calendar.getInstance();
        new DatePickerDialog(activity, (picker, year, month, day) -> {
            Calendar picked = Calendar.getInstance();
            picked.set(year, month, day);
            setDate(picked);
        }, shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void setDate(Calendar picked) {
        date = picked;
        setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(picked.getTime()));
    }
}
