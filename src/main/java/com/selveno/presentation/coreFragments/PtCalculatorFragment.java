/*
 * Loads the refrigerant list once in onCreate, moves two fixed entries to its front, and shows the
 * list through four PtCalculatorTabFragment pages in a ViewPager, under a header that names the
 * chosen refrigerant and opens a picker dialog. The fragment holds the one selected Refrigerant
 * and copies it into every tab's refrigerant field whenever it changes. Tabs report unit choices
 * through the shared pairSubject; each pair is saved to preferences and pushed back to all four
 * tabs. tabSubject tells every tab to run its resetAction on tab switches and refrigerant changes.
 * These Rx links exist only between onResume and onPause.
 */
package com.selveno.presentation.coreFragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.es.CEdev.R;
import app.res.ids.ResourceIds;
import app.push.Logger;
import app.callback.MessageCallback;
import app.callback.Refrigerant;

import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.DialogUtils;
import com.es.CEdev.utils.ImageLoader;
import com.es.CEdev.utils.PreferencesStore;
import com.es.CEdev.utils.analytics.Analytics;
import com.google.android.material.tabs.TabLayout;
import com.selveno.presentation.data.AppDatabaseHelper;
import com.selveno.presentation.data.PtCalculatorData;
import com.selveno.presentation.data.PtCalculatorDataLoader;

import com.afollestad.materialdialogs.MaterialDialog;

import org.koin.java.KoinJavaComponent;

