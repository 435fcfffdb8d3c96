/*
 * Loads one pending job by id from InventoryStockManager, lists its items sorted in a
 * ScanListAdapter, and lets the user save one item, submit the whole list or open ScannerActivity.
 * Each request subscribes callbacks to the manager's subjects, shows the LoadingIndicator and
 * calls the manager; the callback then unsubscribes its group and hides the indicator. The load,
 * full-submit and single-item groups are kept apart from the longer-lived subscriptions that
 * unsubscribeAll ends in onDestroy. The callbacks share pendingJob, scanItems and jobId. Returning
 * from the scanner, the retry button and a flagged resume each reload the job through
 * loadPendingJob.
 */
package com.selveno.presentation.coreFragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.utils.ActivityNavigator;
import com.es.CEdev.utils.RobotoFonts;
import com.es.CEdev.utils.ScanRequestBuilder;
import com.es.CEdev.utils.StringCallback;
import com.es.CEdev.utils.ViewStates;
import com.urbanairship.UAirship;
import com.selveno.domain.models.stock.inventoryListItem.ScanListItem;
import com.selveno.domain.models.stock.scanAndStockTruck.CombineListsFromJobsResults;
import com.selveno.domain.models.stock.scanAndStockTruck.JobStockList;
import com.selveno.domain.models.stock.scanAndStockTruck.PendingJob;
import com.selveno.domain.models.stock.scanAndStockTruck.PendingJobResult;
import com.selveno.domain.models.stock.stockCardList.SupplierForConduit;
import com.selveno.presentation.activity.ScannerActivity;
import com.selveno.presentation.adapters.ScanListAdapter;

import com.es.CEdev.R;
import app.res.ids.ResourceIds;
import app.controller.LoadingIndicator;
import app.controller.InventoryStockManager;
import app.push.Logger;
import app.model.enums.ScanMode;
import app.callback.MessageCallback;
import app.api.StockCodeFormatter;

import org.koin.java.KoinJavaComponent;

