/*
 * Applies fonts, labels, click listeners and visibility to views the caller passes in. Strings
 * come from resources, and state comes from the NavigationActions and session objects fetched from
 * Koin. Each method works alone, with no shared state.
 */
package com.es.CEdev.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.api.response.SessionManager;
import app.api.response.SessionViewModel;
import org.koin.java.KoinJavaComponent;
import com.es.CEdev.R;
import app.ui.nav.NavigationActions;

public class UiStyler {

    public static void styleActionButton(Activity activity, Context ctx, Typeface typeface, Button button, boolean isPrimaryAction) {

        // When canOpenGallery holds, the button is hidden and its typeface, text and listener are
        // left as they were.
        if (!KoinJavaComponent.get(NavigationActions.class).canOpenGallery(activity)) {
            button.setTypeface(typeface);

            String label;
            View.OnClickListener listener;

            // A primary action gets the share label and listener; any other action gets the home
            // ones.
            if (!isPrimaryAction) {
                label = ctx.getResources().getString(R.string.home_button_label);
                listener = ViewClickActions.createHomeClickListener(ctx);
            } else {
                label = ctx.getResources().getString(R.string.share_button_label);
                listener = ViewClickActions.createShareListener(ctx);
            }

            button.setText(label);
            button.setOnClickListener(listener);
        } else {
            button.setVisibility(View.GONE);

        }
    }

    public static void setStatsText(Context ctx, TextView labelTxt, TextView questionnaireVa, TextView modulesTxt, TextView percentTxt, int questionnaires, int level, int percent) {

        // The bold font is loaded once and applied to all four views, but labelTxt keeps whatever
        // text it already had.
        Typeface typeface = RobotoFonts.loadRobotoBoldAlt(ctx);

        labelTxt.setTypeface(typeface);
        questionnaireVa.setTypeface(typeface);
        modulesTxt.setTypeface(typeface);
        percentTxt.setTypeface(typeface);

        questionnaireVa.setText(String.valueOf(questionnaires));
        modulesTxt.setText(String.valueOf(level));
        percentTxt.setText(String.valueOf(percent));

    }


    public static void showWelcomeText(Context ctx, TextView welcomeTxt) {
        SessionManager sessionManager = KoinJavaComponent.get(SessionViewModel.class);

        // This method only hides the view and never makes it visible again, so a view hidden by an
        // earlier call stays hidden.
        if (sessionManager.isBiometricEnabled()) {
            String userName = sessionManager.secretKey();
            welcomeTxt.setText(ctx.getResources().getString(R.string.welcome_message, userName));
        } else {
            welcomeTxt.setVisibility(View.GONE);
        }
    }

}
