/*
 * Shows the items of one stock list in a RecyclerView and drives a single footer button:
 * truck-type lists scan rows into a job and send the whole job, other lists submit an order. Setup
 * reads the list id, name, type, job id and pending job from the host activity's intent extras.
 * Display starts by loading the pending job's items when a positive job id is present, or the
 * inventory list otherwise. Listeners are subscribed to the InventoryStockManager result subjects
 * around each request, and most release themselves when a result arrives. Adapter signals set the
 * canSubmit, hasPendingOrder and scanInProgress flags, which gate the button; actions taken while
 * a scan runs are queued and replayed when completion is signalled.
 */
package com.selveno.presentation.coreFragments.scanAndStock;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.utils.ActivityNavigator;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.RobotoFonts;
import com.es.CEdev.utils.ScanRequestBuilder;
import com.es.CEdev.utils.analytics.Analytics;
import com.urbanairship.UAirship;
import com.selveno.domain.models.stock.inventoryListItem.InventoryListItemResultData;
import com.selveno.domain.models.stock.inventoryListItem.ScanListItem;
import com.selveno.domain.models.stock.scanAndStockTruck.CombineListsFromJobsResults;
import com.selveno.domain.models.stock.scanAndStockTruck.PendingJob;
import com.selveno.domain.models.stock.scanAndStockTruck.PendingJobResult;
import com.selveno.domain.models.stock.scanAndStockTruck.JobStockList;
import com.selveno.domain.models.stock.stockCardList.StockListItem;
import com.selveno.presentation.activity.ScannerActivity;
import com.selveno.presentation.adapters.ScanListAdapter;

import app.R;
import app.controller.LoadingIndicator;
import app.controller.InventoryStockManager;
import app.common.core.network.ConnectivityRepository;
import app.push.Logger;
import app.api.StockCodeFormatter;
import app.callback.MessageCallback;
import app.model.enums.ScanMode;
import org.koin.java.KoinJavaComponent;
import rx.Subscription;
import rx.functions.Action1;

import java.util.Calendar;
import java.util.List;

public class ScanListFragment extends BaseFragment {

    /**
     * Holds the job id this list is attached to and replays the latest value to late subscribers.
     * A new id is pushed when an add result or a scan match reveals it.
     */
    public rx.subjects.BehaviorSubject<Integer> jobIdSubject;
    /**
     * Emits the picked ScanListItem when a row is clicked, or again when a deferred click is
     * replayed after an add completes.
     */
    public rx.subjects.PublishSubject<Object> itemPickedSignal;
    /**
     * Emits true once an adapter is installed and the footer is shown, and false whenever the
     * message panel replaces the list.
     */
    public rx.subjects.PublishSubject<Boolean> readySignal;
    /**
     * Emits stockListId when an order submit finds the data store holding at least one non-zero
     * item.
     */
    public rx.subjects.PublishSubject<Integer> jobSelectedSignal;
    /**
     * The host activity cast in onCreate; it is told the fragment's name on every resume and
     * pause.
     */
    public MessageCallback hostActivity;
    private View rootView;
    private InventoryStockManager dataStore;
    /**
     * Starts true; enableListener clears it while the adapter reports disabled input, and either
     * completion listener restores it.
     */
    private boolean canSubmit = true;
    private boolean hasPendingOrder;
    /**
     * Set when the button is pressed while submitting is not allowed, so the completion listeners
     * send the request later; onResume resets it.
     */
    private boolean submitQueued;
    /**
     * When true at onResume, the inventory list is loaded again; onPause and unsubscribeAll clear
     * it.
     */
    public boolean refreshPending;
    /**
     * For truck-type lists onCreateView only rebuilds the list while this is true; a finished job
     * or a matched scan result clears it.
     */
    public boolean needsReload = true;
    public boolean scanInProgress;
    /**
     * Deferred row click and deferred scanner launch, each replayed once by the add-result
     * listener and then cleared.
     */
    private boolean scanQueued;
    private boolean scrollFocusQueued;


    /**
     * Mirrors the data store's boolean scan-item flag. Because onPause clears it, it only triggers
     * a job reload in onResume if a true value arrives between the two.
     */
    private boolean isPaused;
    private Typeface typeface;

