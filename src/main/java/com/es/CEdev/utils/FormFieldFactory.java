/*
 * Inflates form rows from layouts, appends each to a given LinearLayout, styles it through
 * FormFieldBase, and returns it so callers can read or adjust it. The public changeListener
 * subject is the shared channel for edit-state changes: each field built while it is set
 * subscribes to it, and spinner and switch rows react to a HashMap entry under "isEditable" by
 * enabling or disabling their control. Fields built before changeListener is assigned never
 * subscribe, and a PublishSubject delivers only emissions made after subscription, so it must be
 * assigned before building fields and emitted to afterwards.
 */
package com.es.CEdev.utils;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.es.CEdev.R;
import com.es.CEdev.customViews.DateFieldForm;
import com.es.CEdev.customViews.EditTextForm;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * FormFieldFactory — Builds and contains reusable form fields for forms.
 */

public class FormFieldFactory extends FormFieldBase {
    /**
     * Same Context that is passed to super, kept here because the base class field is private.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Emissions are expected to be HashMap<String, Object>; the spinner and switch subscribers
     * cast each one and throw ClassCastException on anything else.
     */
    public rx.subjects.PublishSubject<Object> changeListener;

    public FormFieldFactory(Context ctx) {
        super(ctx);
        context = ctx;
        inflater = LayoutInflater.from(ctx);
    }

    public DateFieldForm createDateField(LinearLayout layout,
                                         int textResId, int hintResId, boolean required,
                                         int textDescResId, int hintDescResId) {
        // Inflated with attachToRoot false so the row takes layout params from layout without
        // being attached, then added explicitly at the end of the layout.
        DateFieldForm dateField = (DateFieldForm) inflater.inflate(R.layout.form_date_field, layout, false);
        applyTypefaces(dateField.titleView, dateField.dateInput);

        dateField.titleView.setText(textResId);
        dateField.titleView.setContentDescription(context.getString(textDescResId));

        dateField.dateInput.setHint(hintResId);
        dateField.dateInput.setContentDescription(context.getString(hintDescResId));
        dateField.requiredIndicator.setVisibility(required ? View.VISIBLE : View.GONE);

        if (changeListener != null)
            changeListener.subscribe(dateField.editableAction);

        layout.addView(dateField);

        return dateField;
    }

    public EditTextForm createEditTextField(LinearLayout layout,
                                            int textResId, int hintResId, boolean required,
                                            int textDescResId, int hintDescResId) {
        EditTextForm editField = (EditTextForm) inflater.inflate(R.layout.form_edit_text_field, layout, false);
        applyTypefaces(editField.titleView, editField.editText);
        // infoView gets the shared typeface but is otherwise left as inflated.
        applyTypeface(editField.infoView);
        editField.titleView.setText(textResId);
        editField.titleView.setContentDescription(context.getString(textDescResId));

        editField.editText.setHint(hintResId);
        editField.editText.setContentDescription(context.getString(hintDescResId));
        editField.requiredIndicator.setVisibility(required ? View.VISIBLE : View.GONE);

        if (changeListener != null)
            changeListener.subscribe(editField.editableAction);

        layout.addView(editField);

        return editField;
    }

    /**
     * A text field several lines high, for explanations and comments.
     */
    public EditTextForm createMultilineEditTextField(LinearLayout layout,
                                                     int textResId, int hintResId, boolean required,
                                                     int textDescResId, int hintDescResId) {
        // Starts from an ordinary edit field that is already added and subscribed, then makes it
        // multi-line with capitalised sentences, at least three lines tall, and with text starting
        // at the top-start corner.
        EditTextForm textField = createEditTextField(layout, textResId, hintResId, required, textDescResId, hintDescResId);
        textField.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        textField.editText.setSingleLine(false);
        textField.editText.setMinLines(3);
        textField.editText.setGravity(Gravity.TOP | Gravity.START);
        return textField;
    }

