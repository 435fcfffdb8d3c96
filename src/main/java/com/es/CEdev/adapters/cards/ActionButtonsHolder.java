/*
 * Builds a recycler-view row with a header and two buttons. The constructor gives all three views
 * the Roboto regular typeface from the activity passed in. Both buttons are wired to open the main
 * screen for that activity.
 */
package com.es.CEdev.adapters.cards;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.utils.ActivityNavigator;
import com.es.CEdev.utils.RobotoFonts;

import com.es.CEdev.R;
import app.api.response.SessionViewModel;

import org.koin.java.KoinJavaComponent;

public class ActionButtonsHolder extends RecyclerView.ViewHolder {

    private TextView headerView;
    private Button firstButton;
    private Button secondButton;

    SessionViewModel preferences;

    // initialize viewholder components
    public ActionButtonsHolder(View itemView, final Activity activity) {
        super(itemView);

        // The session view model is taken from Koin when the holder is created. No other line in
        // this class reads it.
        preferences = KoinJavaComponent.get(SessionViewModel.class);

        headerView = (TextView) itemView.findViewById(R.id.actionsHeader);
        headerView.setTypeface(RobotoFonts.loadRobotoRegular(activity));

        secondButton = (Button) itemView.findViewById(R.id.actionsSecondButton);
        secondButton.setTypeface(RobotoFonts.loadRobotoRegular(activity));
        // Each button has its own listener, even though both go to the same screen. Changing one
        // button's target does not affect the other.
        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ActivityNavigator.openMainScreen(activity);
            }
        });

        firstButton = itemView.findViewById(R.id.actionsFirstButton);
        firstButton.setTypeface(RobotoFonts.loadRobotoRegular(activity));
        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ActivityNavigator.openMainScreen(activity);
            }
        });

    }
}
