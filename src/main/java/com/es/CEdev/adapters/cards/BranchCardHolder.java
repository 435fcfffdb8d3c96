/*
 * Drives the branch card: a header, a lookup button shown while no branch is saved, and a pager
 * with at most two tabs, one for the selected branch and one for the nearest branch when it adds
 * something. Data comes from a Koin-provided BranchInformationController through Rx subjects.
 * loadBranches subscribes listeners to four subjects before sending its two requests, and
 * subscribe() listens for location and saved-branch changes. Every listener unsubscribes itself on
 * its first event, so each new load subscribes again. refreshTabs reconciles header, lookup
 * button, content and tab views with the adapter's fragment list and the saved-branch flag after
 * each change.
 */
package com.es.CEdev.adapters.cards;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.LocationHelper;
import com.es.CEdev.utils.RobotoFonts;
import com.google.android.material.tabs.TabLayout;
import com.selveno.domain.models.branchInformation.DataBranchInformation;

import com.es.CEdev.R;
import app.controller.BranchInformationController;
import app.ui.nav.NavigationActions;

import org.koin.java.KoinJavaComponent;

import rx.Subscription;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.List;

public class BranchCardHolder extends RecyclerView.ViewHolder {

    private Typeface typeface;

    private LinearLayout headerLayout;

    private LinearLayout loadingLayout;

    private LinearLayout contentLayout;

    private WrapContentHeightViewPager tabPager;
    private TabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;

    /**
     * Pager fragments, null until first created; nearestTab is reset to null whenever its tab is
     * removed.
     */
    private NearestBranchCardViewTab selectedTab;
    private NearestBranchCardViewTab nearestTab;
    /**
     * Branch data behind each tab; compared by branchId so repeated results do not rebuild the
     * tabs.
     */
    private DataBranchInformation selectedBranch;
    private DataBranchInformation nearestBranch;

    private RelativeLayout backgroundLayout;
    private TextView titleText;
    private Button primaryButton;
    private Button lookupButton;


    private LocationHelper locationHelper;
    private Activity activity;
    public BranchInformationController branchManager;

    /**
     * One-shot handles. Each is read inside its own callback to unsubscribe, and the paired
     * callbacks in loadBranches also cancel their sibling.
     */
    private Subscription branchSubscription;
    private Subscription nearestListSubscription;
    private Subscription selectedBranchSubscription;
    private Subscription fallbackSubscription;
    private Subscription emptySubscription;
    private Subscription locationSubscription;

    /**
     * Coordinates used by the last load. A location update reloads only when the controller's
     * coordinates differ from these.
     */
    private double lastLatitude;
    private double lastLongitude;


    public BranchCardHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        branchManager = KoinJavaComponent.get(BranchInformationController.class);
        typeface = RobotoFonts.loadRobotoRegular(activity);

        headerLayout = itemView.findViewById(R.id.branch_header);
        TextView titleView = headerLayout.findViewById(R.id.branch_header_title);
        titleView.setText(activity.getResources().getString(R.string.branch_header_start) + " " + activity.getResources().getString(R.string.branch_header_end));
        titleView.setContentDescription(activity.getResources().getString(R.string.branch_header_description));
        TextView countText = headerLayout.findViewById(R.id.branch_header_count);
        countText.setVisibility(View.GONE);

        tabPager = itemView.findViewById(R.id.branch_pager);
        tabLayout = itemView.findViewById(R.id.branch_tabs);

        contentLayout = itemView.findViewById(R.id.branch_content);
        loadingLayout = itemView.findViewById(R.id.branch_loading);

        titleText = itemView.findViewById(R.id.branch_title);
        titleText.setTypeface(RobotoFonts.loadRobotoRegular(activity));

        backgroundLayout = itemView.findViewById(R.id.branch_background);
        backgroundLayout.setBackgroundColor(AppUtils.getColorCompat(activity, R.color.branch_accent));

        primaryButton = itemView.findViewById(R.id.branch_primary_button);

        titleText.setText(activity.getResources().getString(R.string.branch_title));

        lookupButton = itemView.findViewById(R.id.branch_lookup_button);