    /**
     * Handles for live subscriptions. The adapter and data-store ones are released by
     * unsubscribeAll or on resume, and request-scoped ones by the listener that receives the
     * result.
     */
    private Subscription inventorySubscription;
    private Subscription scanEventSubscription;
    private Subscription scanSubscription;
    private Subscription scanProgressSubscription;
    private Subscription pendingFlagSubscription;
    private Subscription countSubscription;
    private Subscription itemSubscription;
    private Subscription quantitySubscription;
    private Subscription reviewFlagSubscription;
    private Subscription submitSubscription;
    private Subscription createItemsSubscription;
    private Subscription addSubscription;
    private Subscription addJobSubscription;
    /**
     * Together with inventoryRequest and jobRequest these hold the three subscriptions made by
     * loadInventoryList, despite their names, and unsubscribeLoads releases all three.
     */
    private Subscription pendingJobRequest;
    Subscription cancelRequest;
    private Subscription jobRequest;
    private Subscription pendingFetchSubscription;
    private Subscription jobsSubscription;
    private Subscription stockSubscription;
    private Subscription inventoryRequest;
    Subscription submitRequest;
    /**
     * Fired with true after a single-row add finishes, successfully or not. onResume subscribes
     * jobCompletedListener to it once for the subject's lifetime.
     */
    private rx.subjects.BehaviorSubject<Boolean> clearSignal;

    private ScanListAdapter adapter;
    private Integer stockListId;
    private String stockListName;
    private String stockListType;
    public Integer stockListJobId;
    /**
     * The sorted rows shared with the adapter. selectedIndex indexes it, and the add listener and
     * matchItemToJob update its rows in place.
     */
    private List<ScanListItem> scanItems;
    private PendingJob pendingJob;

    private Integer selectedIndex;
    private Button actionButton;
    private RecyclerView itemList;
    private MenuItem optionsMenuItem;

    private Action1<Boolean> reviewFlagListener = new Action1<Boolean>() {
        @Override
        public void call(Boolean reviewing) {
            isPaused = reviewing;
        }
    };

    /**
     * Takes job ids from the data store. The distinct() applied at subscription means each id is
     * handled only the first time it appears.
     */
    private Action1<Integer> quantityListener = new Action1<Integer>() {
        @Override
        public void call(Integer jobId) {
            stockListJobId = jobId;
            adapter.jobId = jobId;
        }
    };

    /**
     * Receives a row index from the adapter and sends a one-row job request for that row. It then
     * listens on the create-job-items subjects, using a listener that captures the row so the
     * returned job ids can be copied onto it.
     */
    private Action1<Object> itemPickedListener = new Action1<Object>() {
        @Override
        public void call(Object selected) {
            if (selected != null) {
                selectedIndex = (Integer) selected;
                final ScanListItem scanItem = scanItems.get(selectedIndex);
                JobStockList request = ScanRequestBuilder.buildSingleScanRequest(scanItem, stockListJobId, stockListId, getActivity());
                KoinJavaComponent.get(LoadingIndicator.class).show(getActivity());
                dataStore.createInventoryJobItems(request.jobId, request);
                addSubscription = dataStore.createJobItemsSubject.subscribe(buildAddItemListener(scanItem));
                addJobSubscription = dataStore.createJobItemsErrorSubject.subscribe(addCompleteListener);
            }
        }
    };

    /**
     * Runs on each clearSignal value. It re-enables the button and ends the scan state. If a
     * truck-list submit was queued, it sends the full job built from all rows; its result reaches
     * the listeners the scan button subscribed when it queued the submit.
     */
    private Action1<Boolean> jobCompletedListener = new Action1<Boolean>() {
        @Override
        public void call(Boolean ready) {
            if (ready) {
                canSubmit = true;
                actionButton.setEnabled(true);
                needsReload = false;
                scanInProgress = false;

                if (submitQueued && StockListItem.isTruckListType(stockListType)) {
                    KoinJavaComponent.get(LoadingIndicator.class).show(getActivity());
                    JobStockList request = buildStockRequest();
                    dataStore.createInventoryJobItems(request.jobId, request);
                }
            }
        }
    };

