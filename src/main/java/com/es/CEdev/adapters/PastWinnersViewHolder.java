/*
 * Lists past giveaway winners as rows, each with a name and an image, and opens a full-screen
 * popup of a winner's image when its row is tapped. bind renders rows from
 * GenericModuleData.pastWinners and sets the row height. The popup is centered using a view found
 * in the container passed to the constructor, not in this row, and it closes when its container is
 * tapped.
 */
package com.es.CEdev.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.R;
import app.res.ids.ResourceIds;

import com.es.CEdev.utils.ImageLoader;
import com.es.CEdev.utils.RobotoFonts;
import com.selveno.domain.models.genericLayout.GenericModuleData;
import com.selveno.domain.models.giveaway.DailyGiveawayPastWinner;

import org.koin.java.KoinJavaComponent;

import java.util.List;

public class PastWinnersViewHolder extends RecyclerView.ViewHolder {
    private View parentView;
    private Activity activity;
    private View rootView;
    private ImageLoader imageLoader;

    private Typeface boldTypeface;
    private LinearLayout winnersContainer;

    /**
     * The container must hold a view with id daysMainContainer. It is searched only when a popup
     * opens, not here.
     */
    public PastWinnersViewHolder(@NonNull View itemView, Activity activity, View container) {
        super(itemView);

        this.activity = activity;
        this.rootView = itemView;
        this.parentView = container;
        this.boldTypeface = RobotoFonts.loadRobotoRegular(activity);
        imageLoader = KoinJavaComponent.get(ImageLoader.class);

        // Initialize views
        bindViews(itemView);
    }

    @NonNull
    private View.OnClickListener createWinnerClickListener(final DailyGiveawayPastWinner winner, final ImageView pastWinnerImage) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWinnerPopup(pastWinnerImage, winner);
            }
        };
    }

    private void bindViews(View itemView) {
        winnersContainer = itemView.findViewById(R.id.pastWinnersContainer);
    }


    private void renderWinners(List<DailyGiveawayPastWinner> winners) {
        // Clearing first means rebinding a recycled holder replaces its rows instead of adding to
        // them.
        winnersContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (DailyGiveawayPastWinner winner : winners) {
            // With a null parent, the row's XML layout_ attributes are not applied; the container
            // supplies its default params on addView.
            View rowView = inflater.inflate(ResourceIds.pastWinnerRow, null, false);
            TextView name = rowView.findViewById(R.id.pastWinnerName);
            ImageView pastWinnerImage = rowView.findViewById(R.id.pastWinnerImage);

            name.setTypeface(boldTypeface);

            name.setText(winner.name);

            imageLoader.loadUrl(activity, winner.imageUrl, pastWinnerImage);

            // Each row gets its own listener that captures that winner and image view, so the
            // popup always shows the row that was tapped.
            rowView.setOnClickListener(createWinnerClickListener(winner, pastWinnerImage));

            winnersContainer.addView(rowView);
        }
    }

    private void showWinnerPopup(View anchorView, DailyGiveawayPastWinner winner) {
        View popupView = activity.getLayoutInflater().inflate(ResourceIds.winnerPopup, null);
        // MATCH_PARENT in both directions makes the popup cover the window. The variable is final
        // so the dismiss listener can reach it.
        final PopupWindow popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );
        LinearLayout winnerPopupContainer = popupView.findViewById(R.id.winnerPopupContainer);
        winnerPopupContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        ImageView pastWinnerImage = popupView.findViewById(R.id.winnerPopupImage);
        // The popup image is loaded again from the winner's URL rather than reusing the row's
        // drawable.
        imageLoader.loadUrl(activity, winner.imageUrl, pastWinnerImage);
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        View daysMainContainer = parentView.findViewById(R.id.daysMainContainer);
        // Gravity.CENTER with zero offsets centers the popup in the window of daysMainContainer,
        // so its position does not depend on which row was tapped.
        popupWindow.showAtLocation(daysMainContainer, Gravity.CENTER, 0, 0);
    }

    private void setListHeight(final int size) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The cast assumes the row already has RecyclerView layout params. A size of 0
                // gives zero height; anything else wraps content.
                ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) rootView.getLayoutParams();
                params.height = size == 0 ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
                rootView.setLayoutParams(params);
            }
        });
    }

    public void bind(GenericModuleData options) {
        // pastWinners must be non-null. Example: 3 winners render 3 rows and the height becomes
        // WRAP_CONTENT, while an empty list leaves earlier rows and height untouched.
        int pastWinnersCount = options.pastWinners.size();

        if (pastWinnersCount > 0) {
            renderWinners(options.pastWinners);
            setListHeight(pastWinnersCount);
        }
    }
}