import rx.Subscription;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TruckUsageListForPendingJobFragment extends BaseFragment {
    public static final String TAG = TruckUsageListForPendingJobFragment.class.getSimpleName();

    private Subscription pendingJobSubscription;
    private Subscription pendingJobErrorSubscription;
    private Subscription usageErrorSubscription;
    private Subscription submitSubscription;
    private Subscription submitCompleteSubscription;
    private Subscription scanStateSubscription;
    private Subscription itemUpdateSubscription;
    private Subscription itemSelectSubscription;
    private Subscription stockSubscription;
    private Subscription stockItemSubscription;
    private Subscription supplierSubscription;

    private RecyclerView recyclerView;
    private Button submitButton;
    private Typeface typeface;
    private View rootView;
    private MenuItem menuItem;
    private InventoryStockManager viewModel;
    private ScanListAdapter adapter;

    public MessageCallback listener;
    public PendingJob pendingJob;
    public List<ScanListItem> scanItems;
    public rx.subjects.PublishSubject<Boolean> scanSubject;
    public StringCallback messageHandler;
    /**
     * Set from submitScanItemBooleanSubject; when true, the next onResume reloads the job.
     */
    public boolean needsReload = false;
    /**
     * Set from the adapter's scanProgressSignal; while true, a scan request is deferred rather
     * than started at once.
     */
    public boolean scannerReady = false;

    /**
     * Starts as the id from the arguments (0 if none was given) and is replaced by the jobId of
     * each scan result, so later reloads fetch that job.
     */
    private int jobId;
    private String stockListType;
    private ArrayList<SupplierForConduit> suppliers;
    /**
     * Set when a scan is requested while scannerReady is true; the next single-item save callback
     * then opens the scanner. It stays set until onResume clears it.
     */
    private boolean pendingScanLaunch = false;


    /**
     * Receives scan results from scanResultSubject, subscribed in onResume; null emissions are
     * ignored.
     */
    private Action1<Object> onItemUpdated = new Action1<Object>() {
        @Override
        public void call(Object object) {
            if (object != null) {
                ScanListItem scanListItem = (ScanListItem) object;
                jobId = scanListItem.jobId;
                applyScannedItem(scanListItem);
            }
        }
    };

    /**
     * A network failure on load shows the unavailable message with a Home button (mode 1) rather
     * than Retry; nothing is shown if the fragment has no activity.
     */
    private Action1<Object> onUsageError = new Action1<Object>() {
        @Override
        public void call(Object object) {
            unsubscribeUsageSubscriptions();
            final String e = (String) object;
            if (getActivity() != null) {
                KoinJavaComponent.get(Logger.class).logCaught(TAG, 'd', e,true);
                showMessage(getActivity().getResources().getString(R.string.pendingJobUnavailableMessage), 1);
            }
        }
    };

    private Action1<Object> onPendingJobLoaded = new Action1<Object>() {
        @Override
        public void call(Object object) {
            // Unsubscribing first means the next emission on these subjects is handled only by the
            // subscriptions of a new loadPendingJob call.
            unsubscribeUsageSubscriptions();
            if (object != null) {
                ViewStates.showListWithView(rootView, recyclerView, R.id.submitButton);
                final PendingJobResult result = (PendingJobResult) object;
                pendingJob = result.data;

                publishJobTitle();
                // Republishes the loaded job on pendingJobSubject for other subscribers of the
                // manager.
                viewModel.pendingJobSubject.onNext(pendingJob);
                // Each load builds a new adapter over the sorted items; the adapter and the submit
                // request share these item objects, so edits made by applyScannedItem and
                // createScanCallback reach what is submitted.
                scanItems = StockCodeFormatter.sortScanItemsByNumber(pendingJob.items);
                adapter = new ScanListAdapter(getActivity(), pendingJob, scanItems, stockListType, suppliers);
                adapter.scanRequestSignal.subscribe(onScanRequested);

                recyclerView.setAdapter(adapter);
                itemSelectSubscription = adapter.itemClickSignal.subscribe(onItemSelected);
                // A typed number comes as the item's index and is saved as a selected line is.
                adapter.pickedSignal.subscribe(index -> onItemSelected.call(scanItems.get((Integer) index)));
                supplierSubscription = adapter.scanProgressSignal.subscribe(onScannerReady);
            } else {
                // A null result means there is no pending job: a message replaces the list and no
                // new adapter is built.
                ViewStates.showTypedMessage(rootView, recyclerView, typeface, getActivity().getResources().getString(R.string.noPendingJobMessage));
            }
        }
    };

    private Action1<Boolean> onScannerReady = new Action1<Boolean>() {
        @Override
        public void call(Boolean ready) {
            scannerReady = ready;
        }
    };

    /**
     * Saves one item on its own through a one-element request built from pendingJob. The submit
     * button stays disabled until onSubmitSuccess or the scan callback enables it again, so the
     * whole list can't be sent on the same subjects meanwhile.
     */
    private Action1<Object> onItemSelected = new Action1<Object>() {
        @Override
        public void call(Object object) {
            if (object != null) {
                KoinJavaComponent.get(LoadingIndicator.class).show(getActivity());
                ScanListItem listItem = (ScanListItem) object;
                List<ScanListItem> singleScanItem = new ArrayList<>(Arrays.asList(listItem));
                JobStockList request = ScanRequestBuilder.buildPendingJobRequest(pendingJob, singleScanItem);
                // The full submit uses these same subjects; here createJobSubject only re-enables
                // the button, while createJobItemsSubject carries the saved item back to
                // createScanCallback.
                stockSubscription = viewModel.createJobSubject.subscribe(onSubmitSuccess);
                stockItemSubscription = viewModel.createJobItemsSubject.subscribe(createScanCallback(listItem));
                viewModel.createInventoryJobItems(request.jobId, request);
                submitButton.setEnabled(false);
            }
        }
    };

    private Action1<Object> onSubmitSuccess = new Action1<Object>() {
        @Override
        public void call(Object object) {
            unsubscribeStockSubscriptions();
            submitButton.setEnabled(true);
        }
    };

    /**
     * A load error shows a message with a Retry button (mode 0), whose click calls loadPendingJob
     * again with the current jobId.
     */
    private Action1<Object> onPendingJobError = new Action1<Object>() {

        @Override
        public void call(Object object) {
            unsubscribeUsageSubscriptions();
            final String e = (String) object;
            if (getActivity() != null) {
                KoinJavaComponent.get(Logger.class).logCaught(TAG, 'd', e,true);
                showMessage(getActivity().getResources().getString(R.string.pendingJobRetryMessage), 0);
            }
        }
    };

    /**
     * The full submit ends when createJobItemsSubject emits; the screen is left, so the submit
     * button is not enabled again.
     */
    private Action1<Object> onSubmitCompleted = new Action1<Object>() {
        @Override
        public void call(Object object) {
            unsubscribeSubmitSubscriptions();
            getActivity().onBackPressed();
        }
    };

    /**
     * rootView takes focus first; the scanner opens now unless scannerReady is true, in which case
     * the launch waits for createScanCallback.
     */
    private Action1<Object> onScanRequested = new Action1<Object>() {
        @Override
        public void call(Object object) {
            rootView.requestFocus();
            if (!scannerReady)
                startScanner();
            else
                pendingScanLaunch = true;
        }
    };

    /**
     * Subscribed to createJobSubject during a full submit; it shows a short toast and then also
     * leaves the screen.
     */
    private Action1<Object> onSubmitError = new Action1<Object>() {
        @Override
        public void call(Object object) {
            unsubscribeSubmitSubscriptions();
            Toast.makeText(getActivity(), getString(R.string.submitToastMessage), Toast.LENGTH_SHORT).show();
            getActivity().onBackPressed();
        }
    };

    /**
     * The adapter must already exist when this fires, since its editable flag is set directly.
     */
    private Action1<Boolean> onScanStateChanged = new Action1<Boolean>() {
        @Override
        public void call(Boolean stateReady) {
            needsReload = stateReady;
            adapter.editable = stateReady;
        }
    };

    /**
     * The item starts hidden; a click scrolls the list to its second position and puts scan focus
     * in the adapter.
     */
    public void setupMenuItem(MenuItem item) {
        menuItem = item;
        item.setVisible(false);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                recyclerView.getLayoutManager().scrollToPosition(1);
                adapter.setScanFocus(true);
                return true;
            }
        });
    }

    /**
     * Sends the job name to messageHandler, which the host must set before a named job arrives; a
     * null name sends nothing.
     */
    private void publishJobTitle() {
        String jobTitle = pendingJob.jobName;
        if (jobTitle != null) {
            messageHandler.onStringResult(jobTitle);
        }
    }

    /**
     * errorMode 0 gives a Retry button and any other value a Home button; the list and the submit
     * button are hidden so only the message and button remain.
     */
    private void showMessage(String message, final int errorMode) {

        recyclerView.setVisibility(View.GONE);
        rootView.findViewById(R.id.submitButton).setVisibility(View.GONE);

        TextView errorMessage = rootView.findViewById(R.id.errorMessage);
        errorMessage.setTypeface(typeface);
        errorMessage.setText(message);
        errorMessage.setVisibility(View.VISIBLE);
        //Show error button
        Button errorButton = rootView.findViewById(R.id.errorButton);
        errorButton.setVisibility(View.VISIBLE);
        errorButton.setTypeface(typeface);
        errorButton.setText(getActivity().getResources().getString(errorMode == 0 ? R.string.retryButton : R.string.homeButton));
        setupErrorButton(errorMode, errorButton);
    }

    /**
     * The three subscriptions exist only after loadPendingJob; this runs from its three callbacks
     * and from loadPendingJob itself, before it replaces an earlier load's subscriptions.
     */
    private void unsubscribeUsageSubscriptions() {
        KoinJavaComponent.get(LoadingIndicator.class).hide();
        usageErrorSubscription.unsubscribe();
        pendingJobSubscription.unsubscribe();
        pendingJobErrorSubscription.unsubscribe();
    }

    /**
     * Both fields are set together in the submit click, the only path to the callbacks that call
     * this.
     */
    private void unsubscribeSubmitSubscriptions() {
        KoinJavaComponent.get(LoadingIndicator.class).hide();
        submitSubscription.unsubscribe();
        submitCompleteSubscription.unsubscribe();
    }

    /**
     * Called only from onSubmitSuccess and the scan callback, which exist only after
     * onItemSelected has set both fields; it also hides the indicator shown there.
     */
    private void unsubscribeStockSubscriptions() {
        KoinJavaComponent.get(LoadingIndicator.class).hide();
        stockItemSubscription.unsubscribe();
        stockSubscription.unsubscribe();
    }

    /**
     * The null checks cover a fragment destroyed before a job loaded or before onResume ran; the
     * load, submit and single-item groups are not ended here.
     */
    private void unsubscribeAll() {
        if (itemSelectSubscription != null) {
            itemSelectSubscription.unsubscribe();
        }
        if (scanStateSubscription != null) {
            scanStateSubscription.unsubscribe();
        }
        if (itemUpdateSubscription != null) {
            itemUpdateSubscription.unsubscribe();
        }
        if (supplierSubscription != null) {
            supplierSubscription.unsubscribe();
        }
    }

    /**
     * Finds the entry whose listItemId equals the result's parentListItemId and copies the job ids
     * and quantity onto it. Only the first match changes, and no match changes nothing. A null qty
     * falls back to the result's jobOrderQty, so with qty null and jobOrderQty 3 the entry gets 3.
     */
    private void applyScannedItem(ScanListItem scannedItem) {
        // Search covers every entry, starting at the first
        for (int idx = 0; idx < scanItems.size(); idx++) {
            ScanListItem item = scanItems.get(idx);
            if (item.listItemId == scannedItem.parentListItemId) {
                // A jobId of 0 on the job takes the first job id reported back.
                if (pendingJob.jobId == 0) {
                    pendingJob.jobId = scannedItem.jobId;
                }
                item.jobId = scannedItem.jobId;
                item.jobItemId = scannedItem.jobItemId;
                item.jobOrderQty = scannedItem.qty == null ? scannedItem.jobOrderQty : scannedItem.qty;
                break;
            }
        }
    }

    private void initViews() {
        recyclerView = rootView.findViewById(R.id.pendingJobRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(UAirship.getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        submitButton = rootView.findViewById(R.id.submitButton);
        submitButton.setTypeface(typeface);
        initSubmitButton();
    }

    private void initSubmitButton() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled at once so a second click can't start another submit; both outcomes
                // leave the screen, so nothing enables it again.
                submitButton.setEnabled(false);
                // createJobSubject leads to onSubmitError and createJobItemsSubject to
                // onSubmitCompleted; both are subscribed before the request is sent.
                submitSubscription = viewModel.createJobSubject.subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(onSubmitError);
                submitCompleteSubscription = viewModel.createJobItemsSubject.subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(onSubmitCompleted);
                KoinJavaComponent.get(LoadingIndicator.class).show(getActivity());
                // Sends every item in scanItems, with any ids filled in by earlier single saves
                // and scan results.
                JobStockList request = ScanRequestBuilder.buildPendingJobRequest(pendingJob, scanItems);
                viewModel.createInventoryJobItems(request.jobId, request);
            }
        });
    }

    /**
     * Each single save gets its own callback holding the saved item, so the ids returned are
     * written onto that exact list entry.
     */
    private Action1<Object> createScanCallback(final ScanListItem scanItem) {
        return new Action1<Object>() {
            @Override
            public void call(Object object) {
                unsubscribeStockSubscriptions();
                if (object != null) {
                    CombineListsFromJobsResults result = (CombineListsFromJobsResults) object;
                    // Only the first item of the response is read, so the response must hold at
                    // least one.
                    ScanListItem item = result.data.items.get(0);
                    if (pendingJob.jobId == 0) {
                        pendingJob.jobId = item.jobId;
                    }
                    scanItem.jobId = item.jobId;
                    scanItem.jobItemId = item.jobItemId;
                    scanItem.parentListItemId = item.parentListItemId;
                }
                submitButton.setEnabled(true);
                // A scan asked for while the save was running opens the scanner now.
                if (pendingScanLaunch) {
                    startScanner();
                }
            }
        };
    }

    private void startScanner() {
        Intent intent = new Intent(getActivity(), ScannerActivity.class);
        intent.putExtra("scanerModekey", ScanMode.SCAN_AND_STOCK);
        intent.putExtra("stockListTypeKey", stockListType);
        intent.putExtra("stockConduitSupplierBranchInfo", suppliers);
        Bundle args = new Bundle();
        args.putParcelable("stockListPendingJobKey", pendingJob);
        intent.putExtra("commonBundleForAllScanAndStockItems", args);
        // Request code 2 is the one onActivityResult matches; the job travels inside a nested
        // Bundle under its own key.
        startActivityForResult(intent, 2);
    }

    /**
     * jobId, type and suppliers travel only in the arguments Bundle, which onCreate reads back.
     */
    public static TruckUsageListForPendingJobFragment newInstance(int jobId, String type, ArrayList<SupplierForConduit> suppliers) {
        TruckUsageListForPendingJobFragment fragment = new TruckUsageListForPendingJobFragment();
        Bundle args = new Bundle();
        args.putInt("stockListJobIdKey", jobId);
        args.putString("stockListTypeKey", type);
        args.putParcelableArrayList("stockConduitSupplierBranchInfo", suppliers);
        fragment.setArguments(args);
        return fragment;
    }

    private void loadPendingJob(final int pendingJobId) {
        // An earlier load's three subscriptions are ended first, which also hides its indicator;
        // the null check skips this on the first load.
        if (pendingJobSubscription != null) {
            unsubscribeUsageSubscriptions();
        }
        pendingJobErrorSubscription = viewModel.pendingJobsErrorSubject.subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(onPendingJobError);
        pendingJobSubscription = viewModel.pendingJobsSubject.subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(onPendingJobLoaded);
        usageErrorSubscription = viewModel.pendingJobsNetworkErrorSubject.subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(onUsageError);
        KoinJavaComponent.get(LoadingIndicator.class).show(getActivity());
        viewModel.requestPendingJobs(pendingJobId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The job is reloaded for any result code, a cancelled scan included, using the jobId last
        // set by a scan result.
        if (requestCode == 2) {
            loadPendingJob(this.jobId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = KoinJavaComponent.get(InventoryStockManager.class);
        listener = (MessageCallback) getActivity();
        typeface = RobotoFonts.loadRobotoRegular(getActivity());
        scanSubject = rx.subjects.PublishSubject.create();
        // Arguments are read without a null check, so the fragment must come from newInstance.
        // Without the job id key, jobId stays 0 and loadPendingJob(0) is still called.
        Bundle args = getArguments();
        if (args.get("stockListJobIdKey") != null) {
            jobId = args.getInt("stockListJobIdKey");
            stockListType = args.getString("stockListTypeKey");
            suppliers = args.getParcelableArrayList("stockConduitSupplierBranchInfo");
        }
        // The load starts before onCreateView, and its callbacks use rootView and recyclerView, so
        // the view has to exist by the time a result is delivered.
        loadPendingJob(jobId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews();
        return rootView;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds.fragmentTruckUsageListForPendingJob;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unsubscribeAll();
    }

    @Override
    public void onPause() {
        super.onPause();
        listener.onError2(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        listener.onSuccess(TAG);
        // Cleared on every resume, the return from the scanner included, so a deferred launch
        // can't fire again later.
        pendingScanLaunch = false;
        if (needsReload) {
            loadPendingJob(jobId);
        }
        // These are created on every resume, replacing the previous ones, and removed by unsubscribeAll in onDestroy.
        if (scanStateSubscription != null) {
            scanStateSubscription.unsubscribe();
        }
        if (itemUpdateSubscription != null) {
            itemUpdateSubscription.unsubscribe();
        }
        scanStateSubscription = viewModel.submitScanItemBooleanSubject.subscribe(onScanStateChanged);
        itemUpdateSubscription = viewModel.scanResultSubject.subscribe(onItemUpdated);
    }

    /**
     * errorMode 0 reloads the job with the current jobId; any other mode opens the main screen,
     * which is skipped when the fragment has no activity.
     */
    public void setupErrorButton(final int errorMode, Button errorButton) {
        errorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (errorMode == 0)
                    loadPendingJob(jobId);
                else {
                    if (getActivity() != null)
                        ActivityNavigator.openMainScreen(getActivity());
                }
            }
        });
    }
}