    /**
     * A scan result arrives as a ScanListItem. The fragment adopts its job id, writes the job data
     * into the matching row and redraws every row.
     */
    private Action1<Object> pendingJobListener = new Action1<Object>() {
        @Override
        public void call(Object object) {
            if (object != null) {
                final ScanListItem item = (ScanListItem) object;
                stockListJobId = item.jobId;
                adapter.jobId = stockListJobId;
                needsReload = false;
                matchItemToJob(item);
                adapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Used for the add request's error subject. It drops both add subscriptions and hides the
     * loader. Firing clearSignal still re-enables the button and clears scanInProgress, even
     * though the add failed.
     */
    @NonNull
    private Action1<Object> addCompleteListener = new Action1<Object>() {
        @Override
        public void call(Object result) {
            addSubscription.unsubscribe();
            addJobSubscription.unsubscribe();

            KoinJavaComponent.get(LoadingIndicator.class).hide();
            clearSignal.onNext(true);
        }
    };

    /**
     * Handles the pending-job load. All three job subscriptions are dropped first, so a later
     * request cannot reach this listener again. A non-null PendingJobResult replaces the rows with
     * the job's items and builds and wires a fresh adapter; null shows the retry panel.
     */
    private Action1<Object> jobLoadedListener = new Action1<Object>() {
        @Override
        public void call(Object object) {
            unsubscribeJobs();
            if (object != null) {
                PendingJobResult result = (PendingJobResult) object;
                pendingJob = result.data;
                scanItems = filterItems(pendingJob.items);

                adapter = new ScanListAdapter(getActivity(),
                        scanItems, pendingJob, stockListName,
                        stockListType, stockListId, stockListJobId);
                // These four adapter signals are subscribed without keeping a handle. The five
                // below are stored, so unsubscribeAll can release them.
                adapter.itemClickSignal.subscribe(itemClickListener);
                adapter.lookupFailedSignal.subscribe(lookupFailedListener);
                adapter.scanRequestSignal.subscribe(scanItemListener);
                adapter.visibilitySignal.subscribe(visibilityListener);

                itemList.setAdapter(adapter);

                inventorySubscription = adapter.enableSignal.subscribe(enableListener);
                countSubscription = adapter.completeSignal.subscribe(completeListener);
                pendingFlagSubscription = adapter.pendingFlagSignal.subscribe(pendingFlagListener);
                scanProgressSubscription = adapter.scanProgressSignal.subscribe(scanProgressListener);
                itemSubscription = adapter.pickedSignal.subscribe(itemPickedListener);
                rootView.findViewById(R.id.cpv_footer_container).setVisibility(View.VISIBLE);

                readySignal.onNext(true);
            } else {
                showErrorMessage(getActivity().getResources().getString(R.string.msg_star_process_error), 0);
            }
        }
    };

    /**
     * Network failure of the job load: mode 1 gives a cancel button that opens the main screen.
     * Nothing is shown once the fragment is detached from its activity.
     */
    private Action1<Object> jobErrorListener = new Action1<Object>() {
        @Override
        public void call(Object object) {
            unsubscribeJobs();
            final String error = (String) object;
            if (getActivity() != null) {
                KoinJavaComponent.get(Logger.class).logCaught("ScanListFragment", 'd', error, true);
                showErrorMessage(getActivity().getResources().getString(R.string.msg_http_error), 1);
            }
        }
    };

    /**
     * Server-side failure of the job load: mode 0 gives a retry button, which reloads the
     * inventory list.
     */
    private Action1<Object> jobFetchErrorListener = new Action1<Object>() {
        @Override
        public void call(Object object) {
            unsubscribeJobs();
            final String error = (String) object;
            if (getActivity() != null) {
                KoinJavaComponent.get(Logger.class).logCaught("ScanListFragment", 'd', error, true);
                showErrorMessage(getActivity().getResources().getString(R.string.msg_star_process_error), 0);
            }
        }
    };

    /**
     * Success of a scan-button submit: both submit subscriptions are dropped and the screen is
     * left through a back press.
     */
    private Action1<Object> submitSuccessListener = new Action1<Object>() {
        @Override
        public void call(Object object) {
            submitSubscription.unsubscribe();
            createItemsSubscription.unsubscribe();
            getActivity().onBackPressed();
        }
    };

    /**
     * A failed scan-button submit also leaves the screen, after a short toast.
     */
    private Action1<Object> submitErrorListener = new Action1<Object>() {
        @Override
        public void call(Object object) {
            submitSubscription.unsubscribe();
            createItemsSubscription.unsubscribe();
            Toast.makeText(
                    getActivity(),
                    "There was a problem submitting your request",
                    Toast.LENGTH_SHORT).show();
            getActivity().onBackPressed();
        }
    };

    /**
     * For a truck list with a scan running, the click is only remembered in scanQueued. The
     * add-result listener later emits itemPickedSignal for the row it was handling.
     */
    private Action1 itemClickListener = new Action1() {
        @Override
        public void call(Object pickedItem) {
            rootView.requestFocus();
            if (StockListItem.isTruckListType(stockListType) && scanInProgress) {
                scanQueued = true;
            } else {
                final ScanListItem scanItem = (ScanListItem) pickedItem;
                itemPickedSignal.onNext(scanItem);
            }
        }
    };

    private Action1<Object> lookupFailedListener = new Action1<Object>() {
        @Override
        public void call(Object object) {
            showHint(getResources().getString(R.string.msg_lookup_error));
        }
    };

    /**
     * Server-side failure of the inventory load; mode 0 offers a retry.
     */
    private Action1<Object> inventoryErrorListener = new Action1<Object>() {
        @Override
        public void call(Object object) {
            unsubscribeLoads();
            final String error = (String) object;
            KoinJavaComponent.get(Logger.class).logCaught("ScanListFragment", 'd', error, true);
            showErrorMessage(getActivity().getResources().getString(R.string.msg_star_process_error), 0);
        }
    };

    /**
     * Network failure of the inventory load; mode 1 offers a way back to the main screen.
     */
    private Action1<Object> inventoryFailListener = new Action1<Object>() {
        @Override
        public void call(Object object) {
            unsubscribeLoads();
            showErrorMessage(getActivity().getResources().getString(R.string.msg_http_error), 1);
        }
    };

    private Action1<Boolean> scanProgressListener = new Action1<Boolean>() {
        @Override
        public void call(Boolean inProgress) {
            scanInProgress = inProgress;
        }
    };

    private Action1<Boolean> pendingFlagListener = new Action1<Boolean>() {
        @Override
        public void call(Boolean hasJob) {
            hasPendingOrder = hasJob;
        }
    };

    /**
     * The adapter reports that pending work has settled. If a submit was queued, the inventory
     * list request is sent now; its result goes to the submit listeners the submit button attached
     * when it queued.
     */
    private Action1<Boolean> completeListener = new Action1<Boolean>() {
        @Override
        public void call(Boolean ready) {
            if (ready) {
                canSubmit = true;
                actionButton.setEnabled(true);
                scanInProgress = false;

                if (submitQueued) {
                    KoinJavaComponent.get(LoadingIndicator.class).show(getActivity());
                    dataStore.requestInventoryListItem(stockListId);
                }
            }
        }
    };

    /**
     * The emitted value means "disable": true turns the button and canSubmit off, false turns them
     * on.
     */
    private Action1<Boolean> enableListener = new Action1<Boolean>() {
        @Override
        public void call(Boolean disable) {
            canSubmit = !disable;
            actionButton.setEnabled(!disable);
        }
    };

    /**
     * The emitted value is unboxed as a boolean, so the adapter must send a non-null Boolean.
     */
    private Action1<Object> visibilityListener = new Action1<Object>() {
        @Override
        public void call(Object show) {
            if ((boolean) show) {
                actionButton.setVisibility(View.VISIBLE);
            } else {
                actionButton.setVisibility(View.GONE);
            }
        }
    };

    /**
     * For a truck list with a scan running, the scanner launch is deferred through
     * scrollFocusQueued instead of starting now.
     */
    private Action1<Object> scanItemListener = new Action1<Object>() {
        @Override
        public void call(Object row) {
            rootView.requestFocus();
            if (StockListItem.isTruckListType(stockListType) && scanInProgress) {
                scrollFocusQueued = true;
            } else {
                launchScanner();
            }
        }
    };

    /**
     * Each click attaches fresh success and error listeners, then disables the button. The request
     * is sent at once unless submitting is blocked, or a pending order exists while a scan runs.
     * Example: hasPendingOrder true and scanInProgress true queues the submit; hasPendingOrder
     * false sends it even mid-scan. The subscribeOn calls only move the subscribe step to the main
     * thread; values still arrive on the thread that feeds the subject.
     */
    private void setupScanButton() {
        actionButton.setText(getActivity().getResources().getString(R.string.lbl_scan_item));
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSubscription = dataStore.createJobItemsErrorSubject
                        .subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(submitErrorListener);
                createItemsSubscription = dataStore.createJobItemsSubject
                        .subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(submitSuccessListener);
                actionButton.setFocusable(true);
                actionButton.setFocusableInTouchMode(true);
                actionButton.requestFocus();
                actionButton.setEnabled(false);

                if (canSubmit && (!hasPendingOrder || !scanInProgress)) {
                    KoinJavaComponent.get(LoadingIndicator.class).show(getActivity());

                    JobStockList request = buildStockRequest();
                    dataStore.createInventoryJobItems(request.jobId, request);
                } else {
                    submitQueued = true;
                }
            }
        });
    }

