/*
 * Renders a landing page as a RecyclerView driven by GenericLayoutAdapter, whose top item view,
 * delivered through itemSubject, holds a search bar and a banner ViewPager. Banners come from
 * saved state or from the layout's first component of type "banner". A Handler message re-posted
 * after each banner's duration advances the carousel, but only while the fragment is resumed.
 * Scroll offsets and search taps are published on PublishSubjects, and swipe-to-refresh and
 * session refresh or logout events pass the fragment's tag to the host's StringCallback. The host
 * activity must implement MessageCallback and StringCallback.
 */
package com.es.CEdev.coreFragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.es.CEdev.activities.landingPages.LandingPageActivity;
import com.es.CEdev.adapters.BannerPagerAdapter;
import com.es.CEdev.adapters.GenericLayoutAdapter;
import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.framework.BaseNavActivity;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.LabelProvider;
import com.es.CEdev.utils.PreferencesStore;
import com.es.CEdev.utils.RobotoFonts;
import com.google.android.material.tabs.TabLayout;
import com.selveno.domain.models.bannerModels.BannerData;
import com.selveno.domain.models.bannerModels.BannerModel;
import com.selveno.domain.models.genericLayout.SuccessGenericLayout;

import com.es.CEdev.R;
import app.res.ids.ResourceIds;
import app.push.Logger;
import app.common.core.network.ConnectivityRepository;
import app.api.response.SessionViewModel;
import app.model.enums.AppSection;
import app.callback.MessageCallback;
import app.callback.StringCallback;

import org.koin.java.KoinJavaComponent;
import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

/**
 * Landing page fragment that renders a {@link SuccessGenericLayout} through a {@link GenericLayoutAdapter},
 * with an auto-scrolling banner carousel and an optional search bar in the adapter's top item.
 */

@SuppressWarnings("WeakerAccess")
public class GenericPageFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, LabelProvider {

    private RecyclerView recyclerView;

    private Logger logger;
    /**
     * Created in onCreateView, so it is null before then; refreshAdapter checks for that.
     */
    public GenericLayoutAdapter genericAdapter;

    /**
     * Starts as an empty layout so that findBannerData and the adapter have a non-null layout
     * before a real one is assigned.
     */
    public SuccessGenericLayout layout = new SuccessGenericLayout();
    /**
     * Backs the banner carousel; it becomes null when findBannerData finds no banner component, so
     * every reader checks for null.
     */
    public List<BannerData> banners = new ArrayList<>();
    /**
     * Chooses the search label and the page-specific refreshes; onSaveInstanceState stores it by
     * ordinal.
     */
    public AppSection pageType;

    /**
     * Becomes false after the first onPause, so reportPageEvent does nothing on the first resume.
     */
    private boolean firstResume = true;
    /**
     * When true, an empty banner list still shows the banner container at the default aspect
     * ratio.
     */
    public boolean showEmptyState = false;

    /**
     * Opened in onResume and released in onPause, so events are observed only while the fragment
     * is resumed.
     */
    public Subscription bannerSubscription;
    public Subscription refreshSubscription;

    /**
     * itemView is the adapter's top item and stays null until itemSubject emits it; setupBanner
     * and onResume check for that.
     */
    private View itemView, rootView;

    private Context hostContext;
    private FragmentManager fragmentManager;

    private LinearLayout bannerContainer;

    private ViewPager bannerPager;
    private TabLayout tabLayout;
    private LinearLayout searchContainer;

    private ImageButton searchButton;
    private TextView searchLabel;

    public boolean needSearchComponent = false;
    /**
     * Taken from the "deepLinkQueryString" argument and returned by getLabel.
     */
    private String deepLinkQuery;

    private SessionViewModel dataService;

    MessageCallback shownListener;
    StringCallback refreshListener;

    private SwipeRefreshLayout swipeRefresh;

    private Typeface typeface;

