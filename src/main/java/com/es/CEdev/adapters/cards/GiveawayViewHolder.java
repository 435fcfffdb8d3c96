/*
 * Shows the daily giveaway card. The constructor loads the fonts, gets the giveaway controller
 * from Koin and subscribes to its error and success streams, then asks it for the prize. Whichever
 * stream emits first cancels both subscriptions, so one response drives the binding. On success,
 * the prize for the current date is chosen and bound; a null prize gives the no-prize layout. The
 * tap listeners open the profile screen, the enrollment screen, or the rules page, whose link is
 * picked per business unit.
 */
package com.es.CEdev.adapters.cards;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.utils.ImageLoader;
import com.es.CEdev.utils.RobotoFonts;
import com.selveno.domain.models.giveaway.GiveawayList;
import com.selveno.domain.models.giveaway.GiveawayPrize;

import app.mobile.main.R;
import app.controller.DailyGiveawayController;
import app.api.ApiConfig;
import app.model.enums.AppSection;
import app.model.enums.SupplierCode;
import app.ui.nav.NavigationActions;

import org.koin.java.KoinJavaComponent;

import rx.Subscription;
import rx.functions.Action1;

import java.util.Calendar;
import java.util.Locale;

public class GiveawayViewHolder extends RecyclerView.ViewHolder {
    private ImageView giveawayImage;
    private TextView nameText;
    private TextView titleText;
    private TextView actionText;
    private TextView codeText;
    private TextView profileText;

    private TextView subtitleText;

    /**
     * Holds the same view as the inherited itemView, since the constructor assigns it from the
     * same argument.
     */
    private View itemView;

    private DailyGiveawayController giveawayRepository;
    private Subscription giveawaySubscription;
    private Subscription userSubscription;

    private RelativeLayout enrollLayout;

    private GiveawayPrize giveaway;

    private Typeface typeface;
    private Typeface boldTypeface;
    private Activity activity;

    private ImageLoader imageLoader;

    /**
     * Chooses the action text and its listener, and hides the profile prompt when true.
     */
    private boolean enrolled = false;