    /**
     * The returned listener captures the row that was sent. From a result it takes the first
     * returned item and copies its job id, item ids and pending quantity onto that row, then
     * publishes the job id. The row is updated before clearSignal fires and before the deferred
     * click or scanner launch is replayed.
     */
    @NonNull
    private Action1<Object> buildAddItemListener(final ScanListItem scanItem) {
        return new Action1<Object>() {
            @Override
            public void call(Object result) {
                addSubscription.unsubscribe();
                addJobSubscription.unsubscribe();
                KoinJavaComponent.get(LoadingIndicator.class).hide();
                if (result != null) {
                    CombineListsFromJobsResults results = (CombineListsFromJobsResults) result;
                    final ScanListItem item = results.data.items.get(0);
                    stockListJobId = item.jobId;
                    jobIdSubject.onNext(stockListJobId);

                    adapter.jobId = stockListJobId;

                    scanItem.jobId = item.jobId;
                    scanItem.jobItemId = item.jobItemId;
                    scanItem.jobListItemId = item.jobListItemId;
                    scanItem.pendingQty = item.pendingQty;
                }
                clearSignal.onNext(true);

                if (scanQueued) {
                    scanQueued = false;
                    itemPickedSignal.onNext(scanItem);
                }
                if (scrollFocusQueued) {
                    scrollFocusQueued = false;
                    launchScanner();
                }
            }
        };
    }

