/*
 * Shows warranty claims in a searchable RecyclerView and reports which claim the user picks. Two
 * intent extras choose the sources. Local claims are read from ClaimSyncManager on a background
 * thread, and remote claims are appended whenever remoteClaims emits. Every load builds fresh
 * ClaimsItem rows through buildClaimsItems and a new ClaimsAdapter on the UI thread. Text typed in
 * the search field filters that adapter, an emission on refreshSignal triggers a reload, and a
 * tapped row is pushed to itemSubject. The host activity must implement MessageCallback and is
 * notified on each pause and resume.
 */
package com.selveno.presentation.coreFragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.R;
import app.callback.MessageCallback;
import app.controller.ClaimSyncManager;

import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.RobotoFonts;
import com.es.CEdev.utils.analytics.Analytics;
import com.urbanairship.UAirship;
import com.selveno.domain.models.claims.Claim;
import com.selveno.domain.models.claims.ClaimsItem;
import com.selveno.domain.models.claims.ClaimsModelData;
import com.selveno.presentation.adapters.ClaimsAdapter;

import rx.Subscription;
import rx.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

public class ViewClaimsFragment extends BaseFragment implements ClaimsAdapter.OnClaimSelectedListener {

    /**
     * Set by casting the activity in onCreate, so an activity that does not implement
     * MessageCallback fails there with ClassCastException.
     */
    public MessageCallback host;

    private View rootView;
    private AutoCompleteTextView searchField;
    private ImageButton searchIcon;
    private Typeface typeface;
    private RecyclerView claimsList;
    private ClaimsAdapter adapter;
    private ClaimSyncManager claimsViewModel;
    /**
     * Read from the launching intent's extras; getBoolean gives false when the key is absent. When
     * true, loadClaims subscribes to remoteClaims.
     */
    private boolean remoteResults;
    /**
     * When true, loadClaims reads the local store before binding; otherwise the list starts empty.
     */
    private boolean localResults;
    /**
     * Passed to every new adapter so row taps reach onClaimSelected.
     */
    private ClaimsAdapter.OnClaimSelectedListener itemListener = this;

    /**
     * Must be assigned before onCreate runs, because the subscription is made only there. Each
     * emission reloads the list.
     */
    public PublishSubject<Object> refreshSignal;
    /**
     * Emits the ClaimsItem of each tapped row, which carries its source Claim.
     */
    public PublishSubject<Object> itemSubject = PublishSubject.create();

    Subscription refreshSubscription;
    Subscription claimsSubscription;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_view_claims;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        host = (MessageCallback) getActivity();


        typeface = RobotoFonts.loadRobotoRegular(getActivity());
        // Assumes the intent carries extras, because getExtras is dereferenced directly.
        remoteResults = getActivity().getIntent().getExtras().getBoolean("results_remotelly");
        localResults = getActivity().getIntent().getExtras().getBoolean("results_locally");

