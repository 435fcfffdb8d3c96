/*
 * Holds helpers that dress form widgets: a required-field title with a coloured marker, spinners,
 * switches, and text inputs whose edits feed a caller listener and, depending on mode, a
 * validator. Each validator swaps a background and shows or hides an error label. The context
 * given at construction supplies strings, colours and font assets, and the one typeface loaded
 * there is applied to every label and input these methods style. Text-input setup runs in a fixed
 * order: label, then text and cursor, then typeface, then the caller subscription, then an
 * optional validation binding that sets the input type and error text before it subscribes the
 * watcher.
 */
package com.es.CEdev.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.es.CEdev.R;
import com.es.CEdev.adapters.IconSpinnerAdapter;
import com.es.CEdev.adapters.SpinnerRowAdapter;
import com.es.CEdev.customViews.InputText;

import java.util.ArrayList;
import java.util.List;

public class FormFieldBase {
    private Context context;
    /**
     * Loaded once per instance and shared by applyTypeface and applyTypefaces, so every field
     * styled by one instance uses the same font object.
     */
    private Typeface typeface;

    public FormFieldBase(Context context) {
        this.context = context;
        this.typeface = RobotoFonts.loadRobotoRegular(context);
        this.typeface = RobotoFonts.loadRobotoRegular(context);
    }

