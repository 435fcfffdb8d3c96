/*
 * Shows a two-button feedback prompt and reports the user's choice to the host activity through
 * NoticeDialogListener. onAttach binds the host as listener, onCreateDialog builds an AlertDialog
 * from a custom layout whose buttons call onConfirm or onCancel, and onDismiss calls onConfirm
 * again on every dismissal.
 */
package com.selveno.presentation.coreFragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.core.main.R;

public class SendAppFeedbackDialogFragment extends DialogFragment{


    NoticeDialogListener listener;

    /**
     * The host activity must implement this, or onAttach throws.
     */
    public interface NoticeDialogListener {
        void onConfirm();
        void onCancel();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Verify that the host activity implements the callback interface
        try {
            // Keep the host as NoticeDialogListener so we can send events to it
            listener = (NoticeDialogListener) context;
        } catch (ClassCastException e) {
            // The context doesn't implement the interface, throw exception
            throw new ClassCastException(getActivity().toString()
                    + " must implement NoticeDialogListener");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.feedback_dialog_layout, null);

        final Button buttonConfirm = v.findViewById(R.id.feedbackyes);
        final Button buttonCancel = v.findViewById(R.id.feedbackno);

        builder.setView(v);
        // The buttons only notify the listener; they do not dismiss the dialog themselves.
        buttonConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onConfirm();
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onCancel();
            }
        });

        AlertDialog alert = builder.create();
        if (alert.getWindow() != null) {
            // Replaces the default dialog window background with a white drawable; skipped if the
            // dialog has no window.
            alert.getWindow().setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.background_white));
        }

        return alert;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Every dismissal, by any means, reports onConfirm, in addition to whatever a button
        // already sent.
        listener.onConfirm();
    }
}
