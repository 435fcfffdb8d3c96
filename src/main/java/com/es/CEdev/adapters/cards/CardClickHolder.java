/*
 * Holds one clickable card row: it looks up the title, subtitle and button views, gives each the
 * Roboto regular typeface, and reports a tap on the row to the subject the caller passes in.
 */
package com.es.CEdev.adapters.cards;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.utils.RobotoFonts;

import com.es.CEdev.R;

import rx.subjects.PublishSubject;

public class CardClickHolder extends RecyclerView.ViewHolder {

    private TextView titleView;
    private TextView subtitleView;
    private Button actionButton;

    public CardClickHolder(View itemView, Context context, PublishSubject subject) {

        super(itemView);

        titleView = itemView.findViewById(R.id.card_title);
        titleView.setTypeface(RobotoFonts.loadRobotoRegular(context));

        subtitleView = itemView.findViewById(R.id.card_subtitle);
        subtitleView.setTypeface(RobotoFonts.loadRobotoRegular(context));

        actionButton = itemView.findViewById(R.id.card_button);
        actionButton.setTypeface(RobotoFonts.loadRobotoRegular(context));

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The value is always true, so subscribers learn only that a card was tapped, not
                // which one.
                subject.onNext(true);
            }
        });
    }

}
