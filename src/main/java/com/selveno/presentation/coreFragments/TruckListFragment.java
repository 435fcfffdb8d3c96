/*
 * Hosts two child pages, truck usage and warehouse requests, in a ViewPager tied to a TabLayout
 * with custom tab views. onCreate reads the arguments and builds both child fragments, and
 * onCreateView puts them into the pager. Each onResume refetches the stock list from
 * StockRepository and replaces stockListItem with the entry whose id matches. When that tab is not
 * selected, the badge on the second tab is rebound from the refreshed item. Selecting the second
 * tab hides its badge, and unselecting it binds the badge again, so the badge shows only while the
 * user is on the usage page.
 */
package com.selveno.presentation.coreFragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.utils.RobotoFonts;
import com.es.CEdev.utils.StockViewUtils;
import com.es.CEdev.utils.analytics.Analytics;
import com.google.android.material.tabs.TabLayout;
import com.selveno.domain.models.stock.stockCardList.StockListItem;
import com.selveno.domain.models.stock.stockCardList.StockListResultData;

import app.api.response.StockRepository;
import com.es.CEdev.R;
import app.res.ids.ResourceIds;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class TruckListFragment extends BaseFragment {
    public static final String TAG = TruckListFragment.class.getSimpleName();

    private View rootView;

    private Context context;
    private TabLayout tabLayout;
    private RelativeLayout secondTabView;
    private ViewPager viewPager;
    private TruckListUsageFragment usageFragment;
    private TruckListWarehouseFragment warehouseFragment;
    private Typeface typeface;
    private io.reactivex.rxjava3.disposables.CompositeDisposable disposables;
    private StockRepository stockApi;
    private StockListItem stockListItem;
    private boolean autoApprove;
    private boolean enterPoNumber;

    /**
     * The item and both flags travel as fragment arguments under fixed keys, and onCreate reads
     * them back with the same keys.
     */
    public static TruckListFragment newInstance(
            StockListItem stockListItem,
            boolean enterPoNumber,
            boolean autoApprove) {
        TruckListFragment f = new TruckListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("StockListItemKey", stockListItem);
        bundle.putBoolean("stockListAutoApprove", autoApprove);
        bundle.putBoolean("stockListEnterPoNumber", enterPoNumber);
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds.truckListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();

        //Receive stock item
        if (getArguments() != null) {
            stockListItem = getArguments().getParcelable("StockListItemKey");
            autoApprove = getArguments().getBoolean("stockListAutoApprove");
            enterPoNumber = getArguments().getBoolean("stockListEnterPoNumber");
        }

        // Both child fragments are built once per instance here, so the pager adapter in
        // onCreateView reuses these same objects.
        usageFragment = TruckListUsageFragment.newInstance(stockListItem, autoApprove, enterPoNumber);
        warehouseFragment = TruckListWarehouseFragment.newInstance(stockListItem);
        typeface = RobotoFonts.loadRobotoRegular(context);

        disposables = new io.reactivex.rxjava3.disposables.CompositeDisposable();
        // Resolved through Koin; loadStockList depends on it, so onCreate must run before the
        // first onResume.
        stockApi = org.koin.java.KoinJavaComponent.get(StockRepository.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Return cached layout view if exist
        if (rootView != null) return rootView;
        // Later calls return the first hierarchy at the top of this method, so the pager, tabs and
        // listener are wired only once per fragment instance.
        rootView = inflater.inflate(getLayoutId(), container, false);

        TruckTabPagerAdapter adapter = new TruckTabPagerAdapter(getChildFragmentManager());
        adapter.addFragment(usageFragment, getResources().getString(R.string.truckUsageTab));
        adapter.addFragment(warehouseFragment, getResources().getString(R.string.truckRequestsTab));

        viewPager = rootView.findViewById(R.id.viewPager);
        // With exactly two pages, a limit of 2 keeps both child fragments alive while either is
        // shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);

        // Give the TabLayout the ViewPager
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(context, R.color.tabSelected));

        // Set indicator height
        float density = getResources().getDisplayMetrics().density;
        // Converts 3 dp to pixels; at density 2.0 this gives (int)(3 * 2.0) = 6 px.
        tabLayout.setSelectedTabIndicatorHeight((int) (3 * density));

        // Set up the text colors for the tabs
        tabLayout.setTabTextColors(
                ContextCompat.getColor(context, R.color.tabUnselected),
                ContextCompat.getColor(context, R.color.tabSelected)
        );
        // This creates one tab per adapter page from getPageTitle, so it must come before
        // setupTabs, which calls getTabAt(0) and getTabAt(1).
        tabLayout.setupWithViewPager(viewPager);

        // Setup custom tabs
        setupTabs();

        // Add tab change listener for tab title colors and screen tracking
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // clear() disposes any stock-list request still running but keeps the composite usable, so
        // the next onResume can add a new one.
        disposables.clear();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from a pushed screen refreshes the badge data.
        loadStockList();
    }

    private void loadStockList() {
        // Fetches on the io scheduler and delivers on the main thread, because the consumers touch
        // views.
        disposables.add(stockApi.getStockList()
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(stockListLoadedConsumer, stockListErrorConsumer));
    }

    // Toggle the view of the tabs based on which tab is selected
    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Set title text color to the selected color
            ((TextView) ((RelativeLayout) tab.getCustomView()).findViewById(R.id.tabTitle)).setTextColor(
                    ContextCompat.getColor(context, R.color.tabSelected)
            );

            // Reset labels on the warehouse tab
            if (tab.getPosition() == 1) {
                // Position 1 is the warehouse page because it was the second addFragment call;
                // changing that order changes which tab these branches treat as the warehouse tab.
                TextView badge = tab.getCustomView().findViewById(R.id.tabBadge);
                if (badge.getVisibility() == View.VISIBLE) {
                    badge.setVisibility(View.GONE);
                }
                Analytics.trackScreen("Stock Truck Requests");
            } else {
                Analytics.trackScreen("Stock Truck Usage");
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            // Set title text color to the unselected color
            ((TextView) ((RelativeLayout) tab.getCustomView()).findViewById(R.id.tabTitle)).setTextColor(
                    ContextCompat.getColor(context, R.color.tabUnselected)
            );

            // Update labels on the warehouse tab
            if (tab.getPosition() == 1) {
                TextView badge = tab.getCustomView().findViewById(R.id.tabBadge);
                // Rebinds from the current stockListItem, which may have been replaced by the
                // latest refresh.
                StockViewUtils.bindStockLabel(context, badge, stockListItem);
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    // Set tab titles
    private void setupTabs() {
        // Inflated without a parent and cast to RelativeLayout, which the tab listener also
        // assumes when it casts getCustomView().
        RelativeLayout firstTabView = (RelativeLayout) LayoutInflater.from(context).inflate(ResourceIds.truckListTab, null);
        TextView tabOneTitle = firstTabView.findViewById(R.id.tabTitle);
        tabOneTitle.setTypeface(typeface);
        tabOneTitle.setText(getActivity().getResources().getString(R.string.truckUsageTab));
        tabLayout.getTabAt(0).setCustomView(firstTabView);

        secondTabView = (RelativeLayout) LayoutInflater.from(context).inflate(ResourceIds.truckListTab, null);
        TextView tabTwoTitle = secondTabView.findViewById(R.id.tabTitle);
        tabTwoTitle.setTypeface(typeface);
        tabTwoTitle.setText(getActivity().getResources().getString(R.string.truckRequestsTab));
        // Only the second title gets an explicit colour, because the pager opens on page 0. The
        // listener is registered after this, so it reacts only to later selection changes.
        tabTwoTitle.setTextColor(ContextCompat.getColor(context, R.color.tabUnselected));
        tabLayout.getTabAt(1).setCustomView(secondTabView);
    }

    /**
     * Called only from the refresh consumer, with the view that setupTabs stored in secondTabView.
     */
    private void updateBadge(RelativeLayout tabView) {
        TextView badge = tabView.findViewById(R.id.tabBadge);
        StockViewUtils.bindStockLabel(context, badge, stockListItem);
    }

    private Consumer<StockListResultData> stockListLoadedConsumer = new Consumer<StockListResultData>() {
        @Override
        public void accept(StockListResultData stockListResultData) {
            // Get the updated stock item
            for (StockListItem item : stockListResultData.items) {
                // Matches by id with equals. If no item matches, the old item is kept; if several
                // match, the last one wins.
                if (stockListItem.id.equals(item.id)) {
                    stockListItem = item;
                }
            }

            // Update labels while the warehouse tab is not selected
            if (!tabLayout.getTabAt(1).isSelected()) {
                updateBadge(secondTabView);
            }
        }
    };

    /**
     * A failed refresh changes nothing, so the previous stockListItem and badge stay as they were.
     */
    private Consumer<Throwable> stockListErrorConsumer = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable error) {}
    };


    /**
     * Keeps fragments and titles in parallel lists, so index N in one always belongs to index N in
     * the other; addFragment is the only way to fill them.
     */
    class TruckTabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TruckTabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Call order sets page position: the first call becomes page 0.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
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
            // Supplies the text that setupWithViewPager puts on each tab, before setupTabs
            // replaces it with custom views.
            return titles.get(position);
        }
    }
}