    /**
     * Opens the About screen on the profile fragment. FLAG_ACTIVITY_NO_HISTORY keeps that screen
     * off the back stack once the user leaves it.
     */
    private View.OnClickListener profileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = KoinJavaComponent.get(NavigationActions.class).intentToAbout(activity);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.putExtra("currentFragment", "dg_profile");
            activity.startActivity(intent);
        }
    };

    /**
     * Opens the returns screen. The landing section is sent inside a nested Bundle under
     * "bundleKey" so the target can read which section to show.
     */
    private View.OnClickListener enrollClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = KoinJavaComponent.get(NavigationActions.class).intentToReturns(activity);
            Bundle b = new Bundle();
            b.putSerializable("landingTypeKey", AppSection.DAILY_GIVEAWAY);
            intent.putExtra("bundleKey",b);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    };

    /**
     * Starts the help screen only when the chosen link is a valid URL. For example, the empty link
     * returned when there is no giveaway makes the tap do nothing.
     */
    private View.OnClickListener rulesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = KoinJavaComponent.get(NavigationActions.class).intentToHelp(activity);
            String linkUrl = getLinkUrl();
            if(URLUtil.isValidUrl(linkUrl))
            {
                intent.putExtra("urlString", linkUrl);
                intent.putExtra("source", "Form_Claims");
                activity.startActivity(intent);
            }
        }
    };

    /**
     * Picks the link matching ApiConfig.businessUnit, compared with supplier codes ignoring case,
     * so "bk" selects bkLink. Any unit not listed falls back to ceLink. With no giveaway the link
     * is empty.
     */
    private String getLinkUrl()
    {
        String url = "";
        if (giveaway == null) {
            return url;
        }

        if(ApiConfig.businessUnit.equalsIgnoreCase(SupplierCode.CE.toString())){
            url = giveaway.buLinks.ceLink;
        }
        else if(ApiConfig.businessUnit.equalsIgnoreCase(SupplierCode.BK.toString())){
            url = giveaway.buLinks.bkLink;
        }
        else if(ApiConfig.businessUnit.equalsIgnoreCase(SupplierCode.GM.toString())){
            url = giveaway.buLinks.gmLink;
        }
        else if(ApiConfig.businessUnit.equalsIgnoreCase(SupplierCode.ECM.toString())){
            url = giveaway.buLinks.ecLink;
        }
        else if(ApiConfig.businessUnit.equalsIgnoreCase(SupplierCode.FCS.toString())){
            url = giveaway.buLinks.fcLink;
        }
        else if(ApiConfig.businessUnit.equalsIgnoreCase(SupplierCode.HC.toString())) {
            url = giveaway.buLinks.hcLink;
        }
        else if(ApiConfig.businessUnit.equalsIgnoreCase(SupplierCode.HM.toString())) {
            url = giveaway.buLinks.hmLink;
        } else {
            url = giveaway.buLinks.ceLink;
        }
        return url;
    }

    public GiveawayViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.itemView = itemView;
        this.activity = activity;
        typeface = RobotoFonts.loadRobotoRegular(activity);
        boldTypeface = RobotoFonts.loadRobotoBoldAlt(activity);
        giveawayRepository = KoinJavaComponent.get(DailyGiveawayController.class);
        imageLoader = new ImageLoader(activity);

        // The prize request starts as soon as the holder is built, before any bind call from an
        // adapter.
        subscribe();
    }
    /**
     * Both subscriptions are made before getPrize is called, so a response from that call is not
     * missed.
     */
    private void subscribe() {
        userSubscription = giveawayRepository.prizeError.subscribe(new Action1<Object>() {
            @Override
            public void call(Object var) {
                // An error cancels both streams, which leaves the card without a prize binding.
                giveawaySubscription.unsubscribe();
                GiveawayViewHolder.this.userSubscription.unsubscribe();
            }
        });

        giveawaySubscription = giveawayRepository.prizeSuccess.subscribe(new Action1<GiveawayList.GiveawayEvent>() {
            @Override
            public void call(GiveawayList.GiveawayEvent event) {
                // Unsubscribing first means a later emission cannot rebind this holder.
                giveawaySubscription.unsubscribe();
                GiveawayViewHolder.this.userSubscription.unsubscribe();

                final Calendar today = Calendar.getInstance();
                // The current date's Calendar selects today's prize from the list; the result may
                // be null, which bindGiveaway handles.
                GiveawayPrize todaysGiveaway = giveawayRepository.findCurrentGiveaway(event.prizes, today);
                bindGiveaway(todaysGiveaway);
            }
        });

        giveawayRepository.getPrize();
    }

    /**
     * With a null prize: the header text and info box are hidden, the header image is shown, the
     * name shows the no-prize string, the code is empty, and the subtitle is formatted with an
     * empty sponsor.
     */
    private void bindGiveaway(GiveawayPrize giveaway) {
        this.giveaway = giveaway;
        TextView header = itemView.findViewById(R.id.giveaway_header);
        header.setTypeface(typeface);
        header.setVisibility(this.giveaway != null ? View.VISIBLE : View.GONE);
        ImageView headerImage = itemView.findViewById(R.id.giveaway_header_image);
        headerImage.setVisibility(this.giveaway != null ? View.GONE : View.VISIBLE);

        LinearLayout infoLayout = itemView.findViewById(R.id.giveaway_box);
        infoLayout.setVisibility(this.giveaway != null ? View.VISIBLE : View.GONE);

        nameText = itemView.findViewById(R.id.giveaway_name);
        nameText.setTypeface(typeface);
        // For example, prize names "Gift" and "Card" are shown as "Gift Card".
        String prizeName = this.giveaway != null? this.giveaway.prizeNameOne+" "+this.giveaway.prizeNameTwo: activity.getString(R.string.giveaway_no_prize);
        nameText.setText(prizeName);

        enrollLayout = itemView.findViewById(R.id.giveaway_enrol);
        enrollLayout.setOnClickListener(enrollClickListener);

        titleText = itemView.findViewById(R.id.giveaway_title);
        titleText.setTypeface(typeface);
        titleText.setText(activity.getResources().getString(R.string.giveaway_title));

        actionText = itemView.findViewById(R.id.giveaway_action);
        actionText.setTypeface(typeface);
        actionText.setText(enrolled? R.string.giveaway_action_enrolled: R.string.giveaway_action_profile);
        // Once enrolled, the action leads to enrollment; before that, it leads to the profile.
        actionText.setOnClickListener(enrolled ? enrollClickListener : profileClickListener);

        profileText = itemView.findViewById(R.id.dg_profile);
        profileText.setTypeface(typeface);
        profileText.setVisibility(enrolled ? View.GONE : View.VISIBLE);
        profileText.setOnClickListener(profileClickListener);

        codeText = itemView.findViewById(R.id.giveaway_code);
        codeText.setTypeface(boldTypeface);
        codeText.setText(this.giveaway != null? this.giveaway.sponsorName : "");

        subtitleText = itemView.findViewById(R.id.giveaway_subtitle);
        subtitleText.setTypeface(typeface);
        // The sponsor name is upper-cased with the default locale before it goes into the subtitle
        // format.
        subtitleText.setText(String.format(activity.getResources().getString(R.string.giveaway_subtitle_format), this.giveaway != null? this.giveaway.sponsorName.toUpperCase(Locale.getDefault()) : ""));
        subtitleText.setVisibility(View.VISIBLE);
        subtitleText.setOnClickListener(rulesClickListener);

        giveawayImage = itemView.findViewById(R.id.giveaway_image);
        if(this.giveaway != null) {
            String prizeImage = this.giveaway.imageUrl;
            // Image paths without the image server prefix are made absolute
            if (!this.giveaway.imageUrl.toLowerCase(Locale.getDefault()).contains("http://s7d2.scene7.com/is/image/examplebrand/"))
                    prizeImage = "http://s7d2.scene7.com/is/image/examplebrand/" + this.giveaway.imageUrl;

            // The image is loaded only when the final string is a valid URL; otherwise the image
            // view keeps its previous content.
            if(URLUtil.isValidUrl(prizeImage))
            {
                imageLoader.loadUrl(activity, prizeImage, giveawayImage);
            }
        }
    }
}
