/*
 * Hosts three duct calculator pages (flex, round steel, rectangular) in a swipeable pager with a
 * tab strip whose tabs use custom icon views. onCreate builds the three DuctulatorTabFragment
 * pages and the selection subject, and onCreateView builds the pager and tabs once, reusing the
 * cached root view on later calls. The tab listener publishes each newly selected position on the
 * subject. Each tab icon is subscribed to that subject in onResume and unsubscribed in onPause, so
 * icons follow the selection only while the screen is visible.
 */
package com.selveno.presentation.coreFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.es.CEdev.R;
import app.res.ids.ResourceIds;
import app.callback.MessageCallback;

import com.es.CEdev.customViews.CustomImageView;
import com.es.CEdev.customViews.CustomViewPager;
import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.analytics.Analytics;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import rx.subjects.PublishSubject;

public class DuctulatorFragment extends BaseFragment {

    /**
     * Class.toString prefixes the fully qualified name with "class ", so the tag includes that
     * prefix.
     */
    public static final String TAG = DuctulatorFragment.class.toString();

    private View rootView;
    /**
     * Assigned in onCreate by casting the activity, so a host activity that does not implement
     * MessageCallback fails there with a ClassCastException.
     */
    private MessageCallback host;

    private CustomViewPager viewPager;
    private DuctulatorTabFragment rectangularTabFragment;
    private DuctulatorTabFragment roundSteelTabFragment;
    private DuctulatorTabFragment flexTabFragment;
    private TabLayout tabLayout;
    // Publishes the selected tab position to the tab icons
    private PublishSubject<Integer> tabSelectionSubject;

    /**
     * Only selection is forwarded; unselect and reselect do nothing, because each icon works out
     * its own state from the single published position.
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {

        @Override
        public void onTabSelected(TabLayout.Tab p){
            Integer pos = p.getPosition();
            // The subject already exists here, since onCreate creates it before onCreateView
            // registers this listener.
            tabSelectionSubject.onNext(pos);

        }

        @Override
        public void onTabUnselected(TabLayout.Tab p) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab p) {

        }
    };

    /**
     * The tab layout is inflated with a null parent and returned for use as a tab's custom view.
     * tabIndex is given the same number as the tab position published on the subject, and the icon
     * is given its active and inactive images plus its starting state.
     */
    private View createTabView(int tabId, int imageId, int resFlagOn, int resFlagOff, boolean isActive) {
        RelativeLayout tabLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(ResourceIds.tab, null);
        CustomImageView tabIcon = tabLayout.findViewById(R.id.tabIcon);
        tabIcon.setImageResource(imageId);
        tabIcon.tabIndex = tabId;
        tabIcon.setResourceImageActive(resFlagOn);
        tabIcon.setResourceImageDeactive(resFlagOff);
        tabIcon.setShowingActiveImage(isActive);
        return tabLayout;
    }

    private View buildFlexTabView() {
        // Only the flex tab starts active, matching page 0, which the pager shows first.
        return this.createTabView(0, R.drawable.bg_tab_flex_selected, R.drawable.bg_tab_flex_selected, R.drawable.bg_tab_flex_selector, true);
    }

    private View buildRoundSteelTabView() {
        return this.createTabView(1, R.drawable.bg_tab_round_selector, R.drawable.bg_tab_round_selected, R.drawable.bg_tab_round_selector, false);
    }

    private View buildRectangularTabView() {
        return this.createTabView(2, R.drawable.bg_tab_rectangular_selector, R.drawable.bg_tab_rectangular_selected, R.drawable.bg_tab_rectangular_selector, false);
    }

    /**
     * Must run after setupWithViewPager, which creates one tab per adapter page; before that,
     * getTabAt would return null. Indices 0 to 2 follow the order in which pages are added to the
     * adapter.
     */
    private void attachTabViews() {
        View flexTab = this.buildFlexTabView();
        tabLayout.getTabAt(0).setCustomView(flexTab);
        View roundSteelTab = this.buildRoundSteelTabView();
        tabLayout.getTabAt(1).setCustomView(roundSteelTab);
        View rectangularTab = this.buildRectangularTabView();
        tabLayout.getTabAt(2).setCustomView(rectangularTab);
    }

