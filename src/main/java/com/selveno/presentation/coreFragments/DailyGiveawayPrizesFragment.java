/*
 * Shows one giveaway prize from the event passed in the fragment arguments and lets the user
 * switch to the prize of another date. onCreate resolves the controller, fonts, image loader and
 * the event; onCreateView asks the controller for the prize matching the current calendar and
 * calls loadControls, which fills the views from currentPrize. Tapping the date row rebuilds
 * dateEntries from the event's prizes and shows their labels in a dialog. The chosen index is
 * mapped back through dateEntries to a Calendar, the controller picks the prize again, and
 * loadControls repaints. The claim link opens the business unit's URL in WebViewActivity.
 */
package com.selveno.presentation.coreFragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.DialogUtils;
import com.es.CEdev.utils.ImageLoader;
import com.es.CEdev.utils.RobotoFonts;
import com.selveno.domain.models.giveaway.GiveawayList;
import com.selveno.domain.models.giveaway.GiveawayPrize;
import com.selveno.presentation.activity.WebViewActivity;

import app.core.main.R;
import app.controller.DailyGiveawayController;
import app.model.enums.SupplierCode;
import app.api.ApiConfig;
import app.callback.MessageCallback;

import org.koin.java.KoinJavaComponent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class DailyGiveawayPrizesFragment extends BaseFragment {

    private TextView selectedDateText;
    private TextView titleText;
    private TextView winnerText;
    private TextView sponsorText;
    private TextView descriptionText;
    private TextView linkText;

    private ImageView selectedPrizePictureImage;

    private Typeface defaultFont;
    private Typeface boldFont;
    private Context context;
    private DailyGiveawayController giveawayService;

    /**
     * Event read from the "dailyGiveawayPrizes" argument; onCreateView and the date dialog
     * dereference it, so the fragment needs that argument.
     */
    private GiveawayList.GiveawayEvent giveawayPrizesPayload;
    private MessageCallback tracker;

    /**
     * Prize whose details are on screen; it is replaced on each date selection and read by
     * loadControls and getClaimLink.
     */
    private GiveawayPrize currentPrize;
    private ImageLoader imageLoader;
    private View rootView;

    private LinearLayout selectDateLayout;
    /**
     * Rebuilt on each tap of the date row; the dialog's selected index is looked up here, so its
     * order must match the label list handed to the dialog.
     */
    private ArrayList<DateEntry> dateEntries;

    private String getEventDateDisplay(String src) {
        String returnVal = "";
        try {
            // The 'Z' is quoted, so it is matched as a literal letter and no zone offset is
            // parsed; the timestamp is read in the formatter's default time zone. On a
            // ParseException the method returns the empty string, so the date text shows blank.
            SimpleDateFormat sourceDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", AppUtils.getConfigLocale(context));
            Date formattedDate = sourceDateFormat.parse(src);
            returnVal = getMajorDateDisplay(formattedDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return returnVal;
    }

    // Formats the date as a weekday, month and day with an English ordinal suffix.
    private String getMajorDateDisplay(Date zoneAdjustedUtcDate) {
        String isoDisplay;
        SimpleDateFormat displayFormat = new SimpleDateFormat( "EEEE, MMMM d", AppUtils.getConfigLocale(context));
        isoDisplay = displayFormat.format(zoneAdjustedUtcDate);

        // The teens are tested first because 11, 12 and 13 also end in 1, 2 and 3: "Monday, March
        // 12" gets "th", "March 22" gets "nd", "March 21" gets "st" and "March 5" gets "th".
        if(isoDisplay.endsWith("11") || isoDisplay.endsWith("12") || isoDisplay.endsWith("13")) {
            isoDisplay += "th";
        } else if(isoDisplay.endsWith("1")) {
            isoDisplay += "st";
        } else if(isoDisplay.endsWith("2")) {
            isoDisplay += "nd";
        } else if(isoDisplay.endsWith("3")) {
            isoDisplay += "rd";
        } else {
            isoDisplay += "th";
        }
        return isoDisplay;
    }

    /**
     * Takes each entry's label through DateEntry.toString in the order of dateEntries, so dialog
     * row i refers to dateEntries.get(i).
     */
    private List<String> getDisplayDates() {
        List<String> displayDates = new ArrayList<>();
        for( DateEntry dateEntry : dateEntries) {
            displayDates.add(dateEntry.toString());
        }
        return displayDates;
    }

    // Picks the claim link that belongs to the current business unit.
    private String getClaimLink() {
        String returnLink = null;
        if(ApiConfig.businessUnit.equalsIgnoreCase(SupplierCode.CE.toString()) ) {
            returnLink = currentPrize.buLinks.ceLink;
        } else if (ApiConfig.businessUnit.equalsIgnoreCase(SupplierCode.BK.toString())) {
            returnLink = currentPrize.buLinks.bkLink;
        } else if (ApiConfig.businessUnit.equalsIgnoreCase(SupplierCode.GM.toString())) {
            returnLink = currentPrize.buLinks.gmLink;
        } else if(ApiConfig.businessUnit.equalsIgnoreCase(SupplierCode.ECM.toString())) {
            returnLink = currentPrize.buLinks.ecLink;
        } else if(ApiConfig.businessUnit.equalsIgnoreCase(SupplierCode.FCS.toString())) {
            returnLink = currentPrize.buLinks.fcLink;
        } else if(ApiConfig.businessUnit.equalsIgnoreCase(SupplierCode.HC.toString())) {
            returnLink = currentPrize.buLinks.hcLink;
        } else if(ApiConfig.businessUnit.equalsIgnoreCase(SupplierCode.HM.toString())) {
            returnLink = currentPrize.buLinks.hmLink;
        } else {
            returnLink = currentPrize.buLinks.ceLink;
        }

        return returnLink;
    }

    /**
     * Looks every view up again through rootView and reapplies fonts, texts and listeners, so it
     * serves both the first display and each later date change; rootView and currentPrize must be
     * set before it runs.
     */
    private void loadControls(){
        titleText = rootView.findViewById(R.id.titleText);
        titleText.setTypeface(defaultFont);
        titleText.setText(currentPrize.prizeNameOne + " " + currentPrize.prizeNameTwo);

        selectDateLayout = rootView.findViewById(R.id.selectDateCollection);
        ((TextView) rootView.findViewById(R.id.selectADay)).setTypeface(defaultFont);
        selectDateLayout.setOnClickListener(detailsClickListener);

        selectedDateText = rootView.findViewById(R.id.selectedDateText);
        selectedDateText.setTypeface(defaultFont);
        selectedDateText.setText(getEventDateDisplay(currentPrize.prizeDate));

        winnerText = rootView.findViewById(R.id.winnerText);
        winnerText.setTypeface(defaultFont);

        // An empty winnersName clears the text instead of showing the label alone; winnersName
        // must not be null.
        winnerText.setText(currentPrize.winnersName.isEmpty()
                            ? ""
                            : getResources().getString(R.string.rewardWinnerFull_RelPrizesWinner) + " " + currentPrize.winnersName);

        sponsorText = rootView.findViewById(R.id.sponsorText);
        sponsorText.setTypeface(boldFont);
        sponsorText.setText(currentPrize.sponsorName);

        descriptionText = rootView.findViewById(R.id.descriptionText);
        descriptionText.setTypeface(defaultFont);
        descriptionText.setText(currentPrize.sponsorText);

        linkText = rootView.findViewById(R.id.linkText);
        linkText.setTypeface(defaultFont);
        // The nominate string is a format pattern filled with the sponsor name in upper case.
        linkText.setText(String.format(getResources().getString(R.string.nominateButton), currentPrize.sponsorName.toUpperCase(Locale.getDefault())));
        linkText.setVisibility(View.VISIBLE);
        linkText.setOnClickListener(claimClickListener);

        selectedPrizePictureImage = rootView.findViewById(R.id.selectedPrizePictureImage);

        // Relative image paths are prefixed with the image host.
        String prizePictureAbsoluteUrl = currentPrize.imageUrl;

        // Containment is tested on the lower-cased URL, so a stored path that already carries the
        // prefix in any letter case is used unchanged.
        if(! prizePictureAbsoluteUrl.toLowerCase(Locale.getDefault()).contains(
                "http://s7d2.scene7.com/is/image/watscocom/"
        )) {
            prizePictureAbsoluteUrl = "http://s7d2.scene7.com/is/image/watscocom/" + currentPrize.imageUrl;
        }
        // When the result is not a valid URL nothing is loaded, so the image view keeps what it
        // showed before, including a previous prize's picture.
        if(URLUtil.isValidUrl(prizePictureAbsoluteUrl)) {
            imageLoader.loadUrl(context, prizePictureAbsoluteUrl, selectedPrizePictureImage);
        }
    }

    private View.OnClickListener claimClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, WebViewActivity.class);
            String claimUrl = getClaimLink();
            // Nothing is launched when the link is missing or invalid; otherwise WebViewActivity
            // receives the URL and a "Form_Claims" source tag as extras.
            if (URLUtil.isValidUrl(claimUrl)) {
                intent.putExtra("urlString",claimUrl );
                intent.putExtra("source","Form_Claims");
                context.startActivity(intent);
            }

        }
    };

    private View.OnClickListener detailsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Entries are rebuilt before the labels are read so that dateEntries exists and
            // matches the dialog list when the selection handler runs.
            buildDateEntries();
            List<String> displayDates = getDisplayDates();
            DialogUtils.showPrizesDialog(getActivity(), R.string.selectDate, displayDates, createDateSelectionHandler());
        }
    };

    private Function1<Integer, Unit> createDateSelectionHandler() {
        return new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer which) {
                // The dialog reports the tapped row as an index into the label list; that index
                // selects the DateEntry whose Calendar the controller uses to pick a prize from
                // the full prize list. The function returns null in place of Unit.
                currentPrize = giveawayService.findCurrentGiveaway(giveawayPrizesPayload.prizes, dateEntries.get( which).calendar);

                loadControls();
                return null;
            }
        };
    }

    private void buildDateEntries() {
        dateEntries = new ArrayList<>();
        SimpleDateFormat sourceDateFormat;
        Date formattedDate;
        try {
            sourceDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", AppUtils.getConfigLocale(context));
            // A ParseException ends the loop, so dateEntries keeps only the prizes parsed before
            // the bad date and the dialog lists just those.
            for (GiveawayPrize prize : giveawayPrizesPayload.prizes) {
                formattedDate = sourceDateFormat.parse(prize.prizeDate);
                // Calendar.getInstance uses the default zone and locale; setTime then overwrites
                // its time with the parsed instant.
                Calendar prizeDate = Calendar.getInstance();
                prizeDate.setTime(formattedDate);
                DateEntry dateEntry = new DateEntry(getMajorDateDisplay(formattedDate), prizeDate);
                dateEntries.add(dateEntry);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_daily_giveaway_prizes;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // The host activity serves as the Context and must implement MessageCallback, otherwise
        // this cast throws ClassCastException.
        tracker = (MessageCallback) context;
        giveawayService = KoinJavaComponent.get(DailyGiveawayController.class);
        defaultFont = RobotoFonts.loadRobotoRegular(context);
        boldFont = RobotoFonts.loadRobotoBoldAlt(context);
        imageLoader = new ImageLoader(context);
        if(getArguments() != null) {
             giveawayPrizesPayload = (GiveawayList.GiveawayEvent) getArguments().get("dailyGiveawayPrizes");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =  super.onCreateView(inflater, container, savedInstanceState);
        // The first prize shown is the one the controller matches to the current moment.
        currentPrize = giveawayService.findCurrentGiveaway(
                giveawayPrizesPayload.prizes, Calendar.getInstance());

        loadControls();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause and onResume report this class's simple name to the host through onError2 and
        // onSuccess respectively.
        tracker.onError2(DailyGiveawayPrizesFragment.class.getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        tracker.onSuccess(DailyGiveawayPrizesFragment.class.getSimpleName());
    }

    /**
     * Pairs a display label with the Calendar of one prize date; toString returns the label, which
     * is what getDisplayDates hands to the dialog.
     */
    class DateEntry {
        public String label;
        public Calendar calendar;
        public DateEntry (String _label, Calendar _calendar) {
            label = _label;
            calendar = _calendar;
        }

        @Override
        public String toString() {
            return label;
        }
    }
}