import rx.Subscription;
import rx.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class PtCalculatorFragment extends BaseFragment {
    public static final String LOG_TAG = PtCalculatorFragment.class.toString();



    //region Nested
    class TabPagerAdapter extends FragmentPagerAdapter {
        /**
         * Pages and titles sit in two parallel lists, so a page's title has the same index as its
         * fragment. All tabs are added in onCreateView before setAdapter, so getCount already sees
         * all four.
         */
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addTab(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    public enum ConversionMode {
        REFRIGERANTS,
        P2T,
        T2P
    }
    //endregion

    //region Private Members
    private MessageCallback host;

    private ImageLoader imageLoader;


    private PtCalculatorData calculatorData;
    private Refrigerant selectedRefrigerant;

    /**
     * Positions in the loaded list of the two entries that onCreate moves to the front. The
     * primary entry ends up first and becomes the default selection.
     */
    private final int primaryIndex = 15;
    private final int secondaryIndex = 5;

    private View rootView;

    private View headerView;
    private TextView titleText;
    private ImageView refrigerantImage;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private PtCalculatorTabFragment refrigerantTab;
    private PtCalculatorTabFragment extraTab;
    private PtCalculatorTabFragment t2pTab;
    private PtCalculatorTabFragment p2tTab;


    //RX
    private PublishSubject<Pair<Integer, Integer>> pairSubject = PublishSubject.create();


    /**
     * Both are created at the end of onCreate, after the data check, so they stay null when no
     * data loads. saveSubject emits the selected refrigerant when the save button is tapped.
     */
    public PublishSubject<Object> tabSubject;
    public PublishSubject<Object> saveSubject;

    /**
     * Kept so unsubscribe can detach what subscribe attached. firstTabSubscription also marks
     * whether subscribe has run at all.
     */
    private Subscription firstTabSubscription;
    private Subscription secondTabSubscription;
    private Subscription thirdTabSubscription;
    private Subscription fourthTabSubscription;
    private Subscription selectionSubscription;


    //endregion

    //region Protected
    @Override
    protected int getLayoutResId() {
        return ResourceIds.fragment_pt_calculator;
    }
    //endregion

    //region Public Methods
    public String getSelectedResult() {
        // Positions follow the order in which onCreateView adds the tabs: refrigerant, p2t, t2p,
        // extra. With no tab selected the position is -1, which falls through to the empty string.
        switch (tabLayout.getSelectedTabPosition()) {
            case 0:
                return refrigerantTab.buildSummary();
            case 1:
                return p2tTab.buildSummary();
            case 2:
                return t2pTab.buildSummary();
            case 3:
                return extraTab.buildSummary();
        }
        return "";
    }

    public String getSelectedRefrigerantName(){
        // Stays null until onCreateView picks the first entry, so an earlier call gets an empty
        // name.
        if (selectedRefrigerant != null){
            return selectedRefrigerant.toString();
        }
        return "";
    }
    //endregion


    //region Listeners
    private final rx.functions.Action1 pairAction = new rx.functions.Action1<Pair<Integer, Integer>>() {
        @Override
        public void call(Pair<Integer, Integer> pair) {
            // The pair is saved first so that onCreate restores it next time. It is then pushed to
            // all four tabs, so a unit change made in one tab reaches every tab.
            KoinJavaComponent.get(PreferencesStore.class)
                    .savePtCalcSelectedUnits(getActivity(), pair);
            sendPairToTabs(pair);
        }
    };


    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Emissions made before onResume subscribes the tabs, such as the intent-driven page
            // change in onCreateView, reach no one, because a PublishSubject keeps no value.
            tabSubject.onNext(Boolean.TRUE);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    /**
     * Sends a hide soft keyboard call if this view is touched
     */
    private View.OnTouchListener hideKeyboardListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            return false;
        }
    };
    //endregion



    //region Private Methods
    private Function2<Integer, MaterialDialog, Unit> buildRefrigerantPicker() {
        return new Function2<Integer, MaterialDialog, Unit>() {
            @Override
            public Unit invoke(Integer selectedPosition, MaterialDialog dialog) {
                // The dialog'Unit names come from getRefrigerantNames over this same list, so the
                // picked position indexes the matching entry.
                Refrigerant selectedRefrig = calculatorData.refrigerants.get(selectedPosition);
                // This is a reference comparison. Picking the refrigerant already shown skips the
                // reset and image reload, but the dialog still closes.
                if (selectedRefrig != selectedRefrigerant) {
                    selectRefrigerant(selectedRefrig);
                }
                dialog.dismiss();
                return null;
            }
        };
    }

    /**
     * The list is rebuilt on each picker tap from the reordered list, so dialog position 0 is the
     * entry that was moved from index 15.
     */
    private List<String> getRefrigerantNames() {
        List<String> refrigerantNames = new ArrayList<>();
        for (Refrigerant currentRefrigerant : calculatorData.refrigerants) {
            refrigerantNames.add(currentRefrigerant.toString());
        }

        return refrigerantNames;
    }

    /**
     * Called from onResume and paired with unsubscribe in onPause, so each tab'Unit action is
     * attached once per resume.
     */
    private void subscribe() {
        // tabSubject is null when onCreate found no data and finished the activity. In that case
        // nothing is subscribed, and unsubscribe's check on firstTabSubscription also returns
        // early.
        if (tabSubject == null) return;
        // All four tabs' resetAction listen to the one tabSubject, so a single onNext resets every
        // tab.
        firstTabSubscription = tabSubject.subscribe(refrigerantTab.resetAction);
        secondTabSubscription = tabSubject.subscribe(p2tTab.resetAction);
        thirdTabSubscription = tabSubject.subscribe(extraTab.resetAction);
        fourthTabSubscription = tabSubject.subscribe(t2pTab.resetAction);

        selectionSubscription = pairSubject.subscribe(pairAction);
    }

    private void unsubscribe() {
        // All five subscriptions are set together in subscribe, so checking the first one covers
        // them all.
        if (firstTabSubscription == null) return;

        firstTabSubscription.unsubscribe();
        secondTabSubscription.unsubscribe();
        thirdTabSubscription.unsubscribe();
        fourthTabSubscription.unsubscribe();

        selectionSubscription.unsubscribe();
    }



    private void selectRefrigerant(Refrigerant refr) {
        // Every tab's refrigerant is set before tabSubject fires, so the reset each tab runs sees
        // the new refrigerant.
        selectedRefrigerant = refr;

        refrigerantTab.refrigerant = refr;
        p2tTab.refrigerant = refr;
        t2pTab.refrigerant = refr;
        extraTab.refrigerant = refr;
        tabSubject.onNext(true);

        titleText.setText(refr.toString());
        // The ImageLoader obtained from Koin in onCreate draws the refrigerant's imageUrl into the
        // header image.
        imageLoader.loadUrl(getActivity(),refr.imageUrl,refrigerantImage);
    }

    /**
     * Called from onCreate with the stored pair before any tab is placed in the pager, and from
     * pairAction on each new selection.
     */
    private void sendPairToTabs(Pair<Integer, Integer> selectionPair) {
        refrigerantTab.restoreUnits(selectionPair);
        p2tTab.restoreUnits(selectionPair);
        extraTab.restoreUnits(selectionPair);
        t2pTab.restoreUnits(selectionPair);
    }


    //endregion

    //region Lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        host = ((MessageCallback) getActivity());
        // The database creation is attempted before the loader reads data. A failure is only
        // logged, and the null-or-empty check below then decides whether to go on.
        AppDatabaseHelper databaseHelper = new AppDatabaseHelper(getActivity());
        try {
            databaseHelper.createDataBase();
        } catch (Exception e) {
            KoinJavaComponent.get(Logger.class).logTagged(LOG_TAG, 'd', "databaseHelper.createDataBase() " + e.getMessage());
        }


        //Setting up the data model
        PtCalculatorDataLoader ptCalculatorUtils = new PtCalculatorDataLoader();
        calculatorData = (PtCalculatorData) ptCalculatorUtils.getPTCalculator();

        // With no data the host activity is finished and no tabs or subjects are made.
        // onCreateView, subscribe and unsubscribe each check for this case.
        if (calculatorData == null || calculatorData.refrigerants.size() == 0) {
            KoinJavaComponent.get(Logger.class).logCaught(LOG_TAG, 'd',
                    "NULL/EMPTY ptCalculatorUtils.getPTCalculator()", true);
            getActivity().finish();
            return;
        }

        //Move the entries at index 15 and 5 to the top of the list
        Refrigerant primary = calculatorData.refrigerants.get(primaryIndex);
        Refrigerant secondary = calculatorData.refrigerants.get(secondaryIndex);
        // Index 15 is removed before index 5, so index 5 still points at the same entry. Removing
        // index 5 first would shift the primary entry to 14. For entries e0 to e19, the list
        // afterwards starts e15, e5, e0, e1 and so on. The get calls above need at least 16
        // entries.
        calculatorData.refrigerants.remove(primaryIndex);
        calculatorData.refrigerants.remove(secondaryIndex);

        calculatorData.refrigerants.add(0, primary);
        calculatorData.refrigerants.add(1, secondary);

        //Set up tab fragments
        refrigerantTab = new PtCalculatorTabFragment();
        // Each mode value equals the tab's pager position set in onCreateView. Every tab gets
        // pairSubject as its unitSubject, so any tab's unit choice reaches pairAction.
        refrigerantTab.mode = 0;
        refrigerantTab.unitSubject = pairSubject;

        p2tTab = new PtCalculatorTabFragment();
        p2tTab.mode = 1;
        p2tTab.unitSubject = pairSubject;

        t2pTab = new PtCalculatorTabFragment();
        t2pTab.mode = 2;
        t2pTab.unitSubject = pairSubject;

        extraTab = new PtCalculatorTabFragment();
        extraTab.mode = 3;
        extraTab.unitSubject = pairSubject;


        //Get the last pair used and set it to all tabs
        Pair<Integer, Integer> lastSelectedPair = KoinJavaComponent.get(PreferencesStore.class)
                .getPtCalcSelectedUnits(getActivity());
        // This restores the unit pair last saved by pairAction.
        sendPairToTabs(lastSelectedPair);
        imageLoader = KoinJavaComponent.get(ImageLoader.class);
        saveSubject = PublishSubject.create();
        tabSubject = PublishSubject.create();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //If we already have the view, no need to recreate
        if (rootView != null) return rootView;
        // The cached view is returned unchanged, so listeners, the adapter and the default
        // refrigerant are set only on the first full run. Null tabs mean onCreate found no data
        // and is finishing the activity, so no view is made.
        if (refrigerantTab == null) return null;

        rootView = inflater.inflate(getLayoutResId(), container, false);
        refrigerantImage = rootView.findViewById(R.id.pt_refrigerant_image);

        //Header stuff
        headerView = rootView.findViewById(R.id.pt_header);
        final LinearLayout favoriteButton = headerView.findViewById(R.id.pt_save_button);
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The save button only emits while the list has entries.
                if (calculatorData.refrigerants.size() > 0) {
                    saveSubject.onNext(selectedRefrigerant);
                }
            }
        });

        titleText = ((TextView)rootView.findViewById(R.id.pt_refrigerant_title));
        TextView refrigerantPicker = rootView.findViewById(R.id.pt_refrigerant_picker);
        refrigerantPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<String> refrigerantNames = getRefrigerantNames();
                DialogUtils.showRefrigerantDialog(getActivity(),
                        R.string.refrigerant_dialog_title,
                        R.string.refrigerant_dialog_action,
                        refrigerantNames, buildRefrigerantPicker());

            }
        });

        //Setup viewpager
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        adapter.addTab(refrigerantTab, getResources().getString(R.string.tab_refrigerant));
        adapter.addTab(p2tTab, getResources().getString(R.string.tab_p2t));
        adapter.addTab(t2pTab, getResources().getString(R.string.tab_t2p));
        adapter.addTab(extraTab, getResources().getString(R.string.tab_extra));


        viewPager = rootView.findViewById(R.id.pt_view_pager);
        // A limit of 4 is more than the three other pages, so every tab fragment stays alive when
        // the user switches tabs.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(adapter);

        tabLayout = rootView.findViewById(R.id.pt_tab_layout);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        tabLayout.setSelectedTabIndicatorColor(AppUtils.getColorCompat(getActivity(), R.color.tab_selected));
        // Three density-independent pixels are converted to pixels and truncated by the cast; for
        // example, density 2.0 gives 6 px.
        tabLayout.setSelectedTabIndicatorHeight((int) (3 * getResources().getDisplayMetrics().density));
        tabLayout.setTabTextColors(
                AppUtils.getColorCompat(getActivity(), R.color.tab_unselected),
                AppUtils.getColorCompat(getActivity(), R.color.tab_selected)
        );
        // setupWithViewPager builds the tab strip from the adapter, taking the titles from
        // getPageTitle.
        tabLayout.setupWithViewPager(viewPager);



        // The default is the entry moved from index 15 to the front in onCreate. Unlike
        // selectRefrigerant, this only sets the fields, without firing tabSubject and without
        // setting the title or image.
        selectedRefrigerant = calculatorData.refrigerants.get(0);
        refrigerantTab.refrigerant = selectedRefrigerant;
        p2tTab.refrigerant     = selectedRefrigerant;
        t2pTab.refrigerant     = selectedRefrigerant;
        extraTab.refrigerant   = selectedRefrigerant;



        // "subcool" is checked first, so a URI containing it opens page 2 (t2pTab) even if it also
        // contains "superheat". Otherwise "superheat" opens page 3 (extraTab), and any other URI
        // stays on page 0. Without URI data no screen is tracked.
        if (getActivity().getIntent() != null && getActivity().getIntent().getData() != null) {

            if (getActivity().getIntent().getData().toString().contains("subcool")) {
                viewPager.setCurrentItem(2);
                Analytics.trackScreen("Calculators Sub-Cool");
            } else if (getActivity().getIntent().getData().toString().contains("superheat")) {
                viewPager.setCurrentItem(3);
                Analytics.trackScreen("Calculators Superheat");
            } else {
                Analytics.trackScreen("Calculators PT");
            }
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaching before the host is told stops tab unit choices from reaching pairAction while
        // paused. Pairs emitted during that time are not replayed.
        unsubscribe();
        // The host is notified with the fragment'Unit tag on pause and with LOG_TAG on resume.
        host.onError2(getTag());
    }

    @Override
    public void onResume() {
        super.onResume();
        subscribe();
        host.onSuccess(LOG_TAG);
    }
    //endregion
}
