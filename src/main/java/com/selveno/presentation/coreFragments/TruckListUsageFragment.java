/*
 * Shows the pending jobs of one stock item in a RecyclerView and offers three buttons that open
 * the scan, scan-truck-job and request screens. onCreate reads the item and both flags from the
 * arguments. onCreateView then builds the list, finds the buttons and attaches the click handlers,
 * in that order, because the handlers use the button fields. Each onResume checks connectivity and
 * fetches the pending jobs for stockListItem.id. A result either binds a PendingJobAdapter or
 * shows the empty-state image. Failure or no connection shows error text and a retry button, which
 * shows the loading indicator and repeats the fetch. onPause clears the subscriptions so that a
 * late response is not delivered to a paused fragment.
 */
package com.selveno.presentation.coreFragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.utils.RobotoFonts;
import com.es.CEdev.utils.ViewStates;
import com.es.CEdev.utils.analytics.Analytics;
import com.urbanairship.UAirship;
import com.selveno.domain.models.stock.scanAndStockTruck.PendingJobItem;
import com.selveno.domain.models.stock.scanAndStockTruck.PendingJobsListResult;
import com.selveno.domain.models.stock.stockCardList.StockListItem;
import com.selveno.presentation.activity.ScanAndStockFragmentActivity;
import com.selveno.presentation.activity.TruckListRequestActivity;
import com.selveno.presentation.adapters.PendingJobAdapter;

import app.config2.AppConfig;
import app.api.response.StockRepository;
import com.es.CEdev.R;
import app.res.ids.ResourceIds;
import app.controller.LoadingIndicator;
import app.push.Logger;
import app.common.core.network.ConnectivityRepository;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

public class TruckListUsageFragment extends BaseFragment {
    public static final String TAG = TruckListUsageFragment.class.toString();

    private Context context;
    private Typeface typeface;
    private io.reactivex.rxjava3.disposables.CompositeDisposable disposables;
    private StockRepository stockApi;
    private StockListItem stockListItem;
    private View rootView;
    private RecyclerView jobsRecyclerView;
    private PendingJobAdapter jobsAdapter;
    private Button scanButton;
    private Button scanTruckJobButton;
    private Button requestButton;
    private List<PendingJobItem> pendingJobs;
    private boolean autoApprove;
    private boolean enterPoNumber;

    /**
     * The parameter order here is (item, autoApprove, enterPoNumber), unlike
     * TruckListFragment.newInstance; the bundle keys, not the positions, decide what onCreate
     * reads.
     */
    public static TruckListUsageFragment newInstance(
            StockListItem stockListItem,
            boolean autoApprove,
            boolean enterPoNumber) {
        TruckListUsageFragment f = new TruckListUsageFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("StockListItemKey", stockListItem);
        bundle.putBoolean("stockListAutoApprove", autoApprove);
        bundle.putBoolean("stockListEnterPoNumber", enterPoNumber);
        f.setArguments(bundle);

        return f;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds.truckListUsageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        typeface = RobotoFonts.loadRobotoRegular(context);
        stockApi = org.koin.java.KoinJavaComponent.get(StockRepository.class);

        // Receive stock item
        if (getArguments() != null) {
            stockListItem = getArguments().getParcelable("StockListItemKey");
            autoApprove = getArguments().getBoolean("stockListAutoApprove");
            enterPoNumber = getArguments().getBoolean("stockListEnterPoNumber");
        }

        disposables = new io.reactivex.rxjava3.disposables.CompositeDisposable();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        setupRecyclerView();
        setupButtons();
        setupClickListeners();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // clear() disposes an in-flight jobs request while leaving the composite reusable for the
        // next onResume.
        disposables.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads stockListItem.id on every resume, so it relies on the arguments having been
        // present in onCreate.
        loadPendingJobs(stockListItem.id);
        Analytics.trackScreen("Stock Truck Usage");
    }

    private void loadPendingJobs(Integer stockListItemId) {
        // When offline, no request is made. The loader is still hidden because a retry tap may
        // have shown it, and the error view appears at once.
        if (new ConnectivityRepository().isConnected(getActivity())) {
            disposables.add(stockApi.getPendingJobs(stockListItemId)
                    .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(pendingJobsLoadedConsumer, pendingJobsErrorConsumer));
        } else {
            hideLoader();
            showError(getActivity().getResources().getString(R.string.errorMessage));
        }
    }

    private Consumer<PendingJobsListResult> pendingJobsLoadedConsumer = new Consumer<PendingJobsListResult>() {
        @Override
        public void accept(PendingJobsListResult pendingJobsListResult) {
            // Each outcome path hides the loader (success, error, offline), which balances the
            // show() call in the retry handler.
            hideLoader();
            pendingJobs = pendingJobsListResult.data.pendingJobs;

            // This runs before the size check, so both the non-empty and empty branches start from
            // the list view state.
            ViewStates.showListWithView(rootView, jobsRecyclerView, R.id.emptyStateView);

            //Handle truck has pending jobs or not
            if (pendingJobs.size() > 0) {
                // A new adapter is built on every successful load. It receives the item's type,
                // name and supplierBranchInfo so that each row can use them.
                jobsAdapter = new PendingJobAdapter(
                        getActivity(),
                        pendingJobs,
                        stockListItem.type,
                        stockListItem.name,
                        stockListItem.supplierBranchInfo);
                jobsRecyclerView.setAdapter(jobsAdapter);
            } else {
                ViewStates.showImage(context, rootView, jobsRecyclerView, AppConfig.emptyJobHelperImage);
            }
        }
    };