    /**
     * Emits the RecyclerView's vertical scroll offset in pixels.
     */
    public PublishSubject<Object> scrollSubject;
    /**
     * Emits false when the search container is tapped and true when the search button is tapped.
     */
    public PublishSubject<Object> searchToggleSubject;
    public PublishSubject<Object> adapterSubject;
    /**
     * Holds a color resource id, not a color value, because setToolbarColor resolves it through
     * getResources().getColor.
     */
    public Integer toolbarColor;

    /**
     * Shared by the refresh and logout subscriptions made in onResume.
     */
    private Action1<Object> bannerObserver = this::onDataUpdate;

    // Advances the banner carousel by one page (wrapping to the first one) and schedules the next step.
    @SuppressLint("HandlerLeak")
    private final Handler bannerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message code 0x1000 drives the carousel; the worker thread just hands the page
            // change back to the UI thread.
            if (msg.what == 0x1000) {
                new Thread() {
                    @Override
                    public void run() {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Wraps from the last banner to the first: with 3 banners, item 2
                                // goes to 0, while item 1 goes to 2.
                                if ((null != banners && !banners.isEmpty()) &&
                                        bannerPager.getCurrentItem() == banners.size() - 1) {
                                    bannerPager.setCurrentItem(0, true);
                                } else {
                                    bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1, true);
                                }
                                // Re-arms the timer, so the carousel keeps cycling until
                                // cancelAutoScroll runs or the fragment stops being resumed.
                                scheduleNextSlide();
                            }
                        });
                    }
                }.start();
            }
        }
    };


    // ======================================== Mandatory Methods ================================= //

    @Override
    protected int getLayoutId() {
        return ResourceIds.fragment_generic_page;
    }

    // ====================================== Label provider ================================= //

    @Override
    public String getLabel() {
        // Gives an empty label when no deep-link query was passed.
        if (deepLinkQuery == null) {
            return "";
        } else {
            return deepLinkQuery;
        }
    }

    public void refreshBannerIfVisible() {
        // Restarts the countdown only when the banner container is showing.
        if (bannerContainer != null && bannerContainer.getVisibility() == View.VISIBLE) {
            restartAutoScroll();
        }
    }

    private void onDataUpdate(Object value) {
        if (getActivity() != null && value != null) {
            // Acts on a one-shot preference flag; clearing it before refreshing means that later
            // refresh or logout events do not refresh again.
            if (KoinJavaComponent.get(PreferencesStore.class).shouldRefreshLandingPage()) {
                KoinJavaComponent.get(PreferencesStore.class).setShouldRefreshLandingPage(false);
                // Posted to the UI thread because onRefresh touches the SwipeRefreshLayout.
                getActivity().runOnUiThread(this::onRefresh);
            }
        }
    }

    private List<BannerData> findBannerData() {
        if (layout != null) {
            // Returns the banners of the first component whose type matches "banner" in any case,
            // so for components [grid, Banner, banner] the second one wins; it returns null if
            // there is none.
            for (int i = 0; i < layout.getComponents().size(); i++) {
                if (layout.getComponents().get(i).getType().equalsIgnoreCase("banner")) {
                    return layout.getComponents().get(i).banners;
                }
            }
        }
        return null;
    }

    private void setupScrollListener() {
        if (recyclerView != null) {

            // From API 23 every scroll change is reported; older devices report only when the
            // scroll state changes, so they emit far fewer offsets.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        int scrollPosition = recyclerView.computeVerticalScrollOffset();
                        scrollSubject.onNext(scrollPosition);
                    }
                });

            } else {
                recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        int scrollPosition = recyclerView.computeVerticalScrollOffset();
                        scrollSubject.onNext(scrollPosition);
                    }
                });
            }
        }
    }

    /**
     * Pushes the current layout to the adapter, reloads the banner list and rebuilds the banner carousel.
     */
    public void refreshAdapter() {
        if (genericAdapter != null) {
            // The new layout is set before the top item is added, and banners are then reloaded
            // from that layout.
            genericAdapter.setLayout(layout);
            genericAdapter.addFirstTopItem();
            banners = findBannerData();
            genericAdapter.notifyDataSetChanged();
        }
        // Runs even without an adapter, but setupBanner returns early until the top item view
        // exists.
        setupBanner();
    }

    public void setToolbarColor(Integer color) {
        // A null color or a missing search container leaves toolbarColor unchanged; the item-view
        // callback applies the stored color again once the container exists.
        if (color != null && searchContainer != null) {
            View toolbar = searchContainer.findViewById(R.id.search_toolbar);
            toolbar.setBackgroundColor(getResources().getColor(color));
            toolbarColor = color;
        }
    }

    private void updateBannerLayout() {
        bannerContainer.setVisibility(View.VISIBLE);

        // Defaults to 8:3. The first banner's ratio is used only when both of its values are
        // positive, so a 16 by 9 banner gives widthRatio 16 and heightRatio 9.
        int heightRatio = 3;
        int widthRatio = 8;
        if (null != banners && banners.size() > 0 && banners.get(0).heightRatio > 0 && banners.get(0).widthRatio > 0) {
            heightRatio = banners.get(0).heightRatio;
            widthRatio = banners.get(0).widthRatio;
        }
        AppUtils.setViewAspectRatio(getActivity(), bannerContainer, widthRatio, heightRatio);
    }

    private void restartAutoScroll() {
        // Cancelling first leaves at most one pending slide message.
        cancelAutoScroll();
        scheduleNextSlide();
    }

    public void reloadBanners() {
        cancelAutoScroll();
        setupBanner();
    }

    private void updateSearchBar() {
        // The search bar is hidden when the page does not need it or when there is no connection.
        if (!needSearchComponent || !KoinJavaComponent.get(ConnectivityRepository.class).isConnected(this.hostContext)) {
            searchContainer.setVisibility(View.GONE);
        } else {
            searchContainer.setVisibility(View.VISIBLE);
            setToolbarColor(toolbarColor);

            searchLabel.setTypeface(RobotoFonts.loadRobotoRegular(this.hostContext));

            // PRODUCT and any unlisted page type both get the product search label.
            switch (pageType) {
                case PRODUCT:
                    searchLabel.setText(getResources().getString(R.string.search_products));
                    break;
                case PARTSLIST:
                    searchLabel.setText(getResources().getString(R.string.search_parts_lists));
                    break;
                case DOCUMENTS:
                    searchLabel.setText(getResources().getString(R.string.search_documents));
                    break;
                default:
                    searchLabel.setText(getResources().getString(R.string.search_products));
                    break;
            }
        }
    }

    private void scheduleNextSlide() {
        // The delay is the current banner's duration in seconds times 1000, so 5 gives 5000 ms.
        // The current pager item must index into banners.
        if (banners != null && banners.size() > 0 && isResumed()) {
            bannerHandler.sendMessageDelayed(
                    Message.obtain(bannerHandler, 0x1000),
                    banners.get(bannerPager.getCurrentItem()).getDurationSeconds() * 1000);
        }
    }

    /**
     * Zero means no touch-down position has been recorded yet; ACTION_MOVE fills it in when the
     * down event was missed.
     */
    float touchDownX = 0;

    /**
     * Created once and reused; later setupBanner calls only swap its banner list.
     */
    private BannerPagerAdapter bannerAdapter;


    private void cancelAutoScroll() {
        // Removes any pending slide message so the carousel stops advancing.
        bannerHandler.removeMessages(0x1000);
    }

    private void setupBanner() {
        // Nothing can be built until the adapter has emitted the top item view holding the pager.
        if (itemView == null) {
            return;
        }
        if ((banners != null && banners.size() > 0)) {
            updateBannerLayout();

            if (bannerAdapter == null) {
                bannerAdapter = new BannerPagerAdapter(rootView.getContext(), getChildFragmentManager(), banners, pageType);
            } else {
                bannerAdapter.banners = banners;
            }
            // A swipe to the right goes to the previous banner, any other release to the next one.
            bannerPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        // Returns false so the ViewPager still receives the gesture.
                        case MotionEvent.ACTION_DOWN: {
                            touchDownX = event.getX();
                            return false;
                        }
                        case MotionEvent.ACTION_MOVE: {
                            touchDownX = touchDownX == 0 ? event.getX() : touchDownX;
                            return false;
                        }
                        case MotionEvent.ACTION_UP: {
                            float touchUpX = event.getX();
                            // Releasing to the right of the start goes back: down at 100 and up at
                            // 300 selects the previous banner, while up at 50 selects the next
                            // one.
                            if (touchDownX < touchUpX) {
                                bannerPager.setCurrentItem(bannerPager.getCurrentItem() - 1, true);
                            } else {
                                bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1, true);
                            }
                            // Reset so the next gesture starts without a recorded position.
                            touchDownX = 0;
                            // The release is consumed here, so the pager's own fling handling does
                            // not move the page again.
                            return true;
                        }
                    }
                    return false;
                }
            });
            bannerPager.setAdapter(bannerAdapter);
            bannerAdapter.notifyDataSetChanged();

            // Page indicator dots are linked only when there is more than one banner.
            if (banners.size() > 1) {
                tabLayout.setupWithViewPager(bannerPager);
                tabLayout.bringToFront();
            }

            bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                }
            });
            // Starts the countdown for the newly bound banners.
            restartAutoScroll();
        } else {
            // With no banners, the container is shown empty only when showEmptyState is set;
            // otherwise it is hidden.
            if (showEmptyState && (banners == null || banners.size() == 0)) {
                updateBannerLayout();
            } else {
                bannerContainer.setVisibility(View.GONE);
            }
        }
    }

    // ================================= Life Cycle Methods ====================================//

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at once with a clear message if the host does not implement both callback types.
        try {
            shownListener = (MessageCallback) context;
            refreshListener = (StringCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement FragmentShownInterface & FragmentRefreshInterface.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        typeface = RobotoFonts.loadRobotoRegular(getActivity());

        logger = KoinJavaComponent.get(Logger.class);
        logger.logTagged("GenericPageFragment", 'd', "onCreate is called");

        scrollSubject = PublishSubject.create();
        searchToggleSubject = PublishSubject.create();
        adapterSubject = PublishSubject.create();

        // Takes the callbacks from the hosting activity again, since onAttach set them from the
        // attach context.
        shownListener = (MessageCallback) getActivity();
        refreshListener = (StringCallback) getActivity();
        if (getArguments() != null && getArguments().getString("deepLinkQueryString") != null) {
            deepLinkQuery = getArguments().getString("deepLinkQueryString");
        }

        // After recreation, restores the banners, the search flag and the page type from the
        // bundle that onSaveInstanceState wrote.
        if (savedInstanceState != null) {
            BannerModel bannerModel = savedInstanceState.getParcelable("bannerModel");
            banners = bannerModel.getBanners();
            needSearchComponent = savedInstanceState.getBoolean("needSearchComponent");
            // The page type is read back by ordinal, so it depends on the AppSection order staying
            // stable.
            pageType = AppSection.values()[savedInstanceState.getInt("landingPageType")];
        }
        dataService = KoinJavaComponent.get(SessionViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);

        hostContext = getActivity();
        logger.logTagged("GenericPageFragment", 'd', "onCreateView is called");

        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // Nested scrolling is turned off so the list scrolls itself inside its parent layout.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);

        setupScrollListener();

        genericAdapter = new GenericLayoutAdapter(getActivity(), layout, adapterSubject, rootView, this);
        // Stable ids let the adapter keep item identity across the notifyDataSetChanged calls made
        // on refresh and resume.
        genericAdapter.setHasStableIds(true);

        // Runs when the adapter emits its top item view; all search and banner views are looked up
        // in it, so they stay null until then.
        genericAdapter.itemSubject.subscribe(new Action1() {
            @Override
            public void call(Object o) {
                itemView = (View) o;
                searchContainer = itemView.findViewById(R.id.search_container);

                setToolbarColor(toolbarColor);

                searchButton = itemView.findViewById(R.id.search_button);
                searchLabel = itemView.findViewById(R.id.search_label);

                searchContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        searchToggleSubject.onNext(false);
                    }
                });

                searchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        searchToggleSubject.onNext(true);
                    }
                });

                bannerContainer = itemView.findViewById(R.id.banner_container);
                bannerPager = itemView.findViewById(R.id.banner_view_pager);
                tabLayout = itemView.findViewById(R.id.banner_tab_layout);

                // Restored banners are kept; the layout is searched only when none exist.
                if (null == banners || banners.size() == 0) {
                    banners = findBannerData();
                }
                setupBanner();
                updateSearchBar();
            }
        });

        recyclerView.setAdapter(genericAdapter);
        // Replaces the activity context stored earlier with the root view's context.
        hostContext = rootView.getContext();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops pending slides once the fragment leaves its activity.
        cancelAutoScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unsubscribing here pairs with the subscriptions made in each onResume.
        if (bannerSubscription != null) {
            bannerSubscription.unsubscribe();
        }
        if (refreshSubscription != null) {
            refreshSubscription.unsubscribe();
        }
        // After the first pause, getLabel returns an empty string.
        deepLinkQuery = "";
        firstResume = false;
    }

    @Override
    public void onRefresh() {
        // Lets the host reload this page by its tag, then hides the spinner at once rather than
        // waiting for the reload.
        refreshListener.accept(getTag());
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the search bar on resume, since connectivity may have changed while paused.
        if (itemView != null) {
            updateSearchBar();
        }

        // Refresh and logout events both go to onDataUpdate, which refreshes only when the
        // preference flag is set.
        bannerSubscription = dataService.getRefreshSubject().subscribe(bannerObserver);
        refreshSubscription = dataService.getLogoutSubject().subscribe(bannerObserver);

        logger.logTagged("GenericPageFragment", 'd', "onResume is called");
        fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();

        fragmentTransaction.commit();

        // Tells the host which fragment is now showing, by its tag.
        shownListener.onSuccess(getTag());

        // For these two page types, the whole list is rebound on every resume.
        if (pageType == AppSection.STOCKS || pageType == AppSection.RHEEM_CLAIMS) {
            genericAdapter.notifyDataSetChanged();
        }

        // Each call refreshes one adapter item, only on pages of the matching section and only
        // after the first resume.
        reportPageEvent(AppSection.HOME, "expressorders");
        reportPageEvent(AppSection.RALDALIX, "raldalix_dashboard");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Wraps the banner list in a parcelable model so onCreate can restore it after recreation.
        BannerModel bannerModel = new BannerModel();
        bannerModel.setBanners(banners);

        outState.putParcelable("landingPageLayout", layout);
        outState.putParcelable("bannerModel", bannerModel);
        outState.putBoolean("needSearchComponent", needSearchComponent);
        outState.putBoolean("needSearchComponent", needSearchComponent);
        // The page type is stored by ordinal, which is the form onCreate reads back.
        outState.putInt("landingPageType", pageType.ordinal());
    }


    // ============================================= Custom Functions ========================================//

    // Refreshes the given adapter item on pages of the given type, except on the first resume.
    private void reportPageEvent(AppSection section, String entityValue) {
        if (firstResume) {
            return;
        }

        if (pageType != section) {
            return;
        }

        genericAdapter.refreshItem(entityValue);
    }

    public void setSearchVisible(boolean visible) {
        if (searchContainer != null) {
            // The bar is shown only when visibility is requested and the page needs a search
            // component.
            searchContainer.setVisibility(visible && needSearchComponent ? View.VISIBLE : View.GONE);
        }
        if (getActivity() instanceof BaseNavActivity) {
            ((LandingPageActivity) getActivity()).refreshToolbar();
        }
    }
}