    /**
     * The two columns of a form (children of one LinearLayout) stand side by side on a wide
     * screen and one above the other on a narrow one.
     */
    public void linkColumns(LinearLayout leftColumn, LinearLayout rightColumn, ScrollView scrollView) {
        // leftColumn's parent must be a LinearLayout, or this cast throws.
        LinearLayout row = (LinearLayout) leftColumn.getParent();
        // 600dp is the cut-off: a screen 720dp wide gets HORIZONTAL and one 411dp wide gets
        // VERTICAL.
        boolean wide = context.getResources().getConfiguration().screenWidthDp >= 600;
        row.setOrientation(wide ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
    }

    public EditTextForm createNumberField(LinearLayout layout,
                                          int textResId, int hintResId, boolean required,
                                          int textDescResId, int hintDescResId) {

        EditTextForm textField = createEditTextField(layout, textResId, hintResId, required, textDescResId, hintDescResId);

        textField.setInputMode(1, false);
        if (changeListener != null)
            changeListener.subscribe(textField.editableAction);

        return textField;
    }


    /**
     * Starts collapsed with the expand arrow; each header tap toggles the content and swaps both
     * the title and the arrow; scrollView may be null, and then expanding does not scroll.
     */
    public void bindExpandableSection(final LinearLayout content, final LinearLayout header, final ScrollView scrollView) {

        content.setVisibility(View.GONE);

        final TextView title = header.findViewById(R.id.section_title);
        final ImageView arrow = header.findViewById(R.id.section_arrow);
        arrow.setImageResource(R.drawable.ic_expand_setup);

        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (content.getVisibility() == View.GONE) {
                    title.setText(R.string.added_edit_items);
                    arrow.setImageResource(R.drawable.ic_done);
                    content.setVisibility(View.VISIBLE);
                    if (scrollView != null) {
                        // Posted so the scroll runs after the newly visible content has been laid
                        // out; scrolling immediately would use the old, shorter height.
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });
                    }
                } else {
                    title.setText(R.string.add_edit_items);
                    arrow.setImageResource(R.drawable.ic_expand_setup);
                    content.setVisibility(View.GONE);
                }
            }
        });
    }

    public View createSpinnerField(LinearLayout layout,
                                   int textDescResId, AdapterView.OnItemSelectedListener listener,
                                   ArrayList<String> spinnerData,
                                   String currentText,
                                   boolean required, int textResId, int hintResId) {

        // A case-insensitive search keeps the first match, and null, empty or unmatched text falls
        // back to index 0; for example, "red" in ["Blue", "Red"] selects 1.
        int selectedSpinnerItemIndex = 0;
        if (currentText != null && !currentText.isEmpty()) {
            for (int i = 0; i < spinnerData.size(); ++i) {
                if (currentText.equalsIgnoreCase(spinnerData.get(i))) {
                    selectedSpinnerItemIndex = i;
                    break;
                }
            }
        }

        View spinnerField = inflater.inflate(R.layout.form_spinner_field, layout, false);
        layout.addView(spinnerField);

        // textDescResId becomes the visible title text through bindSpinner, while textResId below
        // becomes the title's content description.
        bindSpinnerRow(selectedSpinnerItemIndex, spinnerField, textDescResId, spinnerData, listener, required);

        ((TextView) spinnerField.findViewById(R.id.field_title)).setContentDescription(context.getString(textResId));

        final Spinner spinner = spinnerField.findViewById(R.id.spinner);
        spinner.setContentDescription(context.getString(hintResId));

        // Only the isEditable key is read; a map without it leaves the spinner unchanged.
        if (changeListener != null)
            changeListener.subscribe(new rx.functions.Action1<Object>() {
                @Override
                public void call(Object map) {
                    HashMap<String, Object> changes = (HashMap<String, Object>) map;

                    if (changes.containsKey("isEditable")) {
                        boolean value = (boolean) changes.get("isEditable");
                        spinner.setEnabled(value);
                    }
                }
            });

        return spinnerField;
    }


    public View createSwitchField(LinearLayout layout,
                                  int labelResId, CompoundButton.OnCheckedChangeListener listener, boolean switchIsOn, boolean isAvailable, int labelDescResId) {

        View switchField = inflater.inflate(R.layout.form_switch_field, layout, false);
        layout.addView(switchField);

        bindSwitch(switchIsOn, switchField, labelResId, listener, isAvailable);

        final SwitchCompat switchView = switchField.findViewById(R.id.switch_view);
        switchView.setContentDescription(context.getString(labelDescResId));

        // Unlike the spinner, the switch is made unclickable as well as disabled when isEditable
        // is false, and both are restored when it is true.
        if (changeListener != null)
            changeListener.subscribe(new rx.functions.Action1<Object>() {
                @Override
                public void call(Object map) {
                    HashMap<String, Object> changes = (HashMap<String, Object>) map;

                    if (changes.containsKey("isEditable")) {
                        boolean value = (boolean) changes.get("isEditable");
                        switchView.setEnabled(value);
                        switchView.setClickable(value);
                    }
                }
            });

        return switchField;
    }

}