    /**
     * Appends the text, then a space, then the required string tinted with the form_required
     * colour across its full length; for "Email" the result reads "Email " followed by the
     * coloured marker.
     */
    public SpannableStringBuilder buildStyledText(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(text);
        builder.append(" ");

        String star = context.getString(R.string.required);
        SpannableStringBuilder requiredStar = new SpannableStringBuilder(star);
        requiredStar.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.form_required)), 0, star.length(), 0);
        builder.append(requiredStar);

        return builder;
    }

    /**
     * startPos must be a valid index into spinnerData, because the adapter is installed before the
     * selection is applied.
     */
    public void setupSpinner(int startPos, final Spinner spinner, List<Object> spinnerData,
                             AdapterView.OnItemSelectedListener listener) {
        spinner.setAdapter(new IconSpinnerAdapter(context, spinnerData));
        spinner.setSelection(startPos);
        spinner.setOnItemSelectedListener(listener);
    }

    public void setupInputText(String text, InputText inputText, final TextView et_requiredFieldsError,
                               final int hint, final int errorText,
                               rx.functions.Action1 listener, boolean isRequired) {

        setupInputTextWithMode(text, inputText, et_requiredFieldsError, hint, errorText, listener, isRequired, -1);
    }

    /**
     * mode picks the validator: 0 is the email check, 1 the more-than-three-characters check and 2
     * the ten-digit check; any other value, such as the -1 passed by setupInputText, binds no
     * validator and leaves the input type unchanged.
     */
    public void setupInputTextWithMode(String text, InputText inputText, final TextView et_requiredFieldsError,
                                       final int hint, final int errorText,
                                       rx.functions.Action1<CharSequence> listener, boolean isRequired, int mode) {
        TextView tv = inputText.labelText;
        EditText et = inputText.editText;
        RelativeLayout ll = inputText.inputBackground;

        String tempTitle = context.getResources().getString(hint);

        // Required fields show the marked title both as the label and as the hint; optional fields
        // set only the label and keep any hint from the layout.
        if (isRequired) {
            SpannableStringBuilder builder = buildStyledText(tempTitle);
            tv.setText(builder);
            et.setHint(builder);
        } else {
            tv.setText(tempTitle);
        }

        et.setText(text);
        et.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16); // textSize
        // Puts the cursor after the prefilled text; text must be non-null because its length is
        // read here.
        et.setSelection(text.length());

        applyTypefaces(tv, et);

        // RxTextView.textChanges emits the current text on subscription, so the listener is first
        // called with the prefilled value and then once per edit.
        com.jakewharton.rxbinding.widget.RxTextView.textChanges(et).subscribe(listener);

        // Bind listeners depends on mode
        switch (mode) {
            case 0:
                // All three modes go through bindRequiredLayout, so each one gets the
                // email-address input type and error text; the ten-digit mode then switches to numeric.
                RelativeLayout requiredLL = bindRequiredLayout(et_requiredFieldsError, errorText, et, ll);
                // The watcher also receives the current text at once, so a prefilled invalid
                // address shows the error as soon as the field is set up.
                com.jakewharton.rxbinding.widget.RxTextView.textChanges(et).subscribe(createRequiredWatcher(et_requiredFieldsError, et, requiredLL));
                break;
            case 1: // Length mode
                requiredLL = bindRequiredLayout(et_requiredFieldsError, errorText, et, ll);
                // Example: "abc" (3 characters) shows the error, "abcd" clears it, and emptying
                // the field clears it too.
                com.jakewharton.rxbinding.widget.RxTextView.textChanges(et).subscribe(createLengthWatcher(et_requiredFieldsError, et, requiredLL));
                break;
            case 2:
                requiredLL = bindRequiredLayout(et_requiredFieldsError, errorText, et, ll);
                // This must follow bindRequiredLayout, since that call sets the email input type
                // and would otherwise replace the numeric one.
                et.setInputType(InputType.TYPE_CLASS_NUMBER);
                com.jakewharton.rxbinding.widget.RxTextView.textChanges(et).subscribe(createEmailWatcher(et_requiredFieldsError, et, requiredLL));
                break;
        }
    }

    /**
     * Protected so FormFieldFactory can give the views it inflates the same shared typeface.
     */
    protected void applyTypeface(TextView textView) {
        textView.setTypeface(this.typeface);
    }

    protected void applyTypefaces(TextView textView, EditText editText) {
        textView.setTypeface(this.typeface);
        editText.setTypeface(this.typeface);
    }


    /**
     * Copies the strings into a new List<Object> because bindSpinner and SpinnerRowAdapter take
     * Object lists; later changes to the caller's list do not reach this copy.
     */
    public void bindSpinnerRow(int startPos, View view, int contentDescRes,
                                  ArrayList<String> list, AdapterView.OnItemSelectedListener listener,
                                  boolean required) {
        ArrayList<Object> trimmedList = new ArrayList<>();
        trimmedList.addAll(list);
        bindSpinner(startPos, view, contentDescRes, trimmedList, listener, required);
    }

    /**
     * view must contain the spinner, field_title, required_indicator and spinner_text ids, or
     * findViewById returns null and the calls below throw; the title text comes from
     * contentDescRes.
     */
    public void bindSpinner(int startPos, View view, int contentDescRes,
                               final List<Object> list, AdapterView.OnItemSelectedListener listener,
                               boolean required) {

        // set adapter
        Spinner spinner = view.findViewById(R.id.spinner);
        SpinnerRowAdapter adapter = new SpinnerRowAdapter(context, list);
        spinner.setAdapter(adapter);
        spinner.setSelection(startPos); // set selection
        spinner.setOnItemSelectedListener(listener);

        // title
        TextView textView = view.findViewById(R.id.field_title);
        textView.setText(contentDescRes);
        this.applyTypeface(textView);

        // required
        ImageView requiredIndicator = view.findViewById(R.id.required_indicator);
        // GONE rather than INVISIBLE, so an optional field reserves no space for the indicator.
        requiredIndicator.setVisibility(required ? View.VISIBLE : View.GONE);

        // spinner
        TextView spinnerTv = view.findViewById(R.id.spinner_text);
        this.applyTypeface(spinnerTv);
    }

    /**
     * The listener is attached before setChecked, so it is notified when isOn differs from the
     * switch's current state; the error label and required indicator are always hidden here.
     */
    public void bindSwitch(boolean isOn, View view, int textResId,
                           CompoundButton.OnCheckedChangeListener listener, boolean required) {

        // switch
        SwitchCompat switchView = view.findViewById(R.id.switch_view);
        switchView.setOnCheckedChangeListener(listener);
        switchView.setText(textResId);
        switchView.setChecked(isOn);

        // requiredFieldsError
        TextView errorTv = view.findViewById(R.id.required_fields_error);
        errorTv.setVisibility(View.GONE);

        // required
        ImageView requiredIndicator = view.findViewById(R.id.required_indicator);
        requiredIndicator.setVisibility(View.GONE);
    }


    // Helper functions for setupText
    private RelativeLayout bindRequiredLayout(TextView et_requiredFieldsError, int errorText, EditText et, RelativeLayout ll) {
        // required_layout inside the input background is the view whose background the watchers
        // toggle between the no-error and required drawables.
        RelativeLayout requiredLL = ll.findViewById(R.id.required_layout);
        et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS); // init inputType
        et_requiredFieldsError.setText(errorText); // init errorText
        return requiredLL;
    }

    /**
     * Email validator: empty text clears the error state; otherwise the trimmed text must pass
     * AppUtils.isValidEmail, or the required background and the error label are shown.
     */
    private rx.functions.Action1<CharSequence> createRequiredWatcher(final TextView errorTextView, final EditText et, final RelativeLayout layout) {
        return new rx.functions.Action1<CharSequence>() {
            @Override
            public void call(CharSequence value) {
                // An empty field never shows an error, even when the field is marked required.
                if (value.length() == 0) {
                    layout.setBackgroundResource(R.drawable.background_noerror);
                    errorTextView.setVisibility(TextView.GONE);
                } else {
                    // Reads the trimmed text from the EditText rather than the emitted value, so
                    // leading and trailing spaces do not affect the check.
                    if (AppUtils.isValidEmail(et.getText().toString().trim())) {
                        layout.setBackgroundResource(R.drawable.background_noerror);
                        errorTextView.setVisibility(TextView.GONE);
                    } else {
                        if (value.length() > 0) {
                            layout.setBackgroundResource(R.drawable.background_required);
                            errorTextView.setVisibility(TextView.VISIBLE);
                        }
                    }
                }
            }
        };
    }

    /**
     * Accepts any text longer than three characters, while one to three characters show the error.
     */
    private rx.functions.Action1<CharSequence> createLengthWatcher(final TextView errorTextView, final EditText et, final RelativeLayout layout) {
        return new rx.functions.Action1<CharSequence>() {
            @Override
            public void call(CharSequence value) {
                if (value.length() == 0) {
                    layout.setBackgroundResource(R.drawable.background_noerror);
                    errorTextView.setVisibility(TextView.GONE);
                } else {
                    if (value.length() > 3) {
                        layout.setBackgroundResource(R.drawable.background_noerror);
                        errorTextView.setVisibility(TextView.GONE);
                    } else {
                        if (value.length() > 0) {
                            layout.setBackgroundResource(R.drawable.background_required);
                            errorTextView.setVisibility(TextView.VISIBLE);
                        }
                    }
                }
            }
        };
    }

    /**
     * Passes only when AppUtils.isTenDigitNumber accepts the trimmed text; any other non-empty
     * text shows the required background and the error label.
     */
    private rx.functions.Action1<CharSequence> createEmailWatcher(final TextView errorTextView, final EditText et, final RelativeLayout layout) {
        return new rx.functions.Action1<CharSequence>() {
            @Override
            public void call(CharSequence value) {
                if (value.length() == 0) {
                    layout.setBackgroundResource(R.drawable.background_noerror);
                    errorTextView.setVisibility(TextView.GONE);
                } else {
                    if (AppUtils.isTenDigitNumber(et.getText().toString().trim())) {
                        layout.setBackgroundResource(R.drawable.background_noerror);
                        errorTextView.setVisibility(TextView.GONE);
                    } else {
                        if (value.length() > 0) {
                            layout.setBackgroundResource(R.drawable.background_required);
                            errorTextView.setVisibility(TextView.VISIBLE);
                        }
                    }
                }
            }
        };
    }
}
