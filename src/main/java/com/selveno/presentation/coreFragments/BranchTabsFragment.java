/*
 * Hosts a two-tab pager holding the branch lookup list and the branch map, under an address search
 * box with place autocomplete. A search starts from the Enter or Search key or from an
 * autocomplete pick. The search controller geocodes the query, and the coordinates go to the
 * lookup fragment, which is told the address was not found when no usable result arrives. Both
 * child fragments are created once in onCreate, and the view is built once and reused. Pause and
 * resume report to the host activity through its MessageCallback and drop or restore the
 * autocomplete subscription.
 */
package com.selveno.presentation.coreFragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.Callback;
import com.es.CEdev.utils.RobotoFonts;
import com.google.android.libraries.places.compat.Places;
import com.google.android.material.tabs.TabLayout;
import com.lornelix.presentation.coreFragments.BranchLookupFragment;
import com.selveno.presentation.search.suggest.PlacesAutocompleteAdapter;

import com.es.CEdev.R;
import app.res.ids.ResourceIds;
import app.controller.BranchInformationController;
import app.controller.SearchController;
import app.push.Logger;
import app.callback.MessageCallback;
import app.manufacturer.GeocodeResult;

import org.koin.java.KoinJavaComponent;
import rx.Subscription;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.List;

public class BranchTabsFragment extends BaseFragment {

    public static final String TAG = BranchTabsFragment.class.getSimpleName();

    private Typeface typeface;

    /**
     * One-shot handlers for the query in flight; search replaces them each time.
     */
    private Subscription resetSubscription;
    private Subscription searchSubscription;
    public BranchInformationController branchRepository;
    public SearchController searchRepository;

    private Logger logger;
    private Context appContext;
    private View rootView;
    private Activity activity;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private BranchLookupFragment lookupFragment;
    /**
     * Created once in onCreate and handed to the pager, which keeps both pages alive.
     */
    private BranchMapViewFragment mapFragment;

    private AutoCompleteTextView searchInput;
    private ImageButton clearButton;
    private ImageButton locationButton;
    public LinearLayout contentContainer;
    private PlacesAutocompleteAdapter placesAdapter;
    private Subscription autocompleteSubscription;

    /**
     * The hosting activity, cast in onCreate; an activity that does not implement MessageCallback
     * makes that cast throw.
     */
    private MessageCallback fragmentListener;
    /**
     * Copied to the lookup fragment during onCreate, so it must be set before then; later
     * assignments do not reach that fragment.
     */
    public Callback callback;

    /**
     * Keeps fragments and titles in parallel lists, so the order of addFragment calls fixes each
     * page's position and tab title.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        public void addFragment(Fragment fragment, String title) {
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

    /**
     * Closes the soft keyboard for the window holding this fragment's root view; it runs before
     * each search.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) appContext.getSystemService(
                Activity.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
    }

    public static BranchTabsFragment newInstance(Bundle data) {
        BranchTabsFragment fragment = new BranchTabsFragment();
        fragment.setArguments(data);
        return fragment;
    }

    /**
     * Null or empty queries do nothing. Both one-shot handlers are subscribed before the request
     * is sent, and the first event to arrive unsubscribes both.
     */
    private void search(@Nullable String query) {
        if(query != null && query.length() > 0) {
           // Dropping the previous query's handlers first stops a late reply to an older search
           // from being taken for this one.
           releaseSearchSubscriptions();
           resetSubscription = searchRepository.addressError.subscribe(new Action1<Object>() {
                @Override
                public void call(Object o) {
                    lookupFragment.onAddressNotFound();
                    releaseSearchSubscriptions();
                }
            });

            searchSubscription = searchRepository.addressLatLong.subscribe(new Action1<GeocodeResult.Result>() {
                @Override
                public void call(GeocodeResult.Result root) {

                    // A missing level anywhere from the result down to either coordinate is
                    // treated as not found, the same as an address error.
                    if(root != null &&
                            root.geometry != null &&
                            root.geometry.location != null &&
                            root.geometry.location.lat != null &&
                            root.geometry.location.lng != null) {
                        lookupFragment.errorView.setVisibility(View.GONE);
                        lookupFragment.searchNearLocation(root.geometry.location.lat.doubleValue(), root.geometry.location.lng.doubleValue());
                    } else {
                        lookupFragment.onAddressNotFound();
                    }

                    releaseSearchSubscriptions();
                }
            });

            searchRepository.searchAddressForLatLong(query);
        }
    }

