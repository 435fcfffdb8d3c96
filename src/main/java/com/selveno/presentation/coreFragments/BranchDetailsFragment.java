/*
 * Fragment that shows one branch's details: name and address, a static map image, phone and SMS
 * contacts, weekly opening hours, and a button that makes the branch the home branch. On each
 * resume it subscribes to the branchRepository details and error subjects, then either requests a
 * lookup for branchId or redraws straight from a branch that is already set. On pause it drops
 * both subscriptions. A successful lookup stores the normalized branch and calls populateBranch,
 * which fills the views and wires the map, dial and SMS intents. The public fields
 * branchRepository, branchId and loader must be assigned from outside, because onResume and the
 * home-branch click dereference them.
 */
package com.selveno.presentation.coreFragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.Callback;
import com.es.CEdev.utils.RobotoFonts;
import com.es.CEdev.utils.ImageLoader;
import com.es.CEdev.utils.analytics.Analytics;
import com.selveno.domain.models.branchInformation.DataBranchInformation;

import app.main.core.R;

import app.controller.BranchInformationController;
import app.controller.ContractorAssistController;

import app.push.Logger;

import app.callback.MessageCallback;

import org.koin.java.KoinJavaComponent;
import rx.Subscription;
import rx.functions.Action1;

import java.text.ParseException;
import java.util.Calendar;

public class BranchDetailsFragment extends BaseFragment
{
    private Logger logger;
    private Context context;
    private View rootView;

    /**
     * Branch key passed to the details lookup in onResume; the empty default is sent as-is if
     * nothing assigns it first.
     */
    public String branchId = "";
    /**
     * Notified through onDone after the user picks this branch as home in selectBranch, so it must
     * be set before that button can be tapped.
     */
    public Callback loader;

    /**
     * Supplies the detail lookups, subjects, address normalization, map URL, distance label and
     * hours text used throughout; onResume needs it to be set already.
     */
    public BranchInformationController branchRepository;
    /**
     * Persists the preferred branch id when the user selects this branch; taken from Koin in
     * onCreate.
     */
    private ContractorAssistController branchStore;

    public   LinearLayout errorLayout;
    public   TextView     errorView;
    public   ImageButton  backButton;
    private  RelativeLayout rootLayout;
    private  LinearLayout headerLayout;
    private  ScrollView scrollView;
    public   ImageView mapImageView;
    public   LinearLayout infoLayout;
    public   TextView nameView;
    public   Button directionsButton;
    public   TextView streetView;
    public   TextView addressLine2View;
    public   TextView summaryView;
    public   TextView cityView;
    public   TextView stateZipView;
    public   LinearLayout mapLayout;

    // Phones and Contact Us
    public   TextView                labelView;
    public   LinearLayout            scheduleLayout;
    public   TextView                headerView;
    public   TextView                lineOneView;
    public   TextView                lineTwoView;
    public   TextView                primaryPhoneView;
    public   TextView                lineThreeView;
    public   TextView                secondaryPhoneView;
    public   TextView                lineFourView;
    public   TextView                tertiaryPhoneView;
    public   TextView                lineFiveView;
    public   TextView                smsView;
    public   TextView                contactOneView;
    public   TextView                contactTwoView;

    // Hours
    public LinearLayout hoursLayout;
    public TextView     hoursHeaderView;

    public TextView mondayLabelView;
    public TextView mondayHoursView;

    public TextView tuesdayLabelView;
    public TextView tuesdayHoursView;

    public TextView wednesdayLabelView;
    public TextView wednesdayHoursView;

    public TextView thursdayLabelView;
    public TextView thursdayHoursView;

    public TextView fridayLabelView;
    public TextView fridayHoursView;

    public TextView saturdayLabelView;
    public TextView saturdayHoursView;

    public TextView sundayLabelView;
    public TextView sundayHoursView;

    /**
     * Null until a lookup succeeds or a caller sets it; onResume looks up details while it is null
     * and otherwise calls populateBranch directly.
     */
    public DataBranchInformation branch;

