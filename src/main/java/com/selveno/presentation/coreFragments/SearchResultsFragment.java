/*
 * Shows the results of one search in one of several modes, held in searchMode, and lets the user
 * refine them by stock or branch, open the cart flow and sign in. onCreateView picks a view
 * builder by mode. The product and AHRI builders render through updateResults, which wraps the
 * result, binds a new SearchResultsAdapter and publishes it on documentsSubject and
 * stockFilterSubject. The stock switch and branch buttons change both SearchController.filters and
 * the searchParameters map, then run a new search. Its results come back on
 * SearchController.productResults, which is subscribed in onResume and dropped in onPause. The
 * shared messageBar shows sign-in, account or branch-change banners depending on session and
 * branch state.
 */
package com.selveno.presentation.coreFragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.utils.ActivityNavigator;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.DialogUtils;
import com.es.CEdev.utils.RobotoFonts;
import com.es.CEdev.utils.SettingsStore;
import com.lornelix.presentation.coreFragments.AddToCartDialogFragment;
import com.selveno.domain.models.documents.SuccessSearchDocuments;
import com.selveno.domain.models.partsList.PartsData;
import com.selveno.domain.models.partsList.PartsListStore;
import com.selveno.domain.models.partsList.PartsSearch;
import com.selveno.domain.models.productSearch.productSearchSuccess.DataProductSearch;
import com.selveno.domain.models.productSearch.productSearchSuccess.ProductSearchFacets;
import com.selveno.domain.models.productSearch.productSearchSuccess.SuccessResultsProductSearch;
import com.selveno.presentation.activity.BranchInformationActivity;
import com.selveno.presentation.activity.SearchResultsActivity;
import com.selveno.presentation.adapters.SearchResultsAdapter;
import com.selveno.presentation.productSearch.FilterQueryMapper;

import com.es.CEdev.R;
import app.res.ids.ResourceIds;
import app.push.Logger;
import app.controller.BranchInformationController;
import app.controller.LoadingIndicator;
import app.controller.SearchController;
import app.ui.nav.NavigationActions;
import app.callback.MessageCallback;
import app.api.ApiConfig;
import app.product.model.ProductDataHolder;
import app.usecase.AccountUseCase;
import app.usecase.SearchResultProvider;
import app.usecase.StringProvider;
import app.model.enums.SearchMode;
import app.api.response.SessionViewModel;

import rx.Subscription;
import rx.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Fragment for displaying search results from different search modes.
 * Supports product search with stock filtering, AHRI outdoor search,
 * parts (BOM) search, and documents search. Manages result adapters,
 * stock availability filter, branch toggle, cart integration and login handling.
 */
public class SearchResultsFragment extends BaseFragment {
    private Activity hostActivity;
    private Context appContext;
    private View rootView;
    private SwitchCompat stockSwitch;
    /**
     * Compared against "searchProducts", "ahri", "searchOutdoorModel", "searchBom" and
     * "searchDocs". It is restored from "searchModeKey" in onCreate; otherwise it must be set
     * before onCreateView, which calls equals on it.
     */
    public String searchMode;
    public String searchTerm;
    /**
     * Replaced by a new instance on every bindAdapter call, so anything bound to the old adapter
     * must be moved over.
     */
    public SearchResultsAdapter resultsAdapter;
    private RecyclerView resultsRecycler;
    private LoadingIndicator loadingState;
    private Logger logger;
    /**
     * Handed to each new adapter as its loadMoreSignal; this class only passes it on.
     */
    public PublishSubject<Object> resultsFilterSubject;
    /**
     * Emits the last shown result object after each updateResults call.
     */
    public PublishSubject<Object> documentsSubject;
    /**
     * Emits TRUE when a product or AHRI result is non-empty, and when the branch-change banner
     * title is tapped.
     */
    public PublishSubject<Object> stockFilterSubject;
    /**
     * Links addToCartAction to the current adapter's headerSubject; it is dropped by the action on
     * its first emission.
     */
    Subscription adapterSubscription;
    private LinearLayout messageBar;
    private TextView titleText;
    private TextView subtitleText;
    private TextView deliveryText;
    private TextView subHeaderText;
    private ImageView emptyImage;
    private TextView branchTextView;
    private ConstraintLayout stockFilterLayout;
    private ImageView stockIcon;
    private TextView stockLabel;
    /**
     * Copied into every new adapter in bindAdapter, so rebinding keeps the current page.
     */
    private int pageNumber;
    MessageCallback fragmentListener;
    /**
     * An empty value is replaced by StringProvider's string when the product or AHRI view is
     * built. The local-branch button sends it as "branch_id".
     */
    public String branchId = "";
    private Button allBranchesButton;
    private Button localBranchButton;
    private Subscription searchSubscription;
    /**
     * Read from the host intent's "search_parameters" extra and stays null when the intent has no
     * extras. The stock switch checks for null; the branch buttons use it unchecked, so AHRI mode
     * expects it set.
     */
    private HashMap<String, Object> searchParameters;
    /**
     * Untyped result. It is cast to the type of the current mode: a product result for products
     * and AHRI, PartsSearch for parts, and passed raw for documents.
     */
    public Object searchResult;
    /**
     * What onSaveInstanceState writes out. It starts as a plain Object and becomes the shown
     * result once a view has bound one.
     */
    private Object lastResult;
    /**
     * The session view model. It is used for login state, the enabled and logout streams, and
     * network checks.
     */
    private SessionViewModel cartManager;
    /**
     * Holds the RxJava 3 facet subscriptions. onDestroyView clears it, and clearing keeps the
     * container reusable for a rebuilt view.
     */
    private io.reactivex.rxjava3.disposables.CompositeDisposable compositeSubscription;
    /**
     * Set while a sign-in started from the banner is pending; onSessionChanged or onSessionError
     * drop it.
     */
    private Subscription signInSubscription;
    private Subscription signInErrorSubscription;

    /**
     * Confirm action of the locked-account dialog in showBranchBanner; it returns null in place of
     * Unit.
     */
    private Function0<Unit> mainOrErrorAction = new Function0<Unit>() {
        /**
         * Opens the main screen, or shows an error, after the user confirms the dialog.
         */
        @Override
        public Unit invoke() {
            ActivityNavigator.openMainScreenOrError(hostActivity);
            return null;
        }
    };

