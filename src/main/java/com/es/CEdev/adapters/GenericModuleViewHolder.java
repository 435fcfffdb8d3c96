/*
 * Binds one generic module card in a RecyclerView. The constructor finds and styles the card's
 * views once, and bind refills them from a GenericModuleData each time the holder is reused. Image
 * loading, countdown text, button wiring and status formatting are handed to shared helpers, with
 * the image loader and logger fetched from the Koin container. Styling that depends on the hosting
 * activity, such as the status colour, is fixed at construction rather than per bind.
 */
package com.es.CEdev.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.R;
import app.push.Logger;
import app.ui.nav.NavigationActions;
import com.es.CEdev.utils.DarkModeChecker;
import com.es.CEdev.utils.ImageLoader;
import com.es.CEdev.utils.RobotoFonts;
import com.es.CEdev.utils.ViewClickActions;
import com.es.CEdev.utils.imagecard.ImageCardPresenter;
import com.selveno.domain.models.genericLayout.GenericModuleData;

import org.koin.java.KoinJavaComponent;

public class GenericModuleViewHolder extends RecyclerView.ViewHolder {

    private View rootView;
    private TextView titleText;
    private TextView subtitleText;
    private TextView detailText;
    private TextView footerText;
    private Button actionButton;
    private TextView statusText;
    private Activity activity;
    private ImageLoader imageLoader;
    private Logger tracker;
    private ImageView logoImage;
    LinearLayout container;
    LinearLayout detailsLayout;
    private Typeface typeface;

    public GenericModuleViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        this.rootView = itemView;
        this.activity = activity;
        // imageLoader and typeface must be set before bindViews, because bindViews applies
        // typeface to the title, subtitle, detail and footer texts and to the button. Calling it
        // earlier would pass a null typeface.
        imageLoader = KoinJavaComponent.get(ImageLoader.class);
        typeface = RobotoFonts.loadRobotoRegular(activity);
        bindViews(itemView);
        tracker = KoinJavaComponent.get(Logger.class);

    }

    /**
     * Looks views up through rootView rather than its itemView argument, so rootView must be
     * assigned first. Each lookup assumes the layout contains that id, and a missing view would
     * fail on the styling call that follows it.
     */
    private void bindViews(@NonNull View itemView) {
        container = rootView.findViewById(R.id.container);
        container.setBackgroundColor(activity.getResources().getColor(R.color.background));
        titleText = rootView.findViewById(R.id.title_text);
        titleText.setTypeface(typeface);
        subtitleText = rootView.findViewById(R.id.subtitle_text);
        subtitleText.setTypeface(typeface);
        detailText = rootView.findViewById(R.id.detail_text);
        detailText.setTypeface(typeface);
        footerText = rootView.findViewById(R.id.footer_text);
        footerText.setTypeface(typeface);
        detailsLayout = rootView.findViewById(R.id.details_layout);
        // The details block starts hidden, and nothing in this class shows it again.
        detailsLayout.setVisibility(View.GONE);
        statusText = rootView.findViewById(R.id.status_text);
        // On the daily giveaway page the status text keeps its layout size and uses the accent
        // colour. Elsewhere it turns secondary and is forced to 14sp.
        if (KoinJavaComponent.get(NavigationActions.class).isDailyGiveawayPageActivity(activity)) {
            statusText.setTextColor(activity.getResources().getColor(R.color.text_accent));
        } else {
            statusText.setTextColor(activity.getResources().getColor(R.color.text_secondary));
            statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
        logoImage = rootView.findViewById(R.id.logo_image);
        actionButton = rootView.findViewById(R.id.action_button);
        actionButton.setTypeface(typeface);
    }

    /**
     * Called for each bound position. The countdown helper gets the fixed screen label "Home
     * Landing Page" and the logger. String.valueOf turns a null status into the text "null" before
     * formatting.
     */
    public void bind(GenericModuleData data) {
        // Load and display the card image
        ImageCardPresenter.loadCardImage(
                activity,
                imageLoader,
                rootView,
                logoImage,
                data.getImageUrl(DarkModeChecker.isDarkMode(activity))
        );

        // Setup countdown and texts
        ViewClickActions.setupCountdown(data.countdown, "Home Landing Page", activity,
                titleText, subtitleText, detailText, footerText, tracker);

        // Setup action button
        ViewClickActions.bindActionButton(actionButton, activity, data.button);

        // Format and show the status text
        String formattedText = ViewClickActions.formatString(String.valueOf(data.status), activity);
        statusText.setText(formattedText);
    }
}
