/*
 * Fragment that shows the nearest branch card: name, address, distance label, today's hours, and a
 * static map sized to its view. Branch data comes in through setBranchInfo, either before or after
 * the views exist. If it comes before, onCreateView binds it once the views are found; if after,
 * setBranchInfo binds at once. onCreate gets the activity and the branch formatter, which
 * onCreateView and binding rely on. Taps open branch details, branch lookup, or an external map
 * app.
 */
package com.es.CEdev.adapters.cards;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.ImageLoader;
import com.es.CEdev.utils.LocationHelper;
import com.es.CEdev.utils.RobotoFonts;
import com.selveno.domain.models.branchInformation.DataBranchInformation;

import app.mobile.main.R;
import app.controller.BranchInformationController;
import app.push.Logger;
import app.ui.nav.NavigationActions;

import org.koin.java.KoinJavaComponent;

import java.text.ParseException;
import java.util.Calendar;

public class NearestBranchCardViewTab extends BaseFragment {

    /**
     * May be null until setBranchInfo is called. Every binding and tap path checks for null first.
     */
    public DataBranchInformation branchInfo;
    public BranchInformationController branchFormatter;

    private View rootView;
    private ConstraintLayout cardLayout;
    private Activity activity;
    private Typeface typeface;

    private TextView nameText;
    private TextView addressText;
    private TextView hoursText;
    private TextView todayHoursText;
    private TextView statusText;
    private TextView directionsText;

    private ImageView lookupIcon;
    private ImageView mapImage;

    private LocationHelper imageHelper;

    /**
     * Opens the customer screen on the branch lookup fragment.
     */
    private View.OnClickListener lookupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = KoinJavaComponent.get(NavigationActions.class).intentToCustomer(activity);
            intent.putExtra("currentFragment", "branchLookup");
            activity.startActivity(intent);
        }
    };

    private void openMapApp()
    {
        if(branchInfo == null) { return; }
        Intent mapIntent = new Intent(Intent.ACTION_VIEW);
        // For example, latitude 40.1, longitude -75.2 and address "1 Main St" give
        // "geo:40.1,-75.2?q=1%20Main%20St".
        mapIntent.setData(Uri.parse("geo:"+branchInfo.latitude+","+branchInfo.longitude+"?q="
                + Uri.encode(branchInfo.address.getFullAddress())));
        try
        {
            // When no installed app handles geo URIs, the ActivityNotFoundException is logged
            // instead of crashing the screen.
            activity.startActivity(mapIntent);
        }
        catch(ActivityNotFoundException ex)
        {
            KoinJavaComponent.get(Logger.class).logCaught("NearestBranchCard", 'e', ex.getMessage(), true);
        }
    }

    /**
     * Needs the views found in onCreateView. Both callers make sure of this: onCreateView calls it
     * after its lookups, and setBranchInfo calls it only once nameText is set.
     */
    private void bindBranch() {
        if(branchInfo == null) { return; }
        nameText.setText(branchInfo.name);
        addressText.setText(branchInfo.address.getFullAddress());
        // A fixed label built from two string resources in the configured locale; it does not
        // depend on the branch.
        hoursText.setText(String.format(AppUtils.getConfigLocale(activity),
                activity.getResources().getString(R.string.branch_hours_format), activity.getResources().getString(R.string.branch_hours_label)));

        statusText.setText(branchFormatter.formatDistanceLabel(branchInfo));

        try {
            final Calendar today = Calendar.getInstance();
            todayHoursText.setText(branchFormatter.formatHours(activity, today.get(Calendar.DAY_OF_WEEK), branchInfo, true));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The map view has no size until layout. The listener waits for the first global layout
        // and removes itself so it runs once, then builds the map URL from the measured width,
        // height and orientation.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                String url = branchFormatter.buildStaticMapUrl(branchInfo, mapImage.getWidth(), mapImage.getHeight(), activity.getResources().getConfiguration().orientation, true);
                KoinJavaComponent.get(ImageLoader.class).loadUrl(activity, url, mapImage);
            }
        });
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.branch_card_view;
    }

    public void setBranchInfo(DataBranchInformation viewModel) {
        this.branchInfo = viewModel;
        // nameText is set only in onCreateView, so this binds at once when the views exist;
        // otherwise binding waits for onCreateView.
        if(nameText != null)
            bindBranch();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        typeface = RobotoFonts.loadRobotoRegular(getActivity());
        activity = getActivity();
        // Fetched here because onCreateView uses it, and onCreate runs before onCreateView in the
        // fragment lifecycle.
        branchFormatter = KoinJavaComponent.get(BranchInformationController.class);
        imageHelper = KoinJavaComponent.get(LocationHelper.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);

        cardLayout = rootView.findViewById(R.id.branch_location_layout);
        // Opens branch details with the branch id, and does nothing while no branch is set.
        View.OnClickListener cardClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(branchInfo == null) { return; }
                Intent intent = KoinJavaComponent.get(NavigationActions.class).intentToCustomer(activity);
                intent.putExtra("currentFragment", "branchDetails");
                intent.putExtra("branchDetailsId", branchInfo.id);
                activity.startActivity(intent);
            }
        };
        cardLayout.setOnClickListener(cardClickListener);

        nameText = rootView.findViewById(R.id.branch_name);
        nameText.setTypeface(typeface);
        nameText.setOnClickListener(cardClickListener);

        addressText = rootView.findViewById(R.id.branch_location_address);
        addressText.setTypeface(typeface);
        addressText.setOnClickListener(cardClickListener);
        // Normalizes the address of a branch set before the views were created. A branch passed
        // later to setBranchInfo goes straight to bindBranch without this step.
        branchInfo = branchFormatter.normalizeAddress(branchInfo);

        statusText = rootView.findViewById(R.id.branch_status);
        statusText.setTypeface(typeface);

        directionsText = rootView.findViewById(R.id.map_action);
        directionsText.setTypeface(typeface);
        directionsText.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openMapApp();
                    }
                }
        );

        todayHoursText = rootView.findViewById(R.id.branch_location_todays_hours);
        todayHoursText.setTypeface(typeface);

        hoursText = rootView.findViewById(R.id.branch_location_hours_prompt);
        hoursText.setTypeface(typeface);
        hoursText.setOnClickListener(cardClickListener);

        lookupIcon = rootView.findViewById(R.id.branch_search_icon);
        lookupIcon.setOnClickListener(lookupClickListener);

        mapImage = rootView.findViewById(R.id.banner_map_image);
        mapImage.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openMapApp();
                    }
                }
        );

        // Binds immediately if a branch was already set; otherwise bindBranch returns and
        // setBranchInfo binds later.
        bindBranch();
        return rootView;
    }
}