        claimsViewModel = org.koin.java.KoinJavaComponent.get(ClaimSyncManager.class);
        if (refreshSignal != null) {
            refreshSubscription = refreshSignal.subscribe(new rx.functions.Action1<Object>() {
                @Override
                public void call(Object o) {
                    loadClaims();
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(getLayoutId(), container, false);

        setupSearch();

        // Loading is asynchronous, so the view is returned before any rows are bound.
        loadClaims();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

        // The host receives this fragment's name through onError2 on pause and through onSuccess
        // on resume.
        host.onError2("ViewClaimsFragment");
    }

    @Override
    public void onResume() {
        super.onResume();

        host.onSuccess("ViewClaimsFragment");

        Analytics.trackScreen("Warranty Claim List");
    }

    private void setupSearch() {
        searchField = rootView.findViewById(R.id.products_search_view);
        searchField.setHint(getActivity().getResources().getString(R.string.LOCAL_WORKSHEET_SEARCH_HINT));
        searchField.setTypeface(typeface);

        // textChanges emits the current text as soon as it is subscribed; skip(1) drops that
        // value, so only user edits filter the adapter.
        com.jakewharton.rxbinding.widget.RxTextView.textChanges(searchField)
                .skip(1)
                .subscribe(new rx.functions.Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence charSequence) {
                        adapter.getFilter().filter(charSequence);
                    }
                });

        searchIcon = rootView.findViewById(R.id.search_ib);
        searchIcon.setImageResource(R.drawable.icon_search);
        searchIcon.setColorFilter(AppUtils.getColorCompat(getActivity(), R.color.RED));
    }

    private void loadClaims() {
        // Local claims are read off the main thread. All view work is then posted back through
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays empty when local results are off, so only remote items can fill the list.
                List<ClaimsItem> claims = new ArrayList<>();
                if (localResults) {
                    claims = buildClaimsItems(claimsViewModel.getLocalClaims());
                }

                // Copied to a final local so the inner Runnable can capture it.
                final List<ClaimsItem> claimItems = claims;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A new adapter is built on every load, so rows and filtering from the
                        // previous load are discarded.
                        adapter = new ClaimsAdapter(getActivity(), claimItems, itemListener);
                        claimsList = rootView.findViewById(R.id.claims_list);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(UAirship.getApplicationContext());
                        claimsList.setLayoutManager(layoutManager);
                        claimsList.setItemAnimator(new DefaultItemAnimator());
                        claimsList.setAdapter(adapter);

                        if (remoteResults) {
                            // Remote results arrive after binding and are appended to the adapter,
                            // behind any local rows.
                            claimsSubscription = claimsViewModel.remoteClaims.subscribe(new rx.functions.Action1<Object>() {
                                @Override
                                public void call(Object o) {
                                    // The emitted value must be ClaimsModelData; any other type
                                    // fails this cast.
                                    ClaimsModelData data = (ClaimsModelData) o;
                                    List<ClaimsItem> baseClaims = buildClaimsItems(data.claimModelList);
                                    adapter.addItems(baseClaims);
                                }
                            });
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Maps each Claim to a display row in the same order. A null or empty list yields an empty
     * list. A null Claim still yields a row, with a null status and empty strings for the other
     * fields.
     */
    private List<ClaimsItem> buildClaimsItems(List<Claim> claims) {
        List<ClaimsItem> claimsItems = new ArrayList<>();

        if (claims != null && claims.size() > 0) {
            for (Claim claim : claims) {
                // Stays null when the status is missing or empty, rather than becoming an empty
                // string.
                String statusArg = null;
                if (claim != null &&
                    claim.claimDetails != null &&
                    claim.claimDetails.status != null &&
                    !claim.claimDetails.status.isEmpty()) {
                    statusArg = claim.claimDetails.status;
                }

                // Company name first, then last name, then the unit's serial number
                String customerArg;
                if (claim != null &&
                    claim.customerDetails != null &&
                    claim.customerDetails.companyName != null &&
                    !claim.customerDetails.companyName.isEmpty()) {
                    customerArg = claim.customerDetails.companyName;
                } else if (claim != null &&
                    claim.customerDetails != null &&
                    claim.customerDetails.lastName != null &&
                    !claim.customerDetails.lastName.isEmpty()) {
                    customerArg = claim.customerDetails.lastName;
                } else {
                    if (claim != null) {
                        // Example: with companyName null, lastName empty and serialNumber A100,
                        // the customer column shows A100. If the serial number is also null, it
                        // shows an empty string.
                        customerArg = claim.unitDetails.serialNumber != null ? claim.unitDetails.serialNumber : "";
                    } else {
                        customerArg = "";
                    }
                }

                String claimNumberArg;
                if (claim != null &&
                    claim.claimDetails != null &&
                    claim.claimDetails.claimNum != null) {
                    // An empty claim number is kept as it is; only null becomes an empty string.
                    claimNumberArg = claim.claimDetails.claimNum;
                } else {
                    claimNumberArg = "";
                }

                String siteAddressArg;
                if (claim != null &&
                    claim.customerDetails != null &&
                    claim.customerDetails.address != null &&
                    claim.customerDetails.address.address1 != null) {
                    siteAddressArg = claim.customerDetails.address.address1;
                } else {
                    siteAddressArg = "";
                }

                String repairDateArg = "";
                // The date is formatted only while an activity is attached, because the formatter
                // takes it as context. Otherwise the row gets an empty date.
                if (claim != null && claim.serviceDetails != null && claim.serviceDetails.serviceCompleteDate != null && getActivity() != null) {
                    repairDateArg = AppUtils.formatIsoDate(getActivity(), claim.serviceDetails.serviceCompleteDate);
                }

                ClaimsItem item = new ClaimsItem(statusArg, customerArg, claimNumberArg, siteAddressArg, repairDateArg);
                // Keeps the source Claim on the row so that selecting the row hands the Claim on.
                item.claim = claim;
                claimsItems.add(item);
            }
        }

        return claimsItems;
    }

    @Override
    public void onClaimSelected(ClaimsItem item) {
        // Records the details screen view, then forwards the row to itemSubject subscribers.
        Analytics.trackScreen("Warranty Claim Details Existing");
        itemSubject.onNext(item);
    }
}