    /**
     * Forwards the products emitted by the adapter.
     */
    public PublishSubject<DataProductSearch> productSearchSubject = PublishSubject.create();

    /**
     * Opens branch lookup in change-branch mode with request code 1, which onActivityResult
     * matches before refreshing banners and filters.
     */
    private final View.OnClickListener branchClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent branchLookupIntent = new Intent(appContext, BranchInformationActivity.class);
            branchLookupIntent.putExtra("currentFragment", "branchLookup");
            branchLookupIntent.putExtra("branchLookupModeKey", "branchLookupChangeBranch");
            // add extra to close after result
            branchLookupIntent.putExtra("closeOnResultKey", true);
            startActivityForResult(branchLookupIntent, 1);
        }
    };
    /**
     * Both result subscriptions are made in subscribeToResults from onResume and released in
     * unsubscribeAll from onPause.
     */
    Subscription resultSubscription;
    Subscription errorSubscription;
    public ArrayList<PartsListStore> partsResults = new ArrayList<>();
    public ArrayList<ProductDataHolder> productResults = new ArrayList<>();

    /**
     * Unsubscribes first, so only the first header event of each adapter binding opens the dialog;
     * the next bindAdapter subscribes again. The emitted object must be a ProductDataHolder.
     * Nothing opens when the settings store says the user can't add to cart.
     */
    rx.functions.Action1<Object> addToCartAction = new rx.functions.Action1<Object>() {
        @Override
        public void call(Object object) {
            adapterSubscription.unsubscribe();
            SettingsStore settings;
            settings = org.koin.java.KoinJavaComponent.get(SettingsStore.class);

            if (settings.canAddToCart(appContext)) {
                ProductDataHolder holder = (ProductDataHolder)object;

                AddToCartDialogFragment.newInstance(
                    holder.getProductSearch().getProductId(),
                    holder.getProductSearch().getTitle(),
                    "addToCartProductSearch"
                ).show(
                    getActivity().getSupportFragmentManager(),
                    "addToCartProductSearch"
                );
            }
        }
    };

    /**
     * Enables stock-only filtering for product searches.
     */
    private void enableStockFilter() {
        // The controller filter is updated even when searchParameters is null. In that case no
        // search runs and the loading indicator stays hidden.
        setStockOnly(true);
        if (searchParameters != null) {
            loadingState.show(getActivity());
            // The parameter map stores Boolean.TRUE, while setStockOnly stores the Integer 1 under
            // the same key in the controller's filters.
            searchParameters.put("stock_only", Boolean.TRUE);
            querySearch();
        }
    }

    /**
     * Displays facet information banner when filters are applied.
     *
     * @param facets the product search facets containing filter metadata
     */
    private void showFacetBanner(ProductSearchFacets facets) {
        // Fills the facet banner from the format resource with getAutoQuery substituted, wires its
        // close button and shows it.
        ConstraintLayout facetBanner;
        facetBanner = rootView.findViewById(R.id.facetBannerLayout);

        ImageButton closeButton;
        closeButton = rootView.findViewById(R.id.facetBannerCloseButton);

        TextView facetText;
        facetText = rootView.findViewById(R.id.facetBannerText);

        String template = getString(R.string.facetBannerFormat);
        String message = String.format(template, facets.getAutoQuery());
        facetText.setText(message);

        // Closing only hides the banner, so a later facets emission with a non-null auto query
        // shows it again.
        closeButton.setOnClickListener(
            v -> facetBanner.setVisibility(View.GONE)
        );

        facetBanner.setVisibility(View.VISIBLE);
    }

    /**
     * Must run after rootView is inflated and before updateResults, because bindAdapter sets the
     * adapter on the recycler assigned here.
     */
    private void bindHeaderViews() {
        messageBar = rootView.findViewById(R.id.messageBarLayout);

        titleText = rootView.findViewById(R.id.messageBarTitle);
        Typeface regular = RobotoFonts.loadRobotoRegular(appContext);
        titleText.setTypeface(regular);
        titleText.setTextColor(AppUtils.getColorCompat(appContext, R.color.messageBarText));

        subtitleText = rootView.findViewById(R.id.messageBarSubtitle);
        subtitleText.setTypeface(RobotoFonts.loadRobotoRegular(appContext));
        subtitleText.setTextColor(AppUtils.getColorCompat(appContext, R.color.messageBarText));

        deliveryText = rootView.findViewById(R.id.branchNameText);
        deliveryText.setTypeface(RobotoFonts.loadRobotoRegular(appContext));

        subHeaderText = rootView.findViewById(R.id.changeBranchText);
        subHeaderText.setTypeface(RobotoFonts.loadRobotoRegular(appContext));

        emptyImage = rootView.findViewById(R.id.messageBarImage);

        // recycler view
        resultsRecycler = rootView.findViewById(R.id.resultsRecyclerView);

        // list items laid out vertically
        resultsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        // let the enclosing view handle scrolling
        resultsRecycler.setNestedScrollingEnabled(false);

        // keep the list from taking focus
        resultsRecycler.setFocusable(false);
    }

    /**
     * Builds the product-mode stock bar. Tapping the filter layout opens the transfer list,
     * toggling the switch re-runs the search, and tapping the branch text opens branch lookup.
     */
    private void setupStockFilter() {
        View filterBar = rootView.findViewById(R.id.stockFilterBar);
        filterBar.setVisibility(View.VISIBLE);
        stockSwitch = rootView.findViewById(R.id.stockSwitch);
        branchTextView = rootView.findViewById(R.id.stockBranchText);
        branchTextView.setTypeface(RobotoFonts.loadRobotoRegular(appContext));
        stockFilterLayout = rootView.findViewById(R.id.stockFilterLayout);
        stockIcon = rootView.findViewById(R.id.stockFilterIcon);
        stockLabel = rootView.findViewById(R.id.stockFilterLabel);
        stockLabel.setTypeface(RobotoFonts.loadRobotoRegular(appContext));

        stockFilterLayout.setOnClickListener(
            v -> openCart(v)
        );

        stockSwitch.setOnCheckedChangeListener(
            (b, c) -> onStockToggled(b, c)
        );

        branchTextView.setOnClickListener(
            branchClickListener
        );

        // A new products view always starts with the controller'Unit stock filter cleared.
        setStockOnly(false);

        // Provider results are read on the io scheduler and handled on the main thread. Each
        // emission with a non-null auto query shows the facet banner, and an error hides it.
        compositeSubscription.add(
            org.koin.java.KoinJavaComponent
                .get(SearchResultProvider.class)
                .observeSearchResult()
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    facets -> onFacetsLoaded(facets),
                    error -> onFacetsError(error)
                )
        );
    }

    /**
     * Builds the two branch buttons for AHRI-style views and selects one without searching. Each
     * click changes the controller filter and searchParameters, then calls
     * searchProductResultsByFilters directly; querySearch is not used here.
     */
    private void setupBranchButtons(boolean allBranchesDefault) {
        View bar;
        bar = rootView.findViewById(R.id.branchButtonsBar);
        bar.setVisibility(View.VISIBLE);

        allBranchesButton = rootView.findViewById(R.id.allBranchesButton);
        Typeface regular = RobotoFonts.loadRobotoRegular(appContext);
        allBranchesButton.setTypeface(regular);
        allBranchesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateBranchToggle(true);
                setStockOnly(false);
                loadingState.show(getActivity());
                // All branches removes both the branch and the stock keys, so the next search
                // covers every branch with no stock limit.
                searchParameters.remove("branch_id");
                searchParameters.remove("stock_only");
                org.koin.java.KoinJavaComponent.get(SearchController.class).searchProductResultsByFilters(searchParameters);
            }
        });

        localBranchButton = rootView.findViewById(R.id.localBranchButton);
        String text;
        text = getActivity().getResources().getString(R.string.localBranchPrefix);
        // The label is the prefix resource, a space, then the branch label resource.
        localBranchButton.setText(text + " " + getActivity().getResources().getString(R.string.branchLabel));
        localBranchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateBranchToggle(false);
                setStockOnly(true);
                loadingState.show(getActivity());
                // Local branch pairs the current branchId with stock_only, so the search is
                // limited to stocked items at that branch.
                searchParameters.put("branch_id", branchId);
                searchParameters.put("stock_only", Boolean.TRUE);
                org.koin.java.KoinJavaComponent.get(SearchController.class).searchProductResultsByFilters(searchParameters);
            }
        });

        // Sets the look and the controller filter for the initial choice; searchParameters is left
        // as it came from the intent.
        updateBranchToggle(allBranchesDefault);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds.fragmentSearchResults;
    }

    /**
     * Hides the loading indicator and shows the no-results dialog on the UI thread.
     */
    private void showNoResultsDialog() {
        // Posted to the UI thread, so getActivity must still be non-null when this is called.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                org.koin.java.KoinJavaComponent.get(LoadingIndicator.class).hide();

                DialogUtils.showThreeButtonMessage(
                    appContext,
                    R.string.noResultsTitle,
                    R.string.noResultsMessage,
                    android.R.string.ok
                );
            }
        });
    }

    /**
     * Shown when an AHRI stock-only search comes back empty. The dialog's retry action clicks the
     * all-branches button, repeating the search without the stock limit.
     */
    private void showNoResultsAlert() {
        Context context;
        context = appContext;

        String warrantyMessage;
        warrantyMessage = AppUtils.buildWarrantyMessage(context);

        DialogUtils.showProductFilterDialog(
            context,
            R.string.noResultsTitle,
            warrantyMessage,
            R.string.noResultsPositiveButton,
            R.string.noResultsNegativeButton,
            createRetryAction()
        );
    }

    /**
     * Sign-in banner for signed-out users: no icon, a close button that only hides the bar, and a
     * colored sign-in link before the message.
     */
    private void showBranchBanner() {
        messageBar.setBackgroundResource(R.color.messageBarBackground);
        messageBar.setVisibility(View.VISIBLE);
        ImageView messageIcon = messageBar.findViewById(R.id.messageBarIcon);
        messageIcon.setVisibility(View.GONE);

        ImageView crossBtn;
        crossBtn = messageBar.findViewById(R.id.messageBarClose);
        crossBtn.setVisibility(View.VISIBLE);
        crossBtn.setColorFilter(
            AppUtils.getColorCompat(appContext, R.color.secondaryTint)
        );
        crossBtn.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    messageBar.setVisibility(View.GONE);
                }
            }
        );

        String signInText = getResources().getString(R.string.signInLink);
        String signInColor = getResources().getString(R.string.highlightColor);
        // The color resource string is inserted unquoted into the font tag and rendered through
        // setHtmlText.
        String signInSpan = "<font color=" + signInColor + ">" + signInText + "</font>";

        String signInMessage = getResources().getString(R.string.signInMessage);
        signInMessage = signInSpan + " " + signInMessage;

        AppUtils.setHtmlText(titleText, signInMessage);

        messageBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A locked account that has not been unlocked is signed out. The dialog'Unit
                        // confirm action then opens the main screen or an error. Any other state
                        // starts the sign-in flow.
                        boolean hasCart;
                        // The variable hasCart is true when an account object exists; the locked
                        // flag is read only in that case.
                        hasCart = org.koin.java.KoinJavaComponent.get(AccountUseCase.class).getAccount() != null;

                        boolean forbidden;
                        forbidden = hasCart && org.koin.java.KoinJavaComponent.get(AccountUseCase.class).getAccount().locked;

                        // A locked account whose session is not enabled has its session cleared
                        // and gets the locked dialog; every other case goes to startSignIn.
                        if (forbidden && !cartManager.isEnabled()) {
                            cartManager.clearSession();

                            DialogUtils.showAuthenticationDialog(
                                hostActivity,
                                R.string.accountLockedTitle,
                                R.string.accountLockedMessage,
                                mainOrErrorAction
                            );
                        } else {
                            startSignIn();
                        }
                    }
                });
            }
        });
    }

    /**
     * Relays products from the adapter's subject onto this fragment's productSearchSubject. It is
     * tied to the adapter present at call time, which is why bindAdapter moves it to a new
     * adapter.
     */
    private void subscribeToProducts() {
        searchSubscription = resultsAdapter.productSearchSubject.subscribe(
            new rx.functions.Action1<DataProductSearch>() {
                @Override
                public void call(DataProductSearch product) {
                    productSearchSubject.onNext(product);
                }
            }
        );
    }

    private void subscribeToResults() {
        SearchController controller;
        controller = org.koin.java.KoinJavaComponent.get(SearchController.class);

        // Each emission replaces searchResult and redraws the list through updateResults. The
        // loading indicator is hidden after the redraw.
        resultSubscription = controller.productResults.subscribe(
            new rx.functions.Action1<Object>() {
                @Override
                public void call(Object results) {
                    searchResult = results;
                    updateResults();
                    loadingState.hide();
                }
            }
        );

        // The emitted object is cast to Throwable, and its localized message is shown as a short
        // toast.
        errorSubscription = controller.productResultsError.subscribe(
            new rx.functions.Action1<Object>() {
                @Override
                public void call(Object wrapper) {
                    Throwable error;
                    error = (Throwable) wrapper;

                    Activity activity;
                    activity = getActivity();

                    String message;
                    message = error.getLocalizedMessage();

                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    loadingState.hide();
                }
            }
        );

        subscribeToProducts();
    }

    /**
     * Each subscription may still be null if onPause comes before onResume subscribed it, hence
     * the null checks.
     */
    private void unsubscribeAll() {
        if (resultSubscription != null) {
            resultSubscription.unsubscribe();
        }

        if (errorSubscription != null) {
            errorSubscription.unsubscribe();
        }

        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
        }
    }

    /**
     * Called from updateResults on every product-mode result. Each call adds another subscription
     * to compositeSubscription, and all of them stay until onDestroyView clears it.
     */
    private void subscribeStockFilter() {
        compositeSubscription.add(
            org.koin.java.KoinJavaComponent
                .get(SearchResultProvider.class)
                .observeSearchResult()
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    facets -> updateFilterStyle(facets),
                    error -> onFilterError(error)
                )
        );
    }

    /**
     * Edits the filters map held by the Koin-provided SearchController, which other searches read
     * too. For example, true stores "stock_only" as the Integer 1, and false removes the key.
     */
    private void setStockOnly(boolean stockOnly) {
        SearchController controller;
        controller = org.koin.java.KoinJavaComponent.get(SearchController.class);

        Object value;

        if (stockOnly) {
            value = 1;
            controller.filters.put("stock_only", value);
        } else {
            controller.filters.remove("stock_only");
        }
    }

    /**
     * Shows the current product results and the no-results state when the list is empty.
     */
    private void updateResults() {
        // Only product mode restyles the stock filter from facets; AHRI mode has no stock bar.
        if (searchMode.equals("searchProducts")) {
            subscribeStockFilter();
        }

        // Casts to a product result whatever the mode, so it is only reached from the product and
        // AHRI views and from productResults. A null result gives an empty list.
        productResults = toProductList((SuccessResultsProductSearch) searchResult);
        bindAdapter(productResults);

        lastResult = searchResult;
        documentsSubject.onNext(lastResult);

        TextView noResultsText;
        noResultsText = rootView.findViewById(R.id.noResultsText);

        // An empty list shows the no-results text. Only "ahri" mode, not "searchOutdoorModel",
        // also shows a dialog: the retry alert if the parameters hold stock_only, otherwise a
        // plain notice.
        if (productResults.size() == 0) {
            noResultsText.setVisibility(View.VISIBLE);

            if (searchMode.equals("ahri")) {
                org.koin.java.KoinJavaComponent.get(LoadingIndicator.class).hide();

                if (searchParameters.containsKey("stock_only")) {
                    showNoResultsAlert();
                } else {
                    showNoResultsDialog();
                }
            }
        } else {
            noResultsText.setVisibility(View.GONE);
            stockFilterSubject.onNext(Boolean.TRUE);
        }
    }

    /**
     * Highlights the selected branch button and dims the other one.
     */
    private void updateBranchToggle(boolean allBranches) {
        // Every toggle also sets the controller'Unit stock filter: local branch means stock only, all
        // branches means no stock filter. Because setupBranchButtons calls this, the initial
        // filter matches the initially selected button.
        setStockOnly(!allBranches);

        // The selected button gets the primary tint at full opacity and the other the secondary
        // tint at 0.54 alpha; the selected flag is what reapplyFilter later reads.
        if (allBranches) {
            allBranchesButton.setSelected(true);
            allBranchesButton.setTextColor(AppUtils.getColorCompat(getActivity(), R.color.primaryTint));
            allBranchesButton.setAlpha(1.0F);

            localBranchButton.setSelected(false);
            localBranchButton.setTextColor(AppUtils.getColorCompat(getActivity(), R.color.secondaryTint));
            localBranchButton.setAlpha(0.54F);
        } else {
            localBranchButton.setSelected(true);
            localBranchButton.setTextColor(AppUtils.getColorCompat(getActivity(), R.color.primaryTint));
            localBranchButton.setAlpha(1.0F);

            allBranchesButton.setSelected(false);
            allBranchesButton.setTextColor(AppUtils.getColorCompat(getActivity(), R.color.secondaryTint));
            allBranchesButton.setAlpha(0.54F);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one the branch lookup uses in branchClickListener. After a branch
        // change, the account banner is re-evaluated and the current filter is re-run.
        if (requestCode == 1) {
            // The banner is allowed only when e-commerce features are on and ApiConfig.flavor
            // equals "CE" ignoring case. For example, enabled with flavor "ce" gives force false,
            // so showAccountBanner(true) runs.
            if (resultCode == Activity.RESULT_OK) {
                SettingsStore settings;
                settings = org.koin.java.KoinJavaComponent.get(SettingsStore.class);

                Context context;
                context = appContext;

                boolean force;
                force = !settings.isEcommerceFeaturesEnabled(context);

                String build, app;
                build = ApiConfig.flavor;
                app = "CE";

                force = force || !build.equalsIgnoreCase(app);

                showAccountBanner(!force);
                reapplyFilter();
            }
        }
    }

    /**
     * Called when the fragment is attached to its container activity.
     * Perform one-time initialization dependent on the container activity
     *
     * @param context The activity that this fragment will be attached to
     */
    @Override
    public void onAttach(Context context) {
        // The host activity must implement MessageCallback; otherwise the cast fails and is
        // rethrown as a ClassCastException naming the host.
        super.onAttach(context);
        try {
            fragmentListener = (MessageCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement FragmentShownInterface");
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Dependencies and subjects are created here, before any view exists, so the view builders
        // and onResume can use them.
        loadingState = org.koin.java.KoinJavaComponent.get(LoadingIndicator.class);
        logger = org.koin.java.KoinJavaComponent.get(Logger.class);
        stockFilterSubject = PublishSubject.create();
        documentsSubject = PublishSubject.create();

        // Reassigns the listener from the activity; it is the same cast that onAttach already
        // checked.
        fragmentListener = (MessageCallback) getActivity();
        lastResult = new Object();

        cartManager = org.koin.java.KoinJavaComponent.get(SessionViewModel.class);

        Bundle extras = getActivity().getIntent().getExtras();

        if (extras != null) {
            // get hash map
            searchParameters = ((HashMap<String, Object>) extras.getSerializable("search_parameters"));
        }

        if (bundle != null) {
            // get search mode from last instance state
            searchMode = bundle.getString("searchModeKey");

            // Restores the result that onSaveInstanceState wrote under the same key, so the view
            // builders can render without a new search.
            searchResult = bundle.getParcelable("searchResult");
        }

        // Created once per fragment instance, so clearing it in onDestroyView leaves it usable
        // when the view is built again.
        compositeSubscription = new io.reactivex.rxjava3.disposables.CompositeDisposable();
    }

    /**
     * The returned action clicks allBranchesButton, which runs its listener; it needs the AHRI
     * view's buttons to exist.
     */
    private Function0<Unit> createRetryAction() {
        return new Function0<Unit>() {
            /**
             * Repeats the search across all branches.
             */
            @Override
            public Unit invoke() {
                allBranchesButton.performClick();
                return null;
            }
        };
    }

    /**
     * Stored so later adapters get the same page. The current adapter must exist, so this only
     * works after a view has bound one.
     */
    public void setPage(int page) {
        pageNumber = page;
        resultsAdapter.setPage(page);
    }

    /**
     * Binds an adapter to the recycler view.
     */
    public void bindAdapter(Object searchResults) {
        // The host must be a SearchResultsActivity. Its isSearchFromDeeplink value goes to the
        // adapter as the final argument.
        boolean isAhri;
        isAhri = ((SearchResultsActivity) hostActivity).isSearchFromDeeplink();

        resultsAdapter = new SearchResultsAdapter(getActivity(),
            searchResults,
            branchId,
            searchMode,
            isAhri
        );

        resultsAdapter.setPage(pageNumber);
        resultsAdapter.loadMoreSignal = resultsFilterSubject;
        // Subscribes the add-to-cart action to the new adapter, undoing the one-shot unsubscribe
        // in addToCartAction.
        adapterSubscription = resultsAdapter.headerSubject.subscribe(addToCartAction);
        // The relay is moved only while one is active. Before the first onResume none exists, and
        // subscribeToResults creates it against the adapter current at that time.
        if (searchSubscription != null && !searchSubscription.isUnsubscribed()) {
            searchSubscription.unsubscribe();
            subscribeToProducts();
        }
        // Stable ids must be requested before the adapter is attached to the recycler.
        resultsAdapter.setHasStableIds(true);
        resultsRecycler.setAdapter(resultsAdapter);
    }

    /**
     * Updates the top area of the main view.
     * The function sets proper header layout based on the search mode.
     */
    public void updateBannerForMode() {
        // Called from onResume for "searchProducts" and "ahri". Signed-out users see the sign-in
        // banner; otherwise the bar is hidden.
        boolean isLoggedIn;
        isLoggedIn = org.koin.java.KoinJavaComponent.get(SessionViewModel.class).isLoggedIn();

        if (!isLoggedIn) {
            showBranchBanner();
        } else {
            messageBar.setVisibility(View.GONE);
        }

        boolean hasBranch;
        hasBranch = org.koin.java.KoinJavaComponent
            .get(BranchInformationController.class)
            .hasBranch();

        String branchName;

        if (hasBranch) {
            branchName = org.koin.java.KoinJavaComponent
                .get(BranchInformationController.class)
                .getBranchName();
        } else {
            branchName = getResources().getString(R.string.noBranchSelected);
        }

        // Product mode writes into the stock bar's branch text. Other modes use the header's
        // delivery and change-branch views, which only bindHeaderViews sets up.
        if (searchMode.equals("searchProducts")) {
            if (hasBranch) {
                String changeText;
                changeText = getResources().getString(R.string.branchPrefix);

                String greenColor;
                greenColor = getResources().getString(R.string.highlightColor);

                String branchSpan;
                branchSpan = "<font color=" + greenColor + ">" + branchName + "</font>";

                // Result is the prefix resource, the colored branch name, then a trailing space.
                branchSpan = changeText + branchSpan + " ";

                AppUtils.setHtmlText(branchTextView, branchSpan);
            } else {
                String selectText;
                selectText = getResources().getString(R.string.selectBranchMessage);

                String greenColor;
                greenColor = getResources().getString(R.string.highlightColor);

                String selectSpan;
                selectSpan = getResources().getString(R.string.selectBranchLink);
                selectSpan = "<font color=" + greenColor + ">" + selectSpan + "</font>";

                // Here the colored link comes first, then a space and the select-branch message.
                selectSpan = selectSpan + " " + selectText;

                AppUtils.setHtmlText(branchTextView, selectSpan);
            }
        } else {
            // default
            deliveryText.setText(branchName);

            String changeText;
            changeText = getResources().getString(R.string.changeLabel);
            changeText = changeText + " " + getResources().getString(R.string.branchLabel);
            subHeaderText.setText(changeText);

            // Tapping the change text opens branch lookup with request code 1, like the stock
            // bar's branch text.
            subHeaderText.setOnClickListener(
                branchClickListener
            );
        }
    }

    /**
     * Inflates the message bar and populates the title with text provided
     *
     * @param message HTML text to show in the title
     */
    public void showMessageBanner(String message) {
        // The whole bar opens branch lookup, and the close button only hides it. The title is HTML
        // rendered with the foreground color.
        messageBar.setVisibility(View.VISIBLE);
        messageBar.setOnClickListener(branchClickListener);

        Context context;
        context = this.appContext;

        int color;
        color = R.color.accountBannerBackground;

        messageBar.setBackgroundColor(AppUtils.getColorCompat(context, color));

        ImageView messageIcon;
        messageIcon = messageBar.findViewById(R.id.messageBarIcon);
        messageIcon.setImageResource(R.drawable.account_banner_icon);
        messageIcon.setVisibility(View.VISIBLE);

        color = R.color.accountBannerForeground;
        int themeColor;
        themeColor = AppUtils.getColorCompat(context, color);
        messageIcon.setColorFilter(themeColor);

        ImageView crossBtn;
        crossBtn = messageBar.findViewById(R.id.messageBarClose);
        crossBtn.setColorFilter(themeColor);
        crossBtn.setVisibility(View.VISIBLE);
        crossBtn.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    messageBar.setVisibility(View.GONE);
                }
            }
        );

        titleText.setTextColor(themeColor);
        AppUtils.setHtmlText(titleText, message);
    }

    /**
     * Stock can't be filtered while the device is offline: the stock filter bar is hidden then.
     */
    public void updateStockBanner(boolean offline) {
        // Only the visibility of the stock filter bar changes; the filter state in the controller
        // is left as it was.
        rootView.findViewById(R.id.stockFilterBar).setVisibility(offline ? View.GONE : View.VISIBLE);
    }

    /**
     * Sets the account message banner
     */
    public void showAccountBanner(boolean enabled) {
        // Fetches the branch controller so the banner test below can check whether a branch is
        // selected.
        BranchInformationController controller;
        controller = org.koin.java.KoinJavaComponent.get(BranchInformationController.class);

        boolean hasErp;
        // The banner needs a signed-in session, a selected branch and the caller'Unit flag all at
        // once. Even then, only "searchProducts" and "ahri" show it.
        hasErp = cartManager.isLoggedIn();

        hasErp = hasErp && controller.hasBranch();
        hasErp = hasErp && enabled;

        if (hasErp) {
            String bold;
            bold = getString(R.string.accountBannerLink);

            String message;
            // The link text is forced to bold white and appended after the message resource,
            // separated by a space.
            message = "<font color=\"#FFFFFF\"><b>"
                + bold
                + "</b></font> ";

            Resources resources;
            resources = getActivity().getResources();

            String alert;
            alert = resources.getString(R.string.accountBannerMessage);

            // Both branches build the same text; any other mode, including "searchOutdoorModel",
            // shows nothing.
            if (searchMode.equals("searchProducts")) {
                alert = (alert + " " + message);

                showMessageBanner(alert);
            } else if (searchMode.equals("ahri")) {
                alert = (alert + " " + message);

                showMessageBanner(alert);
            }
        }
    }

    /**
     * Inflates the message bar and populates the title with text provided
     *
     * @param areaName text shown before the link
     */
    public void showBranchChangeBanner(String areaName) {
        // Shows the area name followed by a bold colored link. Unlike showMessageBanner, it leaves
        // the bar's own click listener as it was. Tapping the title hides the bar and emits TRUE
        // on stockFilterSubject.
        messageBar.setVisibility(View.VISIBLE);

        Context context;
        context = this.appContext;

        int color;
        color = R.color.branchBannerBackground;

        messageBar.setBackgroundColor(AppUtils.getColorCompat(context, color));
        ImageView messageIcon = messageBar.findViewById(R.id.messageBarIcon);
        messageIcon.setVisibility(View.VISIBLE);

        color = R.color.branchBannerForeground;
        int textColor;
        textColor = AppUtils.getColorCompat(context, color);
        messageIcon.setColorFilter(textColor);

        ImageView crossBtn;
        crossBtn = messageBar.findViewById(R.id.messageBarClose);
        crossBtn.setColorFilter(textColor);
        crossBtn.setVisibility(View.VISIBLE);
        crossBtn.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    messageBar.setVisibility(View.GONE);
                }
            }
        );

        titleText.setTextColor(textColor);

        String flagText;
        flagText = getResources().getString(R.string.branchChangeLink);

        String greenColor;
        greenColor = getResources().getString(R.string.highlightColor);

        String flagSpan;
        // Unlike the other banners, the color is quoted inside the font tag here.
        flagSpan = "<font color=\"" + greenColor + "\"><b>" + flagText + "</b></font> ";

        String message;
        message = areaName + " " + flagSpan;

        AppUtils.setHtmlText(titleText, message);

        titleText.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    messageBar.setVisibility(View.GONE);

                    stockFilterSubject.onNext(Boolean.TRUE);
                }
            }
        );
    }

    /**
     * Sets the proper xml view based on the mode the user has selected.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both context fields come from the host activity and are set before any view builder
        // runs. An unmatched mode returns a null view.
        appContext = getActivity();
        hostActivity = getActivity();

        if (searchMode.equals("searchProducts")) {
            return createProductsView(inflater, container);
        } else if (searchMode.equals("ahri") || searchMode.equals("searchOutdoorModel")) {
            return createAhriView(inflater, container);
        } else if (searchMode.equals("searchBom")) {
            return createPartsView(inflater, container);
        } else if (searchMode.equals("searchDocs")) {
            return createDocsView(inflater, container);
        }

        return null;
    }

    /**
     * Parts view with the header hidden and no filters. searchResult must be a non-null
     * PartsSearch, since toPartsList reads its parts list.
     */
    private View createPartsView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(getLayoutId(), container, false);

        View headerR;
        headerR = rootView.findViewById(R.id.headerLayout);
        headerR.setVisibility(View.GONE);

        resultsRecycler = rootView.findViewById(R.id.resultsRecyclerView);

        // list items laid out vertically
        resultsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        // let the enclosing view handle scrolling
        resultsRecycler.setNestedScrollingEnabled(false);

        // keep the list from taking focus
        resultsRecycler.setFocusable(false);

        partsResults = toPartsList((PartsSearch) searchResult);
        bindAdapter(partsResults);

        lastResult = searchResult;
        return rootView;
    }

    /**
     * The documents result is passed to the adapter unconverted; the adapter handles its type.
     */
    private View createDocsView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(getLayoutId(), container, false);

        View headerR;
        headerR = rootView.findViewById(R.id.headerLayout);
        headerR.setVisibility(View.GONE);

        resultsRecycler = rootView.findViewById(R.id.resultsRecyclerView);

        // list items laid out vertically
        resultsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        // let the enclosing view handle scrolling
        resultsRecycler.setNestedScrollingEnabled(false);

        // keep the list from taking focus
        resultsRecycler.setFocusable(false);

        bindAdapter(searchResult);

        lastResult = searchResult;
        return rootView;
    }

    /**
     * Order matters. setupStockFilter resets the stock filter and subscribes to facets,
     * bindHeaderViews creates the recycler that updateResults binds, and messageBar must be bound
     * before its layout params are set.
     */
    private View createProductsView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(getLayoutId(), container, false);

        View headerR;
        headerR = rootView.findViewById(R.id.headerLayout);
        headerR.setVisibility(View.GONE);

        // An empty branch id is replaced with the provider'Unit value before the adapter and the
        // filter UI use it.
        if (branchId.equals("")) {
            StringProvider provider;
            provider = org.koin.java.KoinJavaComponent.get(StringProvider.class);

            String noBranch;
            noBranch = provider.getString();

            branchId = noBranch;
        }

        setupStockFilter();
        bindHeaderViews();

        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        // Places the message bar under the stock filter bar in the RelativeLayout.
        bannerParams.addRule(RelativeLayout.BELOW, R.id.stockFilterBar);
        messageBar.setLayoutParams(bannerParams);
        updateResults();
        return rootView;
    }

    /**
     * Builds the branch-toggle view for "ahri" and "searchOutdoorModel". bindHeaderViews must run
     * before updateResults so the recycler exists.
     */
    private View createAhriView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(getLayoutId(), container, false);

        if (branchId.equals("")) {
            StringProvider provider;
            provider = org.koin.java.KoinJavaComponent.get(StringProvider.class);

            String noBranch;
            noBranch = provider.getString();

            branchId = noBranch;
        }

        boolean allBranches;
        // For example, "ahri" gives false and starts on the local branch with stock only, while
        // "searchOutdoorModel" gives true and starts on all branches.
        allBranches = !searchMode.equals("ahri");

        setupBranchButtons(allBranches);
        bindHeaderViews();
        updateResults();
        return rootView;
    }

    /**
     * Wraps each product of the search result for the adapter.
     *
     * @return the wrapped products, empty when there is no result
     */
    private ArrayList<ProductDataHolder> toProductList(SuccessResultsProductSearch results) {
        ArrayList<ProductDataHolder> list;
        list = new ArrayList<>();

        if (results != null) {
            // getProducts is iterated directly, so a result needs a non-null products list.
            for (DataProductSearch product : results.getProducts()) {
                list.add(
                    new ProductDataHolder(product)
                );
            }
        }

        return list;
    }

    /**
     * results and its parts list must be non-null; each part is wrapped in the same order.
     */
    private ArrayList<PartsListStore> toPartsList(PartsSearch results) {
        ArrayList<PartsListStore> list;
        list = new ArrayList<>();

        for (PartsData part : results.parts) {
            list.add(
                new PartsListStore(part)
            );
        }

        return list;
    }

    /**
     * Only a true emission re-runs the current filter and ends the sign-in listening; false
     * emissions leave both subscriptions active.
     */
    private void onSessionChanged(Boolean signedIn) {
        if (signedIn) {
            reapplyFilter();

            signInSubscription.unsubscribe();
            signInErrorSubscription.unsubscribe();
        }
    }

    /**
     * A logout or failure restores the sign-in banner, stops both sign-in subscriptions and shows
     * a dialog whose callback does nothing.
     */
    private void onSessionError(Object o) {
        showBranchBanner();

        signInSubscription.unsubscribe();
        signInErrorSubscription.unsubscribe();

        DialogUtils.showMessageWithCallback(
            appContext,
            R.string.signInErrorTitle,
            R.string.signInErrorMessage,
            new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    return null;
                }
            }
        );
    }

    /**
     * Despite its name, it opens the transfer list intent from NavigationActions; the clicked view
     * is not used.
     */
    private void openCart(View v) {
        Context context;
        context = appContext;

        NavigationActions navigation;
        navigation = org.koin.java.KoinJavaComponent.get(NavigationActions.class);

        startActivity(
            navigation.intentToTransferList(context)
        );
    }

    /**
     * Checked runs enableStockFilter and unchecked runs clearStockFilter; both re-query only when
     * searchParameters is set.
     */
    private void onStockToggled(CompoundButton button, boolean isStockOnly) {
        if (isStockOnly) {
            enableStockFilter();
        } else {
            clearStockFilter();
        }
    }

    private void onFacetsLoaded(ProductSearchFacets facets) throws Throwable {
        String autoQuery;
        autoQuery = facets.getAutoQuery();

        if (autoQuery != null) {
            showFacetBanner(facets);
        }
    }

    /**
     * Hides the facet banner and logs at level 101 under the tag "SearchResultFragment".
     */
    private void onFacetsError(Throwable error) throws Throwable {
        rootView
            .findViewById(R.id.facetBannerLayout)
            .setVisibility(View.GONE);

        org.koin.java.KoinJavaComponent.get(Logger.class).logLevel(
            101,
            "SearchResultFragment",
            "auto query from facets product search was null"
        );
    }

    /**
     * The icon follows whether stock-only is enabled, and the label follows enabled or available.
     * For example, enabled false and available true gives a disabled icon tint, a primary label
     * and a clickable layout. Null facets give disabled colors but still leave the layout enabled.
     */
    private void updateFilterStyle(ProductSearchFacets facets) throws Throwable {
        boolean enabled = false;
        boolean stock = false;

        if (facets != null) {
            enabled = facets.isStockOnlyEnabled();
            stock = enabled || facets.isStockOnlyAvailable();
        }

        int color;

        if (enabled) {
            color = R.color.primaryTint;
        } else {
            color = R.color.disabledIconTint;
        }

        int tint;
        tint = ContextCompat.getColor(appContext, color);
        stockIcon.setImageTintList(ColorStateList.valueOf(tint));

        if (stock) {
            color = R.color.primaryTint;
        } else {
            color = R.color.disabledText;
        }

        tint = ContextCompat.getColor(appContext, color);
        stockLabel.setTextColor(tint);

        // Recomputed for non-null facets with the same result; the null case is set to true so the
        // layout stays clickable.
        if (facets != null) {
            enabled = facets.isStockOnlyEnabled();
            stock = enabled || facets.isStockOnlyAvailable();
        } else {
            stock = true;
        }

        stockFilterLayout.setEnabled(stock);
    }

    /**
     * A facets error disables the filter layout and shows the facets error message.
     */
    private void onFilterError(Throwable error) throws Throwable {
        stockFilterLayout.setEnabled(false);
        DialogUtils.showMessage(appContext, R.string.facetsErrorMessage);
    }

    private void startSignIn() {
        Context context;
        context = appContext;

        boolean hasCart;
        // Holds the network check despite its name; offline users get a notice and no sign-in is
        // started.
        hasCart = cartManager.isNetworkAvailable(context);

        if (hasCart) {
            ActivityNavigator.openMainScreen(hostActivity);
            // Earlier sign-in subscriptions are dropped before new ones are made, so repeated taps
            // don't stack listeners.
            unsubscribeSignIn();

            SessionViewModel session;
            session = org.koin.java.KoinJavaComponent.get(SessionViewModel.class);

            signInSubscription = session.getEnabledSubject()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    signedIn -> onSessionChanged(signedIn)
                );

            signInErrorSubscription = cartManager.getLogoutSubject()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    o -> onSessionError(o)
                );
        } else {
            DialogUtils.showMessageWithButton(
                context,
                R.string.signInUnavailableMessage,
                android.R.string.ok
            );
        }
    }

    /**
     * Runs a standard product search for searchTerm with the fixed value 75, true and filter
     * queries built from the provider's current value. Results arrive on
     * SearchController.productResults.
     */
    private void querySearch() {
        SearchResultProvider value;
        value = org.koin.java.KoinJavaComponent.get(SearchResultProvider.class);

        String[] queries;
        // The filter query strings come from the provider'Unit current value at call time.
        queries = FilterQueryMapper.buildQueryStrings(value.value());

        SearchController controller;
        controller = org.koin.java.KoinJavaComponent.get(SearchController.class);

        controller.searchProducts(
            searchTerm,
            75,
            SearchMode.STANDARD,
            true,
            queries
        );
    }

    /**
     * Re-runs the current search with the selected stock or branch filter.
     */
    private void reapplyFilter() {
        // Product mode replays the stock switch state. Other modes click the selected branch
        // button so its listener rebuilds the parameters and searches again.
        if (searchMode.equals("searchProducts")) {
            if (stockSwitch.isChecked()) {
                enableStockFilter();
            } else {
                clearStockFilter();
            }
        } else {
            if (localBranchButton.isSelected()) {
                localBranchButton.performClick();
            } else {
                allBranchesButton.performClick();
            }
        }
    }

    private void clearStockFilter() {
        // The controller filter is cleared even when searchParameters is null; only then does no
        // search run.
        setStockOnly(false);

        if (searchParameters != null) {
            loadingState.show(getActivity());
            searchParameters.remove("stock_only");

            querySearch();
        }
    }

    private void unsubscribeSignIn() {
        if (signInSubscription != null) {
            signInSubscription.unsubscribe();
        }
        if (signInErrorSubscription != null) {
            signInErrorSubscription.unsubscribe();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the facet subscriptions tied to the old view and any pending sign-in listeners.
        compositeSubscription.clear();
        unsubscribeSignIn();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Called when the Fragment is no longer resumed.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Stops result delivery while paused; onResume subscribes again.
        unsubscribeAll();
    }

    /**
     * Subscribes to search results and refreshes the banners.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Subscribes before anything else, so results emitted while the banners refresh are
        // handled.
        subscribeToResults();

        int mode;

        // Switching on a null string throws, so searchMode must be set by now.
        // "searchOutdoorModel" falls to the default and gets no banner refresh.
        switch (searchMode) {
            case "searchProducts":
                mode = 0;
                break;

            case "ahri":
                mode = 1;
                break;

            case "searchBom":
                mode = 2;
                break;

            case "searchDocs":
                mode = 3;
                break;

            default:
                mode = -1;
                break;
        }

        switch (mode) {
            case 0:
                updateBannerForMode();
                break;

            case 1:
                updateBannerForMode();
                break;

            case 2:
                break;

            case 3:
                break;
        }

        // Tells the host, through MessageCallback, that the fragment with this tag is shown.
        fragmentListener.onSuccess(getTag());

        SettingsStore settings;
        settings = org.koin.java.KoinJavaComponent.get(SettingsStore.class);

        Context context;
        context = appContext;

        boolean force;
        force = !settings.isEcommerceFeaturesEnabled(context);

        String build, app;
        build = ApiConfig.flavor;
        app = "CE";

        // Same rule as in onActivityResult: the account banner needs e-commerce features and the
        // "CE" flavor.
        force = force || !build.equalsIgnoreCase(app);

        showAccountBanner(!force);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("searchModeKey", searchMode);

        Object results;
        results = lastResult;

        // The parcel type is chosen from the runtime class of lastResult. Anything that is neither
        // a product nor a parts result is cast to SuccessSearchDocuments.
        if (results instanceof SuccessResultsProductSearch) {
            outState.putParcelable(
                "searchResult",
                (SuccessResultsProductSearch) results
            );
        } else if (results instanceof PartsSearch) {
            outState.putParcelable(
                "searchResult",
                (PartsSearch) results
            );
        } else {
            outState.putParcelable(
                "searchResult",
                (SuccessSearchDocuments) results
            );
        }
    }
}
