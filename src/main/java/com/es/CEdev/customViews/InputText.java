/*
 * Inflates its layout into itself as a vertical stack. It exposes the label, error text, edit
 * field, background frame and trailing view as public fields, which callers fill and style
 * directly.
 */
package com.es.CEdev.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.es.CEdev.R;

/**
 * A text input with its label above it; the input sits in a frame whose background shows whether
 * the value is accepted.
 */
public class InputText extends LinearLayout {
    public TextView errorText;
    public TextView labelText;
    public EditText editText;
    public RelativeLayout inputBackground;
    public View trailingView;

    public InputText(Context context) {
        // Passing null attributes keeps all setup in the two-argument constructor.
        this(context, null);
    }

    public InputText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Passing true attaches the inflated views to this layout, which is why the findViewById
        // calls below can find them, so they must run after this.
        LayoutInflater.from(context).inflate(R.layout.view_input_text, this, true);
        labelText = findViewById(R.id.input_label);
        errorText = findViewById(R.id.input_error_text);
        editText = findViewById(R.id.input_edit_text);
        inputBackground = findViewById(R.id.input_background);
        // Each lookup yields null if the layout has no view with that id.
        trailingView = findViewById(R.id.input_trailing);
    }
}