    private Consumer<Throwable> pendingJobsErrorConsumer = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable error) {
            hideLoader();
            // The throwable's message is logged through the Koin-provided Logger before the
            // generic error text is shown.
            org.koin.java.KoinJavaComponent.get(Logger.class).logCaught(TAG, 'd', error.getMessage(), true);
            showError(getActivity().getResources().getString(R.string.errorMessage));
        }
    };

    // Set up buttons
    private void setupButtons() {
        scanButton = rootView.findViewById(R.id.scanButton);
        scanButton.setTypeface(typeface);
        scanTruckJobButton = rootView.findViewById(R.id.scanTruckJobButton);
        scanTruckJobButton.setTypeface(typeface);
        requestButton = rootView.findViewById(R.id.requestButton);
        requestButton.setTypeface(typeface);

        // Set request button text based on whether or not item has conduit
        if (stockListItem != null) {
            String manualAddText = stockListItem.hasConduit()
                    ? context.getResources().getString(R.string.requestButtonConduit)
                    : context.getResources().getString(R.string.requestButtonDefault);
            requestButton.setText(manualAddText);
        }
    }

    // Setup recycler view
    private void setupRecyclerView() {
        jobsRecyclerView = rootView.findViewById(R.id.jobsRecyclerView);
        // The layout manager is built from the UAirship application context rather than the
        // activity. The divider below takes its orientation from this manager.
        LinearLayoutManager layoutManager = new LinearLayoutManager(UAirship.getApplicationContext());
        jobsRecyclerView.setLayoutManager(layoutManager);
        jobsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                jobsRecyclerView.getContext(),
                layoutManager.getOrientation()
        );
        jobsRecyclerView.addItemDecoration(dividerItemDecoration);
    }

    private void setupClickListeners() {
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ScanAndStockFragmentActivity.class);
                // The "currentFragment" extra tells ScanAndStockFragmentActivity which screen to
                // open; the scan-truck-job button sends the same extras with a different value
                // here.
                intent.putExtra("currentFragment", "scanAndStock");
                intent.putExtra("stockListIdKey", stockListItem.id);
                intent.putExtra("stockListNameKey", stockListItem.name);
                intent.putExtra("stockListTypeKey", stockListItem.type);
                intent.putExtra("stockListAutoApprove", autoApprove);

                // Assign stock item supplier branch info to bundle
                Bundle commonBundleForAllScanAndStockItems = new Bundle();
                // supplierBranchInfo goes inside a nested Bundle under
                // "commonBundleForAllScanAndStockItems", not as a top-level extra.
                commonBundleForAllScanAndStockItems.putParcelableArrayList("stockConduitSupplierBranchInfo", stockListItem.supplierBranchInfo);

                intent.putExtra("commonBundleForAllScanAndStockItems", commonBundleForAllScanAndStockItems);
                context.startActivity(intent);
            }
        });

        scanTruckJobButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ScanAndStockFragmentActivity.class);
                // With NO_HISTORY, this activity is not kept in the back stack once the user
                // leaves it, unlike the plain scan launch above.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.putExtra("currentFragment", "scanTruckJobInformation");
                intent.putExtra("stockListIdKey", stockListItem.id);
                intent.putExtra("stockListNameKey", stockListItem.name);
                intent.putExtra("stockListTypeKey", stockListItem.type);
                intent.putExtra("stockListAutoApprove", autoApprove);

                // Assign stock item supplier branch info to bundle
                Bundle commonBundleForAllScanAndStockItems = new Bundle();
                commonBundleForAllScanAndStockItems.putParcelableArrayList("stockConduitSupplierBranchInfo", stockListItem.supplierBranchInfo);

                intent.putExtra("commonBundleForAllScanAndStockItems", commonBundleForAllScanAndStockItems);
                context.startActivity(intent);
            }
        });

        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Intent to request activity
                Intent intent = new Intent(context, TruckListRequestActivity.class);
                // NEW_TASK is set, and the whole parcelable item goes in the nested bundle. This
                // is also the only launch that passes enterPoNumber.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundleExtra = new Bundle();
                bundleExtra.putParcelable("StockListItemKey", stockListItem);
                intent.putExtra("commonBundleForAllScanAndStockItems", bundleExtra);
                intent.putExtra("stockListEnterPoNumber", enterPoNumber);
                intent.putExtra("stockListAutoApprove", autoApprove);
                context.startActivity(intent);
            }
        });
    }

    // Show error text and retry button
    private void showError(String errorMessage) {
        // Hides both the list and the empty-state view so that only the error text and retry
        // button stay visible.
        jobsRecyclerView.setVisibility(View.GONE);
        rootView.findViewById(R.id.emptyStateView).setVisibility(View.GONE);

        final TextView textError = rootView.findViewById(R.id.errorText);
        textError.setTypeface(typeface);
        textError.setText(errorMessage);
        textError.setVisibility(View.VISIBLE);

        Button retryButton = rootView.findViewById(R.id.retryButton);
        retryButton.setVisibility(View.VISIBLE);
        retryButton.setTypeface(typeface);
        retryButton.setText(getActivity().getResources().getString(R.string.retry));
        // Attached again on every error; setOnClickListener replaces the earlier handler, so a tap
        // still triggers only one reload.
        setRetryListener(retryButton);
    }

    private void hideLoader() {
        org.koin.java.KoinJavaComponent.get(LoadingIndicator.class).hide();
    }

    public void setRetryListener(Button retry) {
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the indicator before reloading. loadPendingJobs hides it again on success,
                // on error, or right away when offline.
                org.koin.java.KoinJavaComponent.get(LoadingIndicator.class).show(getActivity());
                loadPendingJobs(stockListItem.id);
            }
        });
    }
}