    /**
     * A null job id is sent as 0. The name is the current date text, the date is the current time
     * in ISO form, and the lines are built from every row in scanItems.
     */
    @NonNull
    private JobStockList buildStockRequest() {
        JobStockList request = new JobStockList();
        if (stockListJobId != null) {
            request.jobId = stockListJobId;
        } else {
            request.jobId = 0;
        }
        request.listId = stockListId;
        request.jobName = ScanRequestBuilder.getCurrentDateText(getActivity());
        request.jobDate = AppUtils.formatIsoCalendar(getActivity(), Calendar.getInstance());
        request.items = ScanRequestBuilder.buildScanLines(scanItems);
        return request;
    }

    /**
     * Opens the scanner in scan-and-stock mode with request code 2, passing the list type, id and
     * job id under the same keys onCreate reads from the intent.
     */
    private void launchScanner() {
        Intent intent = new Intent(getActivity(), ScannerActivity.class);
        intent.putExtra("scanerModekey", ScanMode.SCAN_AND_STOCK);
        intent.putExtra("stockListTypeKey", stockListType);
        intent.putExtra("stockListIdKey", stockListId);
        intent.putExtra("stockListJobIdKey", stockListJobId);
        startActivityForResult(intent, 2);
    }

    /**
     * Same gating as the scan button, but the request is the inventory list item. Its outcome goes
     * to buildSubmitListener or buildCancelListener, which are attached fresh on every click.
     */
    private void setupSubmitButton() {
        actionButton.setText(getActivity().getResources().getString(R.string.lbl_submit_order));
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelRequest = dataStore.inventoryListItemErrorSubject.subscribe(buildCancelListener());
                submitRequest = dataStore.inventoryListItemSubject.subscribe(buildSubmitListener());
                actionButton.setFocusable(true);
                actionButton.setFocusableInTouchMode(true);
                actionButton.requestFocus();
                actionButton.setEnabled(false);

                if (canSubmit && (!hasPendingOrder || !scanInProgress)) {
                    KoinJavaComponent.get(LoadingIndicator.class).show(getActivity());
                    dataStore.requestInventoryListItem(stockListId);
                } else {
                    submitQueued = true;
                }
            }
        });
    }

    /**
     * Without a connection, only the retry panel is shown. Otherwise the success, error and
     * network-error listeners are attached before the request. A result with no items shows the
     * empty message with no retry button. A non-empty result replaces the rows and builds and
     * wires a new adapter.
     */
    private void loadInventoryList() {
        if (new ConnectivityRepository().isConnected(getActivity())) {
            inventoryRequest = dataStore.inventoryListItemSubject
                    .subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object object) {
                            unsubscribeLoads();
                            InventoryListItemResultData result = (InventoryListItemResultData) object;
                            if (result.items.size() > 0) {
                                scanItems = filterItems(result.items);

                                adapter = new ScanListAdapter(getActivity(),
                                        scanItems, pendingJob, stockListName,
                                        stockListType, stockListId, stockListJobId);
                                adapter.itemClickSignal.subscribe(itemClickListener);
                                adapter.lookupFailedSignal.subscribe(lookupFailedListener);
                                adapter.scanRequestSignal.subscribe(scanItemListener);
                                adapter.visibilitySignal.subscribe(visibilityListener);

                                itemList.setAdapter(adapter);

                                inventorySubscription = adapter.enableSignal.subscribe(enableListener);
                                countSubscription = adapter.completeSignal.subscribe(completeListener);
                                pendingFlagSubscription = adapter.pendingFlagSignal.subscribe(pendingFlagListener);
                                scanProgressSubscription = adapter.scanProgressSignal.subscribe(scanProgressListener);
                                itemSubscription = adapter.pickedSignal.subscribe(itemPickedListener);
                                rootView.findViewById(R.id.cpv_footer_container).setVisibility(View.VISIBLE);

                                readySignal.onNext(true);
                            } else {
                                showEmptyMessage(getActivity().getResources().getString(R.string.msg_inventory_error));
                            }
                        }
                    });
            pendingJobRequest = dataStore.inventoryListItemErrorSubject.subscribe(inventoryErrorListener);
            jobRequest = dataStore.inventoryListItemNetworkErrorSubject.subscribe(inventoryFailListener);
            KoinJavaComponent.get(LoadingIndicator.class).show(getActivity());
            dataStore.requestInventoryListItem(stockListId);
        } else {
            showErrorMessage(getActivity().getResources().getString(R.string.msg_star_process_error), 0);
        }
    }

    /**
     * Listeners for the error, result and network-error subjects are attached before the loader is
     * shown and the pending job is requested.
     */
    private void loadJobItems(int jobId) {
        pendingFetchSubscription = dataStore.pendingJobsErrorSubject
                .subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(jobFetchErrorListener);
        jobsSubscription = dataStore.pendingJobsSubject
                .subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(jobLoadedListener);
        stockSubscription = dataStore.pendingJobsNetworkErrorSubject
                .subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(jobErrorListener);
        KoinJavaComponent.get(LoadingIndicator.class).show(getActivity());
        dataStore.requestPendingJobs(jobId);
    }

    /**
     * Binds the list and footer button and chooses the button's role from the list type. It then
     * starts a load: a job id above 0 loads that job, while null or 0 loads the inventory list.
     * Scroll changes update the menu item through the API 23 listener where available and the
     * older scroll listener otherwise.
     */
    private void initListView() {
        itemList = rootView.findViewById(R.id.list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(UAirship.getApplicationContext());
        itemList.setLayoutManager(layoutManager);
        itemList.setItemAnimator(new DefaultItemAnimator());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            itemList.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    updateMenuVisibility();
                }
            });
        } else {
            itemList.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    updateMenuVisibility();
                }
            });
        }

        actionButton = rootView.findViewById(R.id.cpv_footer_button);
        actionButton.setTypeface(typeface);
        actionButton.setEnabled(true);

        if (StockListItem.isTruckListType(stockListType)) {
            setupScanButton();
        } else {
            setupSubmitButton();
        }

        rootView.findViewById(R.id.fragment_top_hint).setVisibility(View.GONE);

        if (stockListJobId != null && stockListJobId > 0) {
            loadJobItems(stockListJobId);
        } else {
            loadInventoryList();
        }
    }

    /**
     * Like showErrorMessage, but the panel's button stays hidden, so the user cannot retry from
     * here.
     */
    private void showEmptyMessage(String errorText) {
        readySignal.onNext(false);

        itemList.setVisibility(View.GONE);

        rootView.findViewById(R.id.cpv_footer_container).setVisibility(View.GONE);
        RelativeLayout messagePanel = rootView.findViewById(R.id.message_panel);
        messagePanel.setVisibility(View.VISIBLE);

        TextView errorTextView = messagePanel.findViewById(R.id.message_text);
        errorTextView.setTypeface(typeface);
        errorTextView.setText(errorText);

        Button retryButton = messagePanel.findViewById(R.id.message_button);
        retryButton.setVisibility(View.GONE);
    }

    /**
     * Shows the message panel; mode 0 offers a retry, any other mode leads back to the main screen.
     */
    private void showErrorMessage(String errorText, final int mode) {
        readySignal.onNext(false);

        itemList.setVisibility(View.GONE);

        rootView.findViewById(R.id.cpv_footer_container).setVisibility(View.GONE);
        RelativeLayout messagePanel = rootView.findViewById(R.id.message_panel);
        messagePanel.setVisibility(View.VISIBLE);

        TextView errorTextView = messagePanel.findViewById(R.id.message_text);
        errorTextView.setTypeface(typeface);
        errorTextView.setText(errorText);

        Button retryButton = messagePanel.findViewById(R.id.message_button);
        retryButton.setVisibility(View.VISIBLE);
        retryButton.setTypeface(typeface);
        String label;
        if (mode == 0) {
            label = getActivity().getResources().getString(R.string.lbl_retry);
        } else {
            label = getActivity().getResources().getString(R.string.lbl_cancel);
        }
        retryButton.setText(label);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mode 0 always reloads the inventory list, even when the failed request was a
                // pending-job load.
                if (mode == 0) {
                    loadInventoryList();
                } else {
                    if (getActivity() != null) {
                        ActivityNavigator.openMainScreen(getActivity());
                    }
                }
            }
        });
    }

    /**
     * Shows a dismissible red warning banner; the remover button only hides it again.
     */
    private void showHint(String text) {
        final TextView hintText = rootView.findViewById(R.id.fragment_hint_text);
        final LinearLayout hintPanel = rootView.findViewById(R.id.fragment_top_hint_panel);
        hintText.setText(text);
        hintText.setTypeface(typeface);
        hintPanel.setVisibility(View.VISIBLE);

        final ImageView icon = hintPanel.findViewById(R.id.fragment_hint_icon);
        icon.setImageResource(R.drawable.ic_cm_warning);
        icon.setVisibility(View.VISIBLE);

        final ImageButton remover = hintPanel.findViewById(R.id.fragment_hint_remover);
        remover.setImageResource(R.drawable.ic_ui_action_cancel);
        remover.setVisibility(View.VISIBLE);

        hintPanel.setBackgroundColor(AppUtils.getColorCompat(getActivity(), R.color.progress_red));
        hintText.setTextColor(AppUtils.getColorCompat(getActivity(), R.color.white));
        icon.setColorFilter(AppUtils.getColorCompat(getActivity(), R.color.white));
        remover.setColorFilter(AppUtils.getColorCompat(getActivity(), R.color.white));
        remover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintPanel.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The menu item is shown once the first visible row is at position 2 or beyond. Example:
     * position 1 keeps it hidden and position 3 shows it; an empty list reports -1 and hides it.
     * Nothing changes until setupMenuItem has supplied the item.
     */
    private void updateMenuVisibility() {
        int pos = ((LinearLayoutManager) itemList.getLayoutManager()).findFirstVisibleItemPosition();

        if (optionsMenuItem != null) {
            boolean isVisible = pos >= 2;

            optionsMenuItem.setVisible(isVisible);
        }
    }

    /**
     * Non-truck lists are ordered by status and truck lists by number.
     */
    private List<ScanListItem> filterItems(List<ScanListItem> items) {
        List<ScanListItem> formattedItems = items;
        if (!StockListItem.isTruckListType(stockListType)) {
            formattedItems = StockCodeFormatter.sortScanItemsByStatus(items);
        } else {
            formattedItems = StockCodeFormatter.sortScanItemsByNumber(items);
        }
        return formattedItems;
    }

    /**
     * The error value is expected to be a String and is shown as a toast. Both submit
     * subscriptions are released first, so later values are ignored.
     */
    @NonNull
    private Action1<Object> buildCancelListener() {
        return new Action1<Object>() {
            @Override
            public void call(Object object) {
                submitRequest.unsubscribe();
                cancelRequest.unsubscribe();
                KoinJavaComponent.get(LoadingIndicator.class).hide();

                Toast.makeText(getActivity(), (String) object, Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * On success, the data store's non-zero items decide the outcome. If any exist, the list id is
     * emitted on jobSelectedSignal. If none exist, the button gives up the touch focus the click
     * gave it and an empty-order toast is shown.
     */
    @NonNull
    private Action1<Object> buildSubmitListener() {
        return new Action1<Object>() {
            @Override
            public void call(Object object) {
                submitRequest.unsubscribe();
                cancelRequest.unsubscribe();
                KoinJavaComponent.get(LoadingIndicator.class).hide();
                if (dataStore.getNonZeroItems() != null && dataStore.getNonZeroItems().size() > 0) {
                    jobSelectedSignal.onNext(stockListId);
                } else {
                    actionButton.clearFocus();
                    actionButton.setFocusableInTouchMode(false);
                    Toast.makeText(getActivity(), "Your order is empty", Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
    }

    /**
     * All three handles are assigned in loadInventoryList before the request is sent, so they are
     * set whenever a load listener calls this.
     */
    private void unsubscribeLoads() {
        inventoryRequest.unsubscribe();
        pendingJobRequest.unsubscribe();
        jobRequest.unsubscribe();

        KoinJavaComponent.get(LoadingIndicator.class).hide();
    }

    /**
     * All three handles are assigned in loadJobItems before the request is sent.
     */
    private void unsubscribeJobs() {
        KoinJavaComponent.get(LoadingIndicator.class).hide();
        stockSubscription.unsubscribe();
        jobsSubscription.unsubscribe();
        pendingFetchSubscription.unsubscribe();
    }

    /**
     * Null checks are needed because these handles are only set after an adapter load or an
     * onResume. Request-scoped subscriptions and the four unstored adapter subscriptions are not
     * touched here.
     */
    private void unsubscribeAll() {
        refreshPending = false;
        if (inventorySubscription != null)
            inventorySubscription.unsubscribe();
        if (scanEventSubscription != null)
            scanEventSubscription.unsubscribe();
        if (scanSubscription != null)
            scanSubscription.unsubscribe();
        if (countSubscription != null)
            countSubscription.unsubscribe();
        if (pendingFlagSubscription != null)
            pendingFlagSubscription.unsubscribe();
        if (scanProgressSubscription != null)
            scanProgressSubscription.unsubscribe();
        if (itemSubscription != null)
            itemSubscription.unsubscribe();
        if (quantitySubscription != null)
            quantitySubscription.unsubscribe();
        if (reviewFlagSubscription != null) {
            reviewFlagSubscription.unsubscribe();
        }
    }

    /**
     * Searches from index 2, so the first two rows are never matched. Only the first row whose
     * listItemId equals the item's jobListItemId gets the job data. The order quantity is the
     * item's qty when present, otherwise its jobOrderQty: qty null with jobOrderQty 5 gives 5, and
     * qty 3 gives 3.
     */
    private void matchItemToJob(ScanListItem item) {
        boolean found = false;
        for (int index = 2; index < scanItems.size() && !found; index++) {
            ScanListItem row = scanItems.get(index);
            if (row.listItemId == item.jobListItemId) {
                stockListJobId = item.jobId;
                jobIdSubject.onNext(stockListJobId);
                row.jobId = item.jobId;
                row.jobItemId = item.jobItemId;
                row.jobOrderQty = (item.qty == null) ? item.jobOrderQty : item.qty;
                found = true;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.stock_actions_layout;
    }

    /**
     * The item starts hidden and appears through updateMenuVisibility. A click scrolls to position
     * 1 for truck lists or 0 otherwise, then asks the adapter for scan focus.
     */
    public void setupMenuItem(MenuItem item) {
        optionsMenuItem = item;
        item.setVisible(false);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                int scrollTiPos;
                if (StockListItem.isTruckListType(stockListType)) {
                    scrollTiPos = 1;
                } else {
                    scrollTiPos = 0;
                }
                if (itemList.getLayoutManager() != null) {
                    itemList.getLayoutManager().scrollToPosition(scrollTiPos);
                    adapter.setScanFocus(true);
                }
                return true;
            }
        });
    }


    /**
     * Intent extras must be present, since getExtras() is dereferenced directly, and the host
     * activity must implement MessageCallback. The job id may be absent and stay null. The
     * subjects are created here, before onCreateView and onResume use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataStore = KoinJavaComponent.get(InventoryStockManager.class);
        hostActivity = (MessageCallback) getActivity();
        typeface = RobotoFonts.loadRobotoRegular(getActivity());
        stockListId = (Integer) getActivity().getIntent().getExtras().get("stockListIdKey");
        stockListName = (String) getActivity().getIntent().getExtras().get("stockListNameKey");
        stockListType = (String) getActivity().getIntent().getExtras().get("stockListTypeKey");
        stockListJobId = (Integer) getActivity().getIntent().getExtras().get("stockListJobIdKey");
        pendingJob = getActivity().getIntent().getExtras().getParcelable("stockListPendingJobKey");
        clearSignal = rx.subjects.BehaviorSubject.create();
        jobIdSubject = rx.subjects.BehaviorSubject.create();
        readySignal = rx.subjects.PublishSubject.create();
        itemPickedSignal = rx.subjects.PublishSubject.create();
        jobSelectedSignal = rx.subjects.PublishSubject.create();
    }

    /**
     * Truck lists keep the existing root view across view recreation and rebuild only while
     * needsReload is true; other lists always inflate afresh and reload. Example: a truck list
     * whose job has completed returns the same view without a new request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null || !StockListItem.isTruckListType(stockListType)) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        if (!StockListItem.isTruckListType(stockListType) || needsReload) {
            initListView();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unsubscribeAll();
    }

    /**
     * Tells the host it is leaving and clears both reload triggers, so only events arriving while
     * paused cause a reload on resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        hostActivity.onError2("ScanListFragment");
        refreshPending = false;
        isPaused = false;
    }

    /**
     * Resets every gating and queue flag, so a submit or click queued before the pause is never
     * replayed. It reloads as the flags ask, and subscribes jobCompletedListener to clearSignal
     * only if nothing observes it yet. The three data-store subscriptions are replaced rather than
     * added, so each listener is attached once per resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        hostActivity.onSuccess("ScanListFragment");
        canSubmit = true;
        hasPendingOrder = false;
        submitQueued = false;
        scanInProgress = false;
        scanQueued = false;
        scrollFocusQueued = false;
        rootView.clearFocus();
        hideKeyboard();
        if (refreshPending) {
            loadInventoryList();
        }

        if (isPaused) {
            loadJobItems(stockListJobId);
        }
        if (!clearSignal.hasObservers()) {
            scanSubscription = clearSignal
                    .subscribe(jobCompletedListener);
        }
        if (scanEventSubscription != null)
            scanEventSubscription.unsubscribe();
        if (quantitySubscription != null)
            quantitySubscription.unsubscribe();
        if (reviewFlagSubscription != null)
            reviewFlagSubscription.unsubscribe();
        scanEventSubscription = dataStore.scanResultSubject
                .subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(pendingJobListener);

        quantitySubscription = dataStore.submitScanItemIntegerSubject.distinct().subscribe(quantityListener);
        reviewFlagSubscription = dataStore.submitScanItemBooleanSubject.distinctUntilChanged().subscribe(reviewFlagListener);

        Analytics.trackScreen("Stock List Items");
    }
}
