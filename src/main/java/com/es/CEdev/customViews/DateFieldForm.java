/*
 * Edits a date held as a public String field reached by reflection: the model's public field named
 * section, then that object's public field named field. A tap opens a DatePickerDialog, and the
 * picked day is written back as ISO text through AppUtils.formatIsoCalendar. loadValue then
 * rereads the model, displays the date and publishes (label, non-empty) on validitySubject.
 * editableAction takes a change map and, through the editable flag, both enables the input and
 * gates the picker. model, section, field and activity must be set, and onFinishInflate must have
 * run, before the field is used.
 */
package com.es.CEdev.customViews;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.es.CEdev.R;
import com.es.CEdev.utils.AppUtils;

import java.util.Calendar;
import java.util.HashMap;

import rx.functions.Action1;
import rx.subjects.PublishSubject;

/**
 * A labelled date of a form, bound to one String field of a model object (model.section.field),
 * where the date is kept in ISO form. Tapping the date opens a date picker; whether a date is set
 * is reported on validitySubject as (label, filled).
 */
public class DateFieldForm extends LinearLayout {
    public TextView titleView;
    public EditText dateInput;
    public ImageView requiredIndicator;
    /**
     * Opens the date picker; set before the field is tapped.
     */
    public Activity activity;

    /**
     * May stay null, in which case no validity is published.
     */
    public PublishSubject<Pair<String, Boolean>> validitySubject;
    public Object model;
    public String section;
    public String field;

    /**
     * Starts true and is updated from the "isEditable" entry of a change map. It is also checked
     * on tap, so a locked field refuses to open the picker.
     */
    private boolean editable = true;

    public Action1<Object> editableAction = new Action1<Object>() {
        @Override
        public void call(Object o) {
            HashMap<String, Object> changes = (HashMap<String, Object>) o;
            if (changes.containsKey("isEditable")) {
                // A map without the key leaves the state as it is; a null "isEditable" value
                // throws on unboxing.
                editable = (Boolean) changes.get("isEditable");
                dateInput.setEnabled(editable);
            }
        }
    };

    public DateFieldForm(Context context) {
        super(context);
    }

    public DateFieldForm(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.field_title);
        dateInput = findViewById(R.id.date_input);
        requiredIndicator = findViewById(R.id.required_indicator);
        dateInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without an activity the tap does nothing, because the dialog needs one.
                if (editable && activity != null) showPicker();
            }
        });
    }

    private void showPicker() {
        // The picker always opens on today's date, not on the date already stored.
        Calendar today = Calendar.getInstance();
        new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // Calendar months are 0-based, as DatePickerDialog reports them, so month passes
                // straight through. The time of day stays at the current time.
                picked.set(year, month, dayOfMonth);
                writeValue(AppUtils.formatIsoCalendar(activity, picked));
                // Rereading after the write makes the text and the validity report reflect what
                // the model actually holds.
                loadValue();
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Shows the model's date in the short date form of the device and reports whether it is set.
     */
    public void loadValue() {
        String value = readValue();
        // Null shows as blank text; the filled flag needs a value that is both non-null and
        // non-empty.
        dateInput.setText(value == null ? "" : AppUtils.formatIsoDate(getContext(), value));
        if (validitySubject != null) {
            validitySubject.onNext(new Pair<>(titleView.getText().toString(), value != null && !value.isEmpty()));
        }
    }

    private Object section() throws ReflectiveOperationException {
        if (model == null || section == null) return null;
        // getField finds only public fields, inherited ones included. A missing or inaccessible
        // name throws, and readValue treats that as no value.
        return model.getClass().getField(section).get(model);
    }

    private String readValue() {
        try {
            Object target = section();
            if (target == null || field == null) return null;
            Object value = target.getClass().getField(field).get(target);
            // A field of any type is read as text through String.valueOf.
            return value == null ? null : String.valueOf(value);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private void writeValue(String value) {
        try {
            Object target = section();
            if (target != null && field != null) target.getClass().getField(field).set(target, value);
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field is only logged, and the loadValue that follows then
            // shows the unchanged model value.
            e.printStackTrace();
        }
    }
}
