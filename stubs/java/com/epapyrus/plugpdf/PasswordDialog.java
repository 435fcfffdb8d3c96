// Stand-in for PlugPDF's PasswordDialog (not served): asks for a document's password and hands it to onInputtedPassword.
package com.epapyrus.plugpdf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

/**
 * Builds an alert dialog around one masked text field: OK passes the field's text to
 * onInputtedPassword, and Cancel only closes it.
 */
public abstract class PasswordDialog extends AlertDialog {

    public PasswordDialog(Context context) {
        super(context);
        final EditText passwordInput = new EditText(context);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        setTitle("Password");
        setView(passwordInput);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onInputtedPassword(passwordInput.getText().toString());
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
    }

    public abstract void onInputtedPassword(String password);
}
