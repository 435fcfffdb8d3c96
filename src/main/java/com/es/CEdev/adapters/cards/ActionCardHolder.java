/*
 * Holds a static card whose title, subtitle and button all use Roboto regular. The button opens
 * the main screen through ActivityNavigator. No text is set here, so what the card shows comes
 * from its layout.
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

public class ActionCardHolder extends RecyclerView.ViewHolder {

    private TextView titleText;
    private TextView subtitleText;
    private Button actionButton;


    /**
     * activity is final so the anonymous click listener below can capture it.
     */
    public ActionCardHolder(View itemView, final Activity activity) {
        super(itemView);
        titleText = itemView.findViewById(R.id.action_card_title);
        titleText.setTypeface(RobotoFonts.loadRobotoRegular(activity));

        subtitleText = itemView.findViewById(R.id.action_card_subtitle);
        subtitleText.setTypeface(RobotoFonts.loadRobotoRegular(activity));

        actionButton = itemView.findViewById(R.id.action_card_button);
        actionButton.setTypeface(RobotoFonts.loadRobotoRegular(activity));

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openMainScreen(activity);
            }
        });
    }
}