        lookupButton.setVisibility(branchManager.hasSavedBranch() ? View.GONE : View.VISIBLE);
        lookupButton.setOnClickListener(lookupClickListener);

        primaryButton.setText(activity.getResources().getString(R.string.branch_primary_button_label));
        primaryButton.setTextColor(AppUtils.getColorCompat(activity, R.color.branch_button_text));
        primaryButton.setTypeface(typeface);

        ViewCompat.setBackgroundTintList(primaryButton,
                ColorStateList.valueOf(AppUtils.getColorCompat(activity, R.color.branch_accent)));

        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadBranches();
            }
        });

        // The pager hosts fragments, so the activity must be a FragmentActivity; any other
        // Activity fails this cast.
        pagerAdapter = new TabPagerAdapter(((FragmentActivity) activity).getSupportFragmentManager());
        // A limit of 2 keeps both possible pages alive, matching the adapter's two-tab cap.
        tabPager.setOffscreenPageLimit(2);
        tabPager.setAdapter(pagerAdapter);
        tabLayout.setSelectedTabIndicatorColor(AppUtils.getColorCompat(activity, R.color.tab_selected));
        // Converts 3dp to pixels; at density 3.0 the indicator is 9 px tall.
        tabLayout.setSelectedTabIndicatorHeight((int) (3 * activity.getResources().getDisplayMetrics().density));
        tabLayout.setTabTextColors(AppUtils.getColorCompat(activity, R.color.tab_text), AppUtils.getColorCompat(activity, R.color.tab_selected));
        tabLayout.setupWithViewPager(tabPager);
        tabLayout.addOnTabSelectedListener(tabListener);

        // Starting from the current coordinates means the first location update reloads only if
        // the position has moved.
        lastLatitude = branchManager.myLatitude;
        lastLongitude = branchManager.myLongitude;

        locationHelper = KoinJavaComponent.get(LocationHelper.class);

        // With a saved branch the content loads at once; otherwise only the header and lookup
        // button show.
        if (branchManager.hasSavedBranch()) {
            lookupButton.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            loadBranches();
        } else {
            lookupButton.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps fragments and titles index-aligned; titles also serve as keys for removal.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public long getItemId(int position) {
            // Ids come from the fragment's identity, so a new fragment at the same position gets a
            // new id and FragmentPagerAdapter does not reuse the old fragment's tag.
            return System.identityHashCode(fragments.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // Removed fragments report POSITION_NONE, so notifyDataSetChanged drops their pages;
            // fragments still in the list report their current index.
            int index = fragments.indexOf(object);
            return index >= 0 ? index : POSITION_NONE;
        }

        // At most two tabs are shown
        public void addTab(Fragment fragment, String title) {
            // Calls past the second tab leave both lists unchanged but still refresh the tab
            // views.
            if (fragments.size() < 2) {
                fragments.add(fragment);
                titles.add(title);
            }

            // refreshTabs belongs to the enclosing holder and is reached through the inner-class
            // reference.
            refreshTabs();
        }

        /**
         * Removes matching entries from both lists at the same index to keep them aligned; an
         * absent title changes nothing.
         */
        public void removeTab(String title) {
            for (int i = 0; i < titles.size(); i++) {
                if (titles.get(i).equals(title)) {
                    titles.remove(i);
                    fragments.remove(i);
                }
            }

            refreshTabs();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }


    /**
     * Location updates are watched only if permission is held when this runs; the saved-branch
     * listener is subscribed either way.
     */
    public void subscribe() {
        if (locationHelper.hasLocationPermission()) {
            locationSubscription = branchManager.locationUpdateSubject.subscribe(
                    new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            // The null check covers an event delivered during the subscribe call
                            // itself, before the handle is assigned. After the first event,
                            // further changes need another subscribe() call.
                            if (locationSubscription != null) {
                                locationSubscription.unsubscribe();
                            }

                            // Reloads only if permission is still held and at least one coordinate
                            // differs from the last load; an update with both coordinates
                            // unchanged does nothing.
                            if (locationHelper.hasLocationPermission() &&
                                    (lastLatitude != branchManager.myLatitude ||
                                            BranchCardHolder.this.lastLongitude != branchManager.myLongitude)) {
                                loadBranches();
                            }
                        }
                    }
            );
        }

        branchSubscription = branchManager.locationSubject.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if(branchSubscription != null) {
                    branchSubscription.unsubscribe();
                }

                // The saved branch becomes the selected tab's data, and the nearest tab is then
                // re-checked against it.
                selectedBranch = branchManager.getSavedBranch();
                updateSelectedTab();
                updateNearestTab();
            }
        });
    }

    private View.OnClickListener lookupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = KoinJavaComponent.get(NavigationActions.class).intentToCustomer(activity);
            intent.putExtra("currentFragment", "branchLookup");
            activity.startActivity(intent);
        }
    };

    /**
     * Recolours the custom tab title when selection changes; tabs without a custom view are
     * skipped.
     */
    private TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            LinearLayout selectedLayout = (LinearLayout) tab.getCustomView();
            if (null != selectedLayout) {
                TextView title = selectedLayout.findViewById(R.id.tab_title);
                title.setTextColor(AppUtils.getColorCompat(activity, R.color.tab_selected));
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            LinearLayout selectedLayout = (LinearLayout) tab.getCustomView();
            if (null != selectedLayout) {
                TextView title = selectedLayout.findViewById(R.id.tab_title);
                title.setTextColor(AppUtils.getColorCompat(activity, R.color.tab_unselected));
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    // Shows the nearest branch tab when it differs from the selected branch or is closer
    private void updateNearestTab() {
        // Example: both branches with the same branchId, nearest distance 5 and selected distance
        // 5, removes the nearest tab, while nearest distance 3 keeps it. Different ids create the
        // tab once, and later calls only pass it new data. A null on either side removes the tab.
        if (nearestBranch != null && selectedBranch != null) {
            if (nearestBranch.branchId.equals(selectedBranch.branchId) &&
                    nearestBranch.distance >= selectedBranch.distance) {
                pagerAdapter.removeTab(activity.getResources().getString(R.string.nearest_branch_tab));
                nearestTab = null;
            } else if (null == nearestTab) {
                nearestTab = new NearestBranchCardViewTab();
                nearestTab.branchInfo = nearestBranch;
                pagerAdapter.addTab(nearestTab, activity.getResources().getString(R.string.nearest_branch_tab));
            } else {
                nearestTab.setBranchInfo(nearestBranch);
            }
        } else {
            pagerAdapter.removeTab(activity.getResources().getString(R.string.nearest_branch_tab));
            nearestTab = null;
        }
        // Makes the pager query getItemPosition, so a removed fragment's page is dropped.
        pagerAdapter.notifyDataSetChanged();

        refreshTabs();
    }

    /**
     * Both places that set selectedBranch call this before updateNearestTab, so the selected tab
     * is added first and holds index 0. It is created once, then only given new branch data, which
     * can be null.
     */
    private void updateSelectedTab() {
        if (null == selectedTab) {
            selectedTab = new NearestBranchCardViewTab();
            selectedTab.branchInfo = selectedBranch;
            // The title fills the format resource with the argument resource, using the app's
            // configured locale.
            pagerAdapter.addTab(selectedTab, String.format(AppUtils.getConfigLocale(activity), activity.getResources().getString(R.string.selected_branch_tab_format), activity.getResources().getString(R.string.selected_branch_tab_argument)));
        } else {
            selectedTab.setBranchInfo(selectedBranch);
        }

        pagerAdapter.notifyDataSetChanged();

        refreshTabs();
    }

    /**
     * Example: one fragment hides the tab strip and shows the header. Two fragments with a saved
     * branch show the strip and hide the header. With no saved branch, the header and lookup
     * button show and the content is hidden.
     */
    private void refreshTabs() {
        tabLayout.setVisibility(pagerAdapter.fragments.size() == 1 ? View.GONE : View.VISIBLE);
        headerLayout.setVisibility(pagerAdapter.fragments.size() != 1 && branchManager.hasSavedBranch() ? View.GONE : View.VISIBLE);
        lookupButton.setVisibility(branchManager.hasSavedBranch() ? View.GONE : View.VISIBLE);
        contentLayout.setVisibility(branchManager.hasSavedBranch() ? View.VISIBLE : View.GONE);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // Tabs created by setupWithViewPager start without a custom view, so branch_tab is
            // inflated once per tab.
            if (null == tabLayout.getTabAt(i).getCustomView()) {
                tabLayout.getTabAt(i).setCustomView(R.layout.branch_tab);
            }

            View view = tabLayout.getTabAt(i).getCustomView();
            // Only the second tab shows the indicator view and gets the extra content description.
            view.findViewById(R.id.tab_indicator).setVisibility(i == 1 ? View.VISIBLE : View.GONE);
            TextView title = view.findViewById(R.id.tab_title);
            // An empty title is used when the strip has more tabs than the adapter has titles.
            title.setText(pagerAdapter.titles.size() > i ? pagerAdapter.titles.get(i) : "");
            title.setTypeface(typeface);
            // Only the first tab is coloured as selected here; later selection changes go through
            // tabListener.
            if (i == 0) {
                title.setTextColor(activity.getResources().getColor(R.color.tab_selected));
            }

            if (i == 1) {
                title.setContentDescription(activity.getString(R.string.second_tab_description));
            }
        }
    }

    /**
     * Listeners come in pairs: the branch list with its error stream, and the preferred branch
     * with its error stream. Whichever of a pair fires first cancels both. The subscriptions are
     * made before the requests, so listeners are in place when the requests go out.
     */
    public void loadBranches() {
        nearestListSubscription = branchManager.branchesSubject.subscribe(
                new Action1<Object>() {
                    @Override
                    public void call(Object nearbyBranches) {
                        nearestListSubscription.unsubscribe();
                        emptySubscription.unsubscribe();

                        loadingLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);

                        ArrayList<DataBranchInformation> nearbyList = (ArrayList<DataBranchInformation>) nearbyBranches;
                        // Only the first entry is treated as the nearest branch; a null or empty
                        // list leaves the current nearest branch and tab unchanged.
                        if (nearbyList != null && !nearbyList.isEmpty()) {
                            // A list whose first entry has the same branchId as the current
                            // nearest branch is ignored, even if its distance differs.
                            if (null == nearestBranch || !nearestBranch.branchId.equals(nearbyList.get(0).branchId)) {
                                nearestBranch = nearbyList.get(0);
                                updateNearestTab();
                            }
                        }
                    }
                }
        );

        selectedBranchSubscription = branchManager.nearestBranchSubject.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                selectedBranchSubscription.unsubscribe();
                fallbackSubscription.unsubscribe();

                loadingLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);

                DataBranchInformation visibleBranch = (DataBranchInformation) o;
                // A null preferred branch, or one with the same id as the current selection,
                // leaves the tabs unchanged.
                if (visibleBranch != null && (selectedBranch == null || !selectedBranch.branchId.equals(visibleBranch.branchId))) {
                    selectedBranch = visibleBranch;
                    updateSelectedTab();
                    updateNearestTab();
                }
            }
        });

        fallbackSubscription = branchManager.errorMessageSubject.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                // On a preferred-branch error, both preferred-branch listeners are dropped and a
                // nearby search is sent instead.
                selectedBranchSubscription.unsubscribe();
                fallbackSubscription.unsubscribe();

                // Default coordinates when the preferred branch cannot be loaded
                branchManager.requestBranchesNear(26.31874, -80.131583, 1);
            }
        });

        emptySubscription = branchManager.branchesErrorSubject.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                nearestListSubscription.unsubscribe();
                emptySubscription.unsubscribe();

                // A branch-list error puts the card back in its loading layout instead of showing
                // stale content.
                loadingLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            }
        });


        branchManager.requestPreferredBranchDetails(branchManager.getCurrentBranchId(),
                branchManager.myLatitude,
                branchManager.myLongitude);

        if (locationHelper.hasLocationPermission()) {
            branchManager.requestBranchesNear(branchManager.myLatitude, branchManager.myLongitude, 1);
        } else {
            // Default coordinates when location permission is missing
            branchManager.requestBranchesNear(26.31874, -80.131583, 1);
        }

        // The location listener in subscribe() compares against these values.
        lastLatitude = branchManager.myLatitude;
        lastLongitude = branchManager.myLongitude;
    }
}
