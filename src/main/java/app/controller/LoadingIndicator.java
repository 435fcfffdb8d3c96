package app.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * A spinner over the screen of the given activity while work is in progress. One at a time: showing
 * it again moves it to the new screen.
 */
public class LoadingIndicator {

    private Dialog dialog;

    public LoadingIndicator(Context context) {
    }

    public boolean isLoading() {
        return dialog != null && dialog.isShowing();
    }

    public void show(Context screen) {
        hide();
        if (!(screen instanceof Activity) || ((Activity) screen).isFinishing()) {
            return;
        }
        dialog = new Dialog(screen);
        dialog.setCancelable(false);
        dialog.setContentView(new ProgressBar(screen));
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
    }

    public void hide() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    public void hide(Context screen) {
        hide();
    }
}
