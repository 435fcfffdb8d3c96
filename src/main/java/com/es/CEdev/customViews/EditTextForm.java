package com.es.CEdev.customViews;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.es.CEdev.R;

import java.lang.reflect.Field;
import java.util.HashMap;

import rx.functions.Action1;
import rx.subjects.PublishSubject;

/**
 * A labelled text field of a form, bound to one String field of a model object: model.section.field
 * (or model.section.field.subField). What is typed is written into the model, and whether the field
 * is filled is reported on validitySubject as (label, filled).
 */
public class EditTextForm extends LinearLayout {
    public TextView titleView;
    public EditText editText;
    public TextView infoView;
    public ImageView requiredIndicator;
    /**
     * The framed input area, for tutorials and scrolling.
     */
    public View fieldView;

    public PublishSubject<Pair<String, Boolean>> validitySubject;
    /**
     * Length of the text after each change; the filled state is worked out from it.
     */
    public PublishSubject<Integer> lengthSubject = PublishSubject.create();

    public Object model;
    public String section;
    public String field;
    public String subField;

    private int minRequiredLength = 1;

    /**
     * Takes the form's change map: "isEditable" enables or locks the field.
     */
    public Action1<Object> editableAction = new Action1<Object>() {
        @Override
        public void call(Object o) {
            HashMap<String, Object> changes = (HashMap<String, Object>) o;
            if (changes.containsKey("isEditable")) {
                editText.setEnabled((Boolean) changes.get("isEditable"));
            }
        }
    };

    public EditTextForm(Context context) {
        super(context);
    }

    public EditTextForm(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.field_title);
        editText = findViewById(R.id.field_edit_text);
        infoView = findViewById(R.id.field_info);
        requiredIndicator = findViewById(R.id.required_indicator);
        fieldView = findViewById(R.id.field_container);

        lengthSubject.subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer length) {
                if (validitySubject != null) {
                    validitySubject.onNext(new Pair<>(titleView.getText().toString(), length >= minRequiredLength));
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                writeValue(s.toString());
                lengthSubject.onNext(s.toString().trim().length());
            }
        });
    }

    /**
     * Shows the model's value in the field, which also reports whether it is filled.
     */
    public void loadValue() {
        String value = readValue();
        editText.setText(value == null ? "" : value);
    }

    public void setText(String text) {
        editText.setText(text);
    }

    /**
     * The fewest characters that count as filled (1 unless set).
     */
    public void setMinRequiredLength(int length) {
        minRequiredLength = length;
    }

    /**
     * mode 0: text typed in capitals (strict: lower case is turned to capitals as typed);
     * mode 1: a number (strict: with decimals).
     */
    public void setInputMode(int mode, boolean strict) {
        if (mode == 1) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | (strict ? InputType.TYPE_NUMBER_FLAG_DECIMAL : 0));
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            if (strict) {
                editText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
            }
        }
    }

    /**
     * A decimal number with at most the given digits after the point.
     */
    public void setDecimalInput(final int digits, boolean signed) {
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                | (signed ? InputType.TYPE_NUMBER_FLAG_SIGNED : 0));
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                        + dest.subSequence(dend, dest.length());
                int point = result.indexOf('.');
                return point >= 0 && result.length() - point - 1 > digits ? "" : null;
            }
        }});
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    private Object target() throws ReflectiveOperationException {
        if (model == null || section == null || field == null) return null;
        Object sectionObject = model.getClass().getField(section).get(model);
        if (sectionObject == null || subField == null) return sectionObject;
        return sectionObject.getClass().getField(field).get(sectionObject);
    }

    private String readValue() {
        try {
            Object target = target();
            if (target == null) return null;
            Object value = target.getClass().getField(subField == null ? field : subField).get(target);
            return value == null ? null : String.valueOf(value);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private void writeValue(String value) {
        try {
            Object target = target();
            if (target == null) return;
            Field valueField = target.getClass().getField(subField == null ? field : subField);
            valueField.set(target, value);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }
}