    /**
     * The host activity, cast in onCreate; onResume reports this fragment's tag to it on every
     * resume.
     */
    private MessageCallback navigationHost;

    /**
     * Both handles are created in subscribe and released in unsubscribe, so lookup results are
     * only delivered between onResume and onPause.
     */
    private Subscription lookupSubscription;
    private Subscription errorSubscription;


    // Callbacks
    private Action1<Object> onLookupSuccess = new Action1<Object>() {
        @Override public void call(Object o)
        {
            // Casts the emitted value to DataBranchInformation, so a subject emitting any other
            // type throws ClassCastException here; populateBranch normalizes the same object again
            // before using it.
            branch = branchRepository.normalizeAddress(branch = (DataBranchInformation) o);
            logger.logTagged("BranchDetailsFragment", 'd', " Branch Details Lookup: Success");
            populateBranch();
        }
    };

    private Action1<Object> onLookupError = new Action1<Object>() {
        @Override public void call(Object o)
        {
            // Shows the error panel that onCreateView hid and swaps the generic error text for the
            // exception's own message.
            errorLayout.setVisibility(View.VISIBLE);
            // The error subject is expected to emit Exception instances; anything else fails this
            // cast.
            Exception error = (Exception) o;
            errorView.setText(error.getMessage());
            logger.logCaught("BranchDetailsFragment", 'e', "Branch Details Lookup: Failure " + error.getMessage(),true);
        }
    };

    // Update current branch and common information
    private void selectBranch(DataBranchInformation branch)
    {
        // Reset current branch
        branchRepository.applyBranch(branch);

        // Store selection state
        branchStore.updatePreferredBranch(branch.id);

        // Notify views
        loader.onDone();

        // Notify subscribers
        branchRepository.locationSubject.onNext(true);

    }

    // Assign typefaces to text elements
    private void applyTypefaces()
    {
        errorView.setTypeface(RobotoFonts.loadRobotoBoldAlt(getActivity().getApplicationContext()));
        nameView.setTypeface(RobotoFonts.loadRobotoRegular(getActivity().getApplicationContext()));
        directionsButton.setTypeface(RobotoFonts.loadRobotoRegular(getActivity().getApplicationContext()));
        streetView.setTypeface(RobotoFonts.loadRobotoRegular(getActivity().getApplicationContext()));
        addressLine2View.setTypeface(RobotoFonts.loadRobotoRegular(getActivity().getApplicationContext()));
        summaryView.setTypeface(RobotoFonts.loadRobotoRegular(getActivity().getApplicationContext()));
        cityView.setTypeface(RobotoFonts.loadRobotoRegular(getActivity().getApplicationContext()));
        stateZipView.setTypeface(RobotoFonts.loadRobotoRegular(getActivity().getApplicationContext()));
        labelView.setTypeface(RobotoFonts.loadRobotoRegular(getActivity().getApplicationContext()));
        headerView.setTypeface(RobotoFonts.loadRobotoBoldAlt(getActivity().getApplicationContext()));
        lineOneView.setTypeface(RobotoFonts.loadRobotoRegular(getActivity().getApplicationContext()));
        lineTwoView.setTypeface(RobotoFonts.loadRobotoRegular(getActivity().getApplicationContext()));
        primaryPhoneView.setTypeface(RobotoFonts.loadRobotoRegular(getActivity().getApplicationContext()));
        lineThreeView.setTypeface(RobotoFonts.loadRobotoRegular(getActivity().getApplicationContext()));
        secondaryPhoneView.setTypeface(RobotoFonts.loadRobotoRegular(getActivity().getApplicationContext()));
        lineFourView.setTypeface(RobotoFonts.loadRobotoRegular(getActivity().getApplicationContext()));
        tertiaryPhoneView.setTypeface(RobotoFonts.loadRobotoRegular(getActivity().getApplicationContext()));
        lineFiveView.setTypeface(RobotoFonts.loadRobotoRegular(getActivity().getApplicationContext()));
        smsView.setTypeface(RobotoFonts.loadRobotoRegular(getActivity().getApplicationContext()));
        contactOneView.setTypeface(RobotoFonts.loadRobotoRegular(getActivity().getApplicationContext()));
        contactTwoView.setTypeface(RobotoFonts.loadRobotoRegular(getActivity().getApplicationContext()));
        hoursHeaderView.setTypeface(RobotoFonts.loadRobotoBoldAlt(getActivity().getApplicationContext()));
        mondayLabelView.setTypeface(RobotoFonts.loadRobotoRegular(getActivity().getApplicationContext()));
        mondayHoursView.setTypeface(RobotoFonts.loadRobotoRegular(getActivity().getApplicationContext()));
        tuesdayLabelView.setTypeface(RobotoFonts.loadRobotoRegular(getActivity().getApplicationContext()));
        tuesdayHoursView.setTypeface(RobotoFonts.loadRobotoRegular(getActivity().getApplicationContext()));
        wednesdayLabelView.setTypeface(RobotoFonts.loadRobotoRegular(getActivity().getApplicationContext()));
        wednesdayHoursView.setTypeface(RobotoFonts.loadRobotoRegular(getActivity().getApplicationContext()));
        thursdayLabelView.setTypeface(RobotoFonts.loadRobotoRegular(getActivity().getApplicationContext()));
        thursdayHoursView.setTypeface(RobotoFonts.loadRobotoRegular(getActivity().getApplicationContext()));
        fridayLabelView.setTypeface(RobotoFonts.loadRobotoRegular(getActivity().getApplicationContext()));
        fridayHoursView.setTypeface(RobotoFonts.loadRobotoRegular(getActivity().getApplicationContext()));
        saturdayLabelView.setTypeface(RobotoFonts.loadRobotoRegular(getActivity().getApplicationContext()));
        saturdayHoursView.setTypeface(RobotoFonts.loadRobotoRegular(getActivity().getApplicationContext()));
        sundayLabelView.setTypeface(RobotoFonts.loadRobotoRegular(getActivity().getApplicationContext()));
        sundayHoursView.setTypeface(RobotoFonts.loadRobotoRegular(getActivity().getApplicationContext()));

    }