    private void releaseSearchSubscriptions() {
        if (resetSubscription != null) {
            resetSubscription.unsubscribe();
        }
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
        }
    }

    /**
     * Autocomplete picks are searched immediately, without the trimming the key listener applies.
     */
    private Action1<String> searchHandler = new Action1<String>() {
        @Override
        public void call(String input) {
            hideKeyboard();
            search(input);
        }
    };

    /**
     * Must run after setupWithViewPager, which creates the two tabs fetched here by index. Each
     * tab gets its own inflated title view. Only the map tab is given the normal colour here; the
     * selection listener, added afterwards, colours tabs on later changes.
     */
    private void setupTabs() {
        // add tabs with customViews
        RelativeLayout inflatedLayout = (RelativeLayout)
                LayoutInflater.from(getActivity()).inflate(ResourceIds.branch_tab_item, null);

        TextView tabTitle = inflatedLayout.findViewById(R.id.tab_title);
        tabTitle.setTypeface(typeface);
        tabTitle.setText(getActivity().getResources().getString(R.string.tab_lookup_title));
        tabTitle.setContentDescription(appContext.getString(R.string.tab_lookup_description));
        tabLayout.getTabAt(0).setCustomView(inflatedLayout);

        inflatedLayout = (RelativeLayout)
                LayoutInflater.from(getActivity()).inflate(ResourceIds.branch_tab_item, null);
        tabTitle = inflatedLayout.findViewById(R.id.tab_title);
        tabTitle.setTypeface(typeface);
        tabTitle.setText(getActivity().getResources().getString(R.string.tab_map_title));
        tabTitle.setContentDescription(appContext.getString(R.string.tab_map_description));
        tabTitle.setTextColor(AppUtils.getColorCompat(getActivity(), R.color.tab_text_normal));
        tabLayout.getTabAt(1).setCustomView(inflatedLayout);
    }

    /**
     * Setting empty text also runs the watcher, which hides this clear button.
     */
    protected View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            searchInput.setText("");
            locationButton.setVisibility(View.VISIBLE);
        }
    };

    private final TextWatcher searchTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any edit hides the lookup error; the null check covers the lookup fragment's view
            // not existing yet.
            if(lookupFragment.errorView != null) {
                lookupFragment.errorView.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear and location buttons are mutually exclusive: any text shows clear, empty
            // text shows location.
            if (s.length()>=1) {
                clearButton.setVisibility(View.VISIBLE);
                locationButton.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.GONE);
                locationButton.setVisibility(View.VISIBLE);
            }
        }
    };

    protected View.OnKeyListener searchKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Enter and Search are consumed on both key down and key up, so the field receives
            // neither, but the search runs only on key up, once per press.
            if ((keyCode == KeyEvent.KEYCODE_ENTER) ||
                    (keyCode == KeyEvent.KEYCODE_SEARCH)) {

                if(event.getAction() == KeyEvent.ACTION_UP) {
                    hideKeyboard();
                    // Trimmed text that ends up empty is ignored by search.
                    search(searchInput.getText().toString().trim());
                }

                return true;
            }

            return false;
        }
    };

    /**
     * Relies on lookupFragment from onCreate for the location button's listener. The autocomplete
     * subscription made here is still live on the first resume, so onResume does not add a second
     * one.
     */
    private void setupSearch() {
        searchInput = rootView.findViewById(R.id.search_input);
        searchInput.setTypeface(typeface);
        searchInput.setOnKeyListener(searchKeyListener);
        searchInput.addTextChangedListener(searchTextWatcher);

        // Suggestions come from the Places GeoDataClient; a picked suggestion is published on
        // selectionSubject and reaches searchHandler.
        placesAdapter = new PlacesAutocompleteAdapter(activity, Places.getGeoDataClient(appContext));
        autocompleteSubscription = placesAdapter.selectionSubject.subscribe(searchHandler);

        searchInput.setAdapter(placesAdapter);

        // The input type becomes text with the cap-characters flag.
        searchInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

        contentContainer = rootView.findViewById(R.id.content_container);

        clearButton = rootView.findViewById(R.id.clear_button);
        clearButton.setOnClickListener(clearClickListener);

        locationButton = rootView.findViewById(R.id.location_button);
        locationButton.setOnClickListener(lookupFragment.currentLocationClickListener);
    }

    /**
     * Colours the custom title views that setupTabs installed in place of the stock ones: accent
     * when selected, normal when unselected.
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            RelativeLayout inflatedLayout = (RelativeLayout) tab.getCustomView();
            TextView tabTitle = inflatedLayout.findViewById(R.id.tab_title);
            tabTitle.setTextColor(AppUtils.getColorCompat(getActivity(), R.color.accent));

        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            RelativeLayout inflatedLayout = (RelativeLayout) tab.getCustomView();
            TextView tabTitle = inflatedLayout.findViewById(R.id.tab_title);
            tabTitle.setTextColor(AppUtils.getColorCompat(getActivity(), R.color.tab_text_normal));
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    @Override
    protected int getLayoutResId() {
        return ResourceIds.fragment_branch_tabs;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getActivity().getApplicationContext();
        activity = getActivity();

        fragmentListener = (MessageCallback) getActivity();

        lookupFragment = BranchLookupFragment.newInstance(getArguments());
        mapFragment = BranchMapViewFragment.newInstance();
        lookupFragment.callback = callback;

        typeface = RobotoFonts.loadRobotoRegular(getActivity());
        logger = KoinJavaComponent.get(Logger.class);

        branchRepository = KoinJavaComponent.get(BranchInformationController.class);
        searchRepository = KoinJavaComponent.get(SearchController.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Returning the kept view means the pager, tabs and search are set up only once per
        // fragment instance, even when the view is requested again.
        if(rootView != null) { return rootView; }

        rootView = inflater.inflate(getLayoutResId(), container, false);

        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());

        adapter.addFragment(lookupFragment, getString(R.string.tab_lookup_title));
        adapter.addFragment(mapFragment, getString(R.string.tab_map_title));

        viewPager = rootView.findViewById(R.id.view_pager);
        // With a limit of 2 and only two pages, both stay created while the user switches tabs, so
        // the map is not rebuilt.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);

        tabLayout = rootView.findViewById(R.id.tab_layout);
        tabLayout.setSelectedTabIndicatorColor(AppUtils.getColorCompat(getActivity(), R.color.accent));

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Converts a 3 dp indicator to pixels: at density 2.0 this is 6.0, cast to 6 below.
        float tabHeight = 3.0f* metrics.density;

        tabLayout.setSelectedTabIndicatorHeight((int)tabHeight); // set underline height
        tabLayout.setTabTextColors(AppUtils.getColorCompat(getActivity(), R.color.tab_text_normal),
                AppUtils.getColorCompat(getActivity(), R.color.tab_text_selected));

        // Creates one tab per adapter page using its title; setupTabs then replaces those tabs'
        // views.
        tabLayout.setupWithViewPager(viewPager);

        setupTabs();

        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        setupSearch();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Tells the host, by this fragment's tag, that it is pausing, and stops autocomplete picks
        // from starting searches while paused.
        fragmentListener.onError2(getTag());

        if (autocompleteSubscription != null) {
            autocompleteSubscription.unsubscribe();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Subscribes only when there is no live subscription, so a pause followed by a resume
        // restores a single handler.
        if (autocompleteSubscription == null ||
                autocompleteSubscription.isUnsubscribed()) {
            autocompleteSubscription = placesAdapter.selectionSubject.subscribe(
                    searchHandler);
        }

        fragmentListener.onSuccess(getTag());
    }

    @Override
    public void onDestroy() {
        // Ends any pending geocode handlers so a reply arriving after destruction does not reach
        // the lookup fragment.
        releaseSearchSubscriptions();
        super.onDestroy();
    }
}