    /**
     * Called from onResume and undone by deactivateTabIcons in onPause, so each icon holds at most
     * one subscription per resume.
     */
    private void activateTabIcons(){
        activateTabIcon(0);
        activateTabIcon(1);
        activateTabIcon(2);
    }

    /**
     * Relies on attachTabViews having set the custom view; otherwise getCustomView returns null.
     */
    private void activateTabIcon(int pos){
        View selectorLayout = tabLayout.getTabAt(pos).getCustomView();
        CustomImageView customImage = selectorLayout.findViewById(R.id.tabIcon);
        customImage.subscribeToTabChanges(tabSelectionSubject);
    }

    private void deactivateTabIcons(){
        deactivateTabIcon(0);
        deactivateTabIcon(1);
        deactivateTabIcon(2);
    }

    private void deactivateTabIcon(int pos){
        View selectorLayout = tabLayout.getTabAt(pos).getCustomView();
        CustomImageView customImage = selectorLayout.findViewById(R.id.tabIcon);
        customImage.unsubscribeFromTabChanges();
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds.fragment_ductulator;
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        host = (MessageCallback) getActivity();

        flexTabFragment = new DuctulatorTabFragment();
        // The mode numbers 0, 1 and 2 equal the pages' tab positions, and both fields are set
        // before the pages are attached.
        flexTabFragment.mode = 0;
        flexTabFragment.productKey = "flexTab";
        roundSteelTabFragment = new DuctulatorTabFragment();
        roundSteelTabFragment.mode = 1;
        roundSteelTabFragment.productKey = "roundSteelTab";
        rectangularTabFragment = new DuctulatorTabFragment();
        rectangularTabFragment.mode = 2;
        rectangularTabFragment.productKey = "rectangularTab";
        // Created here, not in onCreateView, so it outlives view creation and already exists when
        // the listener fires.
        tabSelectionSubject = PublishSubject.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Returning the cached view skips rebuilding the adapter and tabs, so the listener and
        // custom tab views are added only once.
        if (rootView != null) {
            return rootView;
        }

        rootView = inflater.inflate(getLayoutId(), container, false);

        TabPagerAdapter ductulatorTabAdapter = new TabPagerAdapter(getChildFragmentManager());
        ductulatorTabAdapter.addPage(flexTabFragment, getActivity().getResources().getString(R.string.ductulator_flex));
        ductulatorTabAdapter.addPage(roundSteelTabFragment, getActivity().getResources().getString(R.string.ductulator_round_steel));
        ductulatorTabAdapter.addPage(rectangularTabFragment, getActivity().getResources().getString(R.string.ductulator_rectangular));

        viewPager = rootView.findViewById(R.id.ductulator_view_pager);
        // With three pages, a limit of 3 keeps every page alive, so switching tabs never destroys
        // a calculator page.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(ductulatorTabAdapter);

        tabLayout = (TabLayout) rootView.findViewById(R.id.ductulator_tab_layout);
        tabLayout.setSelectedTabIndicatorColor(AppUtils.getColorCompat(getActivity(), R.color.black));
        // Converts 3 dp to pixels and truncates; at density 2.0 this gives 6 px, and at 1.5 it
        // gives 4 px.
        tabLayout.setSelectedTabIndicatorHeight((int) (3 * getResources().getDisplayMetrics().density));
        tabLayout.setTabTextColors(AppUtils.getColorCompat(getActivity(), R.color.dark_gray), AppUtils.getColorCompat(getActivity(), R.color.black));
        // Creates the tabs from the adapter's page titles; attachTabViews then replaces their
        // contents with the custom icon views.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        this.attachTabViews();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        this.deactivateTabIcons();
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreen("Calculators Existing Duct");
        this.activateTabIcons();
    }

    /**
     * Keeps fragments and titles in two parallel lists. addPage appends to both, so index i always
     * pairs a page with its title, and every page must be added before the adapter is set on the
     * pager.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {


        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addPage(Fragment mFragment, String title) {
            fragments.add(mFragment);
            titles.add(title);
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
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

}