    //--------------------------------------------------------------------------------
    // Show branch details page
    //--------------------------------------------------------------------------------
    private void populateBranch()
    {
        // Normalize the address
        branch = branchRepository.normalizeAddress(branch);

        nameView.setText(branch.name);
        streetView.setText(branch.address.getStreet());
        cityView.setText(branch.address.getCity());
        // State and zip are joined by one space, so state "TX" with zip "75001" shows "TX 75001".
        stateZipView.setText(branch.address.getState() + " " + branch.address.getZip());

        // Hide the distance divider
        rootView.findViewById(R.id.divider2).setVisibility(View.GONE);

        // Populate phone numbers
        if (branch.primaryPhone != null && !branch.primaryPhone.isEmpty())
            primaryPhoneView.setText(AppUtils.formatPhoneNumber(branch.primaryPhone));
        else rootView.findViewById(R.id.primary_box).setVisibility(View.GONE);

        if (branch.secondaryPhone != null && !branch.secondaryPhone.isEmpty())
            secondaryPhoneView.setText(AppUtils.formatPhoneNumber(branch.secondaryPhone));
        else rootView.findViewById(R.id.secondary_box).setVisibility(View.GONE);

        if (branch.tertiaryPhone != null && !branch.tertiaryPhone.isEmpty())
            tertiaryPhoneView.setText(AppUtils.formatPhoneNumber(branch.tertiaryPhone));
        else rootView.findViewById(R.id.tertiary_box).setVisibility(View.GONE);


        if (branch.smsNumber != null && !branch.smsNumber.isEmpty())
            smsView.setText(AppUtils.formatPhoneNumber(branch.smsNumber));
        else rootView.findViewById(R.id.message_box).setVisibility(View.GONE);

        // Show map on click
        mapImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(Intent.ACTION_VIEW);
                // Open the location in a maps app
                i.setData(Uri.parse("geo:" + branch.latitude + "," + branch.longitude + "?q=" + Uri.encode(branch.address.getStreet())));
                // The empty chooser title still forces the app picker to appear instead of opening
                // a default maps app.
                Intent chooser = Intent.createChooser(i, "");
                getActivity().startActivity(chooser);
            }
        });

        // Load the static map for this branch once the view has been laid out
        mapImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @SuppressLint("NewApi")
            @Override public void onGlobalLayout()
            {
                // The listener removes itself before it does any work so it runs only once; API 16
                // renamed the removal method, and older devices need the deprecated name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mapImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                else {
                    mapImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                // The measured width and height and the current orientation are passed so the
                // controller can size the static map image to the view.
                String mapUrl = branchRepository.buildStaticMapUrl(branch, mapImageView.getWidth(),
                        mapImageView.getHeight(), getActivity().getResources().getConfiguration().orientation, true);

                // The image loader is taken from Koin at the moment the layout pass fires and
                // loads the URL straight into the map view.
                KoinJavaComponent.get(ImageLoader.class).loadUrl(getActivity(), mapUrl, mapImageView);

            }
        });


        // The button style follows whether this branch is already the current one: the current
        // branch gets the home background, the home icon and white text, and any other branch gets
        // the secondary background with no icon and charcoal text.
        if (branch.id.equals(branchRepository.getCurrentBranchId())) {

            directionsButton.setText(getActivity().getResources().getString(R.string.get_directions) + " " + getActivity().getResources().getString(R.string.near_me));
            directionsButton.setBackgroundResource(R.drawable.button_home);
            directionsButton.setCompoundDrawablesRelativeWithIntrinsicBounds(AppUtils.getDrawableCompat(getActivity(), R.drawable.ic_home_black_24dp), null, null, null);
            directionsButton.setTextColor(AppUtils.getColorCompat(getActivity(), R.drawable.white));

        }
        else {
            directionsButton.setText(getActivity().getResources().getString(R.string.set_home_branch) + " " + getActivity().getResources().getString(R.string.near_me));
            directionsButton.setBackgroundResource(R.drawable.button_secondary);
            directionsButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            directionsButton.setTextColor(AppUtils.getColorCompat(getActivity(), R.drawable.charcoal));
        }

        directionsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                // The current branch is re-read at click time, so a tap after this branch became
                // home only shows a toast and does not select it again.
                if (branch.id.equals(branchRepository.getCurrentBranchId())) {
                    Toast.makeText(getActivity(), context.getResources().getString(R.string.current_branch) + " " + getActivity().getResources().getString(R.string.home), Toast.LENGTH_SHORT).show();
                }

                else
                {
                    // Restyles the button to the home look before selectBranch runs, so the button
                    // changes even though populateBranch is not called again.
                    directionsButton.setText(getActivity().getResources().getString(R.string.get_directions) + " " + getActivity().getResources().getString(R.string.near_me));
                    directionsButton.setBackgroundResource(R.drawable.button_home);
                    directionsButton.setCompoundDrawablesRelativeWithIntrinsicBounds(AppUtils.getDrawableCompat(getActivity(), R.drawable.ic_home_black_24dp), null, null, null);
                    directionsButton.setTextColor(AppUtils.getColorCompat(getActivity(), R.drawable.white));

                    selectBranch(branch);
                }
            }
        });

        if (branch.address.getAddressLine2() != null && !branch.address.getAddressLine2().trim().equalsIgnoreCase("")) {


            String streetName = branch.address.getStreet();
            if (branch.address.getAddressLine2().equalsIgnoreCase(streetName)) {
                streetView.setText(branch.address.getStreet());
                streetView.setVisibility(View.VISIBLE);
                addressLine2View.setVisibility(View.GONE);

            }
            else {
                addressLine2View.setText(branch.address.getAddressLine2());
                addressLine2View.setVisibility(View.VISIBLE);
            }


        }

        // Populate common information
        summaryView.setText(branchRepository.formatDistanceLabel(branch));

        // Tapping the map area opens the same geo URI as the map image, but with no chooser and
        // through the activity's startActivityForResult with request code 1, so any result goes to
        // the host activity.
        mapLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                Intent i = new Intent(Intent.ACTION_VIEW);
                // Open the location in a maps app
                i.setData(Uri.parse("geo:" + branch.latitude + "," + branch.longitude + "?q=" + Uri.encode(branch.address.getStreet())));
                getActivity().startActivityForResult(i, 1);
            }
        });

        // Populate phones
        primaryPhoneView.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call, so no call permission is needed.
                Intent i = new Intent(Intent.ACTION_DIAL);
                // Add data to the intent, the uri must correspond to the type of information you want to access
                i.setData(Uri.parse("tel:" + branch.primaryPhone));

                // Set up a chooser for the intent incase multiple options are available
                Intent chooser = Intent.createChooser(i, "");

                // Execute the intent
                context.startActivity(chooser);
            }
        });

        // Same dialer flow as the primary number, using the unformatted secondary number.
        secondaryPhoneView.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                Intent i = new Intent(Intent.ACTION_DIAL);
                // Add data to the intent, the uri must correspond to the type of information you want to access
                i.setData(Uri.parse("tel:" + branch.secondaryPhone));

                // Set up a chooser for the intent incase multiple options are available
                Intent chooser = Intent.createChooser(i, "");

                // Execute the intent
                context.startActivity(chooser);
            }
        });

        // Same dialer flow for the third number.
        tertiaryPhoneView.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                Intent i = new Intent(Intent.ACTION_DIAL);
                // Add data to the intent, the uri must correspond to the type of information you want to access
                i.setData(Uri.parse("tel:" + branch.tertiaryPhone));

                // Set up a chooser for the intent incase multiple options are available
                Intent chooser = Intent.createChooser(i, "");

                // Execute the intent
                context.startActivity(chooser);
            }
        });

        smsView.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                // SENDTO with an smsto URI opens a messaging app addressed to the SMS number;
                // unlike the phone rows it is started directly, without a chooser.
                Intent i = new Intent(Intent.ACTION_SENDTO);
                // Add data to the intent, the uri must correspond to the type of information you want to access
                i.setData(Uri.parse("smsto:" + branch.smsNumber));

                // Execute the intent
                context.startActivity(i);
            }
        });

        // formatHours can throw ParseException; if any day fails, the remaining days and the
        // bolding of today are skipped and only the stack trace is printed.
        try {
            // The last argument is false for every day of the week, so all seven rows are
            // formatted the same way.
            mondayHoursView.setText(branchRepository.formatHours(context, Calendar.MONDAY, branch, false));
            tuesdayHoursView.setText(branchRepository.formatHours(context, Calendar.TUESDAY, branch, false));
            wednesdayHoursView.setText(branchRepository.formatHours(context, Calendar.WEDNESDAY, branch, false));
            thursdayHoursView.setText(branchRepository.formatHours(context, Calendar.THURSDAY, branch, false));
            fridayHoursView.setText(branchRepository.formatHours(context, Calendar.FRIDAY, branch, false));
            saturdayHoursView.setText(branchRepository.formatHours(context, Calendar.SATURDAY, branch, false));
            sundayHoursView.setText(branchRepository.formatHours(context, Calendar.SUNDAY, branch, false));

            // Emphasize today's hours


            Calendar calendar = Calendar.getInstance();

            // DAY_OF_WEEK comes from the device's default time zone and locale; for example, on a
            // Wednesday only the Wednesday label and hours switch to the bold face.
            switch (calendar.get(Calendar.DAY_OF_WEEK))
            {
                case Calendar.SUNDAY:
                    sundayLabelView.setTypeface(RobotoFonts.loadRobotoBoldAlt(getActivity().getApplicationContext()));
                    sundayHoursView.setTypeface(RobotoFonts.loadRobotoBoldAlt(getActivity().getApplicationContext()));
                    break;
                case Calendar.MONDAY:
                    mondayLabelView.setTypeface(RobotoFonts.loadRobotoBoldAlt(getActivity().getApplicationContext()));
                    mondayHoursView.setTypeface(RobotoFonts.loadRobotoBoldAlt(getActivity().getApplicationContext()));
                    break;
                case Calendar.TUESDAY:
                    tuesdayLabelView.setTypeface(RobotoFonts.loadRobotoBoldAlt(getActivity().getApplicationContext()));
                    tuesdayHoursView.setTypeface(RobotoFonts.loadRobotoBoldAlt(getActivity().getApplicationContext()));

                    break;
                case Calendar.WEDNESDAY:
                    wednesdayLabelView.setTypeface(RobotoFonts.loadRobotoBoldAlt(getActivity().getApplicationContext()));
                    wednesdayHoursView.setTypeface(RobotoFonts.loadRobotoBoldAlt(getActivity().getApplicationContext()));

                    break;
                case Calendar.THURSDAY:
                    thursdayLabelView.setTypeface(RobotoFonts.loadRobotoBoldAlt(getActivity().getApplicationContext()));
                    thursdayHoursView.setTypeface(RobotoFonts.loadRobotoBoldAlt(getActivity().getApplicationContext()));

                    break;
                case Calendar.FRIDAY:
                    fridayLabelView.setTypeface(RobotoFonts.loadRobotoBoldAlt(getActivity().getApplicationContext()));
                    fridayHoursView.setTypeface(RobotoFonts.loadRobotoBoldAlt(getActivity().getApplicationContext()));

                    break;
                case Calendar.SATURDAY:
                    saturdayLabelView.setTypeface(RobotoFonts.loadRobotoBoldAlt(getActivity().getApplicationContext()));
                    saturdayHoursView.setTypeface(RobotoFonts.loadRobotoBoldAlt(getActivity().getApplicationContext()));

                    break;
            }
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
    }

    //--------------------------------------------------------------------------------
    // Un/subscribe to details lookup service
    //--------------------------------------------------------------------------------
    private void subscribe()
    {
        // Each resume makes new subscriptions, and onPause releases them, so results are not
        // delivered while the fragment is paused.
        lookupSubscription = branchRepository.branchDetailsSubject.subscribe(onLookupSuccess);
        errorSubscription = branchRepository.branchDetailsErrorSubject.subscribe(onLookupError);
    }

    private void unsubscribe()
    {
        // Assumes subscribe already ran, which holds because onPause only follows onResume.
        lookupSubscription.unsubscribe();
        errorSubscription.unsubscribe();
    }

    @Override protected int getLayoutResId()
    {
        // Layout inflated by onCreateView; every id looked up there and in populateBranch must
        // exist in it.
        return R.layout.fragment_branch_details;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The activity is kept as a context for the dial and SMS intents, the toast text and
        // formatHours.
        context = getActivity();

        branchStore = KoinJavaComponent.get(ContractorAssistController.class);
        logger = KoinJavaComponent.get(Logger.class);

        // The host activity must implement MessageCallback, otherwise this cast throws
        // ClassCastException when the fragment is created.
        navigationHost = (MessageCallback) getActivity();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState)
    {
        // Inflated without attaching, because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutResId(), container, false);

        logger = KoinJavaComponent.get(Logger.class);

        scrollView = rootView.findViewById(R.id.scrollView);

        errorLayout = rootView.findViewById(R.id.error);
        // The error panel starts hidden and only onLookupError shows it.
        errorLayout.setVisibility(View.GONE);

        errorView = rootView.findViewById(R.id.error_text);
        // Placeholder text that onLookupError replaces with the exception message.
        errorView.setText(getResources().getString(R.string.generic_error));

        backButton = rootView.findViewById(R.id.back);
        // The back button is hidden, but it still gets a listener that would finish the host
        // activity if it were shown.
        backButton.setVisibility(View.GONE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                getActivity().finish();
            }
        });

        rootLayout = rootView.findViewById(R.id.layoutContainer);
        headerLayout = rootView.findViewById(R.id.branch_header);
        mapImageView = rootView.findViewById(R.id.map);
        infoLayout = rootView.findViewById(R.id.branch_info);

        nameView = rootView.findViewById(R.id.name);
        directionsButton = rootView.findViewById(R.id.directions);
        streetView = rootView.findViewById(R.id.street);
        addressLine2View = rootView.findViewById(R.id.address_line_2);
        summaryView = rootView.findViewById(R.id.summary);
        cityView = rootView.findViewById(R.id.city);
        stateZipView = rootView.findViewById(R.id.statezip);
        mapLayout = rootView.findViewById(R.id.map_layout);

        // Phones and Contact Us
        labelView = (TextView) rootView.findViewById(R.id.phone_label);
        scheduleLayout = rootView.findViewById(R.id.contact_layout);
        headerView = rootView.findViewById(R.id.contact_title);
        lineOneView = rootView.findViewById(R.id.primary);
        lineTwoView = rootView.findViewById(R.id.secondary);
        primaryPhoneView = rootView.findViewById(R.id.primary_phone);
        lineThreeView = rootView.findViewById(R.id.secondary_phone);
        secondaryPhoneView = rootView.findViewById(R.id.secondary_number);
        lineFourView = rootView.findViewById(R.id.tertiary);
        tertiaryPhoneView = rootView.findViewById(R.id.tertiary_phone);
        lineFiveView = rootView.findViewById(R.id.sms);
        smsView = rootView.findViewById(R.id.message);
        contactOneView = rootView.findViewById(R.id.contact_us);
        contactTwoView = rootView.findViewById(R.id.visit_us);

        // Hours
        hoursLayout = (LinearLayout) rootView.findViewById(R.id.hours_layout);
        hoursHeaderView = rootView.findViewById(R.id.hours_header);

        mondayLabelView = rootView.findViewById(R.id.monday);
        mondayHoursView = rootView.findViewById(R.id.monday_hours);

        tuesdayLabelView = rootView.findViewById(R.id.tuesday);
        tuesdayHoursView = rootView.findViewById(R.id.tuesday_hours);

        wednesdayLabelView = rootView.findViewById(R.id.wednesday);
        wednesdayHoursView = rootView.findViewById(R.id.wednesday_hours);

        thursdayLabelView = rootView.findViewById(R.id.thursday);
        thursdayHoursView = rootView.findViewById(R.id.thursday_hours);

        fridayLabelView = rootView.findViewById(R.id.friday);
        fridayHoursView = rootView.findViewById(R.id.friday_hours);

        saturdayLabelView = rootView.findViewById(R.id.saturday);
        saturdayHoursView = rootView.findViewById(R.id.saturday_hours);

        sundayLabelView = rootView.findViewById(R.id.sunday);
        sundayHoursView = rootView.findViewById(R.id.sunday_hours);

        // Typefaces are applied only after every view field is bound, because applyTypefaces
        // dereferences all of them.
        applyTypefaces();

        return rootView;
    }

    @Override public void onPause()
    {
        super.onPause();
        // Drops the subscriptions so a lookup that finishes while the fragment is paused does not
        // touch its views.
        unsubscribe();
    }

    @Override public void onResume()
    {
        super.onResume();

        // Reports this fragment's tag to the host each time it becomes visible again.
        navigationHost.onSuccess(getTag());

        // Subscriptions are made before the request is sent, so a result emitted during the
        // request call can still reach onLookupSuccess or onLookupError.
        subscribe();

        // Trigger lookup for details
        if (branch == null) {
            // A coordinate of exactly 0 counts as unknown: only when both latitude and longitude
            // are nonzero is the position sent with the lookup, so latitude 40.7 with longitude 0
            // falls back to the plain lookup by id.
            if(branchRepository.myLatitude != 0){
                if(branchRepository.myLongitude != 0){
                    branchRepository.requestBranchDetailsById(branchId, branchRepository.myLatitude,branchRepository.myLongitude);
                }else {
                    branchRepository.requestBranchDetails(branchId);
                }
            }else {
                branchRepository.requestBranchDetails(branchId);
            }

        }

        else populateBranch();

        // Records a screen view under a fixed name on every resume, whether or not a lookup ran.
        Analytics.trackScreen("Branch Details");
    }
}
