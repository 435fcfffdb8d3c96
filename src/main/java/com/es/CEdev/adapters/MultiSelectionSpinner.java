/*
 * Keeps the items and their checked flags as parallel arrays; the spinner's adapter holds a single
 * string, the comma-joined summary. The choice dialog writes straight into the checked array
 * through onClick, which also refreshes the summary. setItems and setSelection rewrite the flags,
 * and dismissing the dialog reports the final picks to the listener.
 */
package com.es.CEdev.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Pair;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A spinner that lets several items be checked at once. Each item pairs a value with its count
 * label; the choice dialog shows each value with its label ("11.5 (2)"), the spinner the checked
 * values joined by commas. Closing the dialog tells the listener the checked indices and values,
 * under the spinner's title.
 */
public class MultiSelectionSpinner extends AppCompatSpinner implements DialogInterface.OnMultiChoiceClickListener {

    public interface OnSelectionListener {
        void onIndicesSelected(String title, ArrayList<Integer> indices);

        void onValuesSelected(String title, ArrayList<String> values);
    }

    /**
     * Both arrays must have the same length; setItems replaces both together to keep that true.
     */
    private Pair<String, String>[] items = new Pair[0];
    private boolean[] checked = new boolean[0];
    private String title = "";
    private OnSelectionListener listener;
    /**
     * Always holds exactly one entry, the summary, so the spinner shows that text and no list of
     * its own.
     */
    private final ArrayAdapter<String> shownAdapter;

    public MultiSelectionSpinner(Context context) {
        this(context, null);
    }

    public MultiSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        shownAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        super.setAdapter(shownAdapter);
    }

    public void setItems(Pair<String, String>[] items) {
        this.items = items;
        // A new items array starts with nothing checked.
        this.checked = new boolean[items.length];
        showChecked();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setListener(OnSelectionListener listener) {
        this.listener = listener;
    }

    /** Checks the items whose values are given, and only those. */
    public void setSelection(String[] values) {
        for (int i = 0; i < items.length; i++) {
            // Values that match no item are ignored, and every item whose value is listed is
            // checked, duplicates included.
            checked[i] = Arrays.asList(values).contains(items[i].first);
        }
        showChecked();
    }

    @Override
    public boolean performClick() {
        String[] labels = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            labels[i] = items[i].first + " (" + items[i].second + ")";
        }
        // The dialog edits the checked array in place. OK only dismisses it, and any dismissal,
        // whether by Back or by a touch outside, notifies the listener, so there is no cancel.
        new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMultiChoiceItems(labels, checked, this)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .setOnDismissListener(dialog -> notifyListener())
                .show();
        // Returns without calling super, so the spinner's own dropdown never opens.
        return true;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // Updates the summary at once, while the dialog is still open.
        checked[which] = isChecked;
        showChecked();
    }

    private void notifyListener() {
        ArrayList<Integer> indices = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            if (checked[i]) {
                indices.add(i);
                values.add(items[i].first);
            }
        }
        // With no listener, nothing is reported; indices and values share their order, so each
        // index matches its value.
        if (listener != null) {
            listener.onIndicesSelected(title, indices);
            listener.onValuesSelected(title, values);
        }
    }

    private void showChecked() {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (checked[i]) {
                // Items a, b and c with a and c checked give "a, c"; with none checked, the single
                // entry is an empty string.
                shown.append(shown.length() == 0 ? "" : ", ").append(items[i].first);
            }
        }
        shownAdapter.clear();
        shownAdapter.add(shown.toString());
    }
}
