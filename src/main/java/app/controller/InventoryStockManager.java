/*
 * Sends inventory and stock requests to the StockService backend and hands each result back to
 * callers, mostly through public RxJava 1 PublishSubjects and, for the three StockRepository
 * methods, through RxJava 3 Singles. Most public methods build a request body, get a StockService
 * from Koin (the replenishment-order submissions build their own client instead), run the call on
 * the io scheduler, observe on the Android main thread, log, and then push the success to one
 * subject and the failure to its paired error subject. PublishSubjects do not replay, so an
 * observer must subscribe before it starts the request or it misses the result. The scanned list
 * in scanListItems is filled by requestInventoryListItem or requestPendingJobs and then read by
 * matchScanCode and getNonZeroItems, so one of those loads has to finish before scans can match.
 */
package app.controller;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.es.CEdev.utils.HttpErrorUtils;
import com.es.CEdev.utils.PreferencesStore;
import com.es.CEdev.utils.RetrofitInterceptor;
import com.selveno.domain.models.productDetail.inventorySuccess.DataInventory;
import com.selveno.domain.models.productDetail.inventorySuccess.SuccessResultsInventory;
import com.selveno.domain.models.stock.InventoryListItemUpdateRequest;
import com.selveno.domain.models.stock.InventoryListItemUpdateResult;
import com.selveno.domain.models.stock.RorCompletedData;
import com.selveno.domain.models.stock.RorCompletedDataResult;
import com.selveno.domain.models.stock.RorResult;
import com.selveno.domain.models.stock.RorRequest;
import com.selveno.domain.models.stock.RorRequestItem;
import com.selveno.domain.models.stock.RorRequestItemsRequest;
import com.selveno.domain.models.stock.RorRequestItemsResult;
import com.selveno.domain.models.stock.RorSubmitRequest;
import com.selveno.domain.models.stock.SupplierSummary;
import com.selveno.domain.models.stock.inventoryListItem.InventoryListItemResult;
import com.selveno.domain.models.stock.inventoryListItem.ScanListItem;
import com.selveno.domain.models.stock.scanAndStockTruck.AvailableShoppingListResult;
import com.selveno.domain.models.stock.scanAndStockTruck.CombineListsFromJobsResults;
import com.selveno.domain.models.stock.scanAndStockTruck.EmailListRequest;
import com.selveno.domain.models.stock.scanAndStockTruck.InventoryItemResponse;
import com.selveno.domain.models.stock.scanAndStockTruck.JobStockList;
import com.selveno.domain.models.stock.scanAndStockTruck.ListItemUpdate;
import com.selveno.domain.models.stock.scanAndStockTruck.PendingJob;
import com.selveno.domain.models.stock.scanAndStockTruck.PendingJobResult;
import com.selveno.domain.models.stock.scanAndStockTruck.PendingJobsListResult;
import com.selveno.domain.models.stock.scanAndStockTruck.SupplierRequest;
import com.selveno.domain.models.stock.stockCardList.ShoppingListDetailsResult;
import com.selveno.domain.models.stock.stockCardList.StockListItem;
import com.selveno.domain.models.stock.stockCardList.StockListResult;
import com.selveno.domain.models.stock.stockCardList.StockListResultData;

import app.push.Logger;
import app.api.response.StockRepository;
import app.api.response.SessionViewModel;
import app.callback.StockService;
import app.api.ApiConfig;

import app.network.RetrofitFactory;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;

import org.koin.java.KoinJavaComponent;

import rx.Subscriber;
import rx.Subscription;
import rx.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Observers reach each operation's outcome through the public subjects, not through return values,
 * except for getPendingJobs, getAvailableShoppingList and getStockList, which return Singles as
 * StockRepository requires.
 */
public class InventoryStockManager implements StockRepository {
    /**
     * Tag passed to every logTagged and logCaught call in this class.
     */
    private static final String TAG = "o0";
    /**
     * Kept for building the RetrofitInterceptor and for reading the last sign-in email in the
     * replenishment-order submissions.
     */
    private Context context;

    /**
     * Items of the list being scanned. It starts empty, so matchScanCode returns null and
     * getNonZeroItems returns an empty list until a load replaces it. Each load swaps in the
     * response's list reference, so no merging takes place.
     */
    private List<ScanListItem> scanListItems;

    /**
     * Built from the context in the constructor and added to the OkHttpClient that each
     * replenishment-order submission builds for its own StockService.
     */
    public RetrofitInterceptor authInterceptor;

    public ContractorAssistController listStore;

    /**
     * Typed pair behind getStockList: requestStockList pushes response.data here on success and
     * the raw Throwable on stockListErrorSubject on failure.
     */
    public PublishSubject<StockListResultData> stockListSubject;
    public PublishSubject<Throwable> stockListErrorSubject;

    /**
     * Most Object-typed pairs carry the response or its data field on success. Their error twin
     * carries e.getMessage() or the Throwable itself, depending on the method that feeds it, so
     * observers must know which one they subscribe to.
     */
    public PublishSubject<Object> availableShoppingListsSubject;
    public PublishSubject<Object> availableShoppingListsErrorSubject;
    public PublishSubject<Object> rorInventorySubmitErrorSubject;
    public PublishSubject<Object> rorInventorySubmitSubject;
    public PublishSubject<Object> rorInventoryCompleteSubject;
    public PublishSubject<Object> rorInventoryCompleteErrorSubject;
    public PublishSubject<Object> pendingJobsListsSubject;
    public PublishSubject<Object> pendingJobsListsErrorSubject;
    public PublishSubject<Object> stockListRefreshSubject;
    public PublishSubject<Object> pendingJobsSubject;
    public PublishSubject<Object> pendingJobsErrorSubject;
    public PublishSubject<Object> pendingJobsNetworkErrorSubject;
    public PublishSubject<Object> createJobItemsErrorSubject;
    public PublishSubject<Object> createJobItemsSubject;
    public PublishSubject<Object> createJobErrorSubject;
    public PublishSubject<Object> createJobSubject;
    /**
     * Fed by getOrderFromRor: the data field of the response on success and the Throwable on
     * failure.
     */
    public PublishSubject<RorCompletedData> rorCompletedOrderSubject;
    public PublishSubject<Throwable> rorCompletedOrderErrorSubject;
    public PublishSubject<Object> combineJobsErrorSubject;
    public PublishSubject<Object> combineJobsSubject;
    public PublishSubject<Object> combineJobsNetworkErrorSubject;
    public PublishSubject<Object> updateInventoryJobErrorSubject;
    public PublishSubject<Object> updateInventoryJobSubject;
    public PublishSubject<Object> manualPickErrorSubject;
    public PublishSubject<Object> manualPickSubject;
    public PublishSubject<Boolean> submitScanItemBooleanSubject;
    public PublishSubject<Integer> submitScanItemIntegerSubject;
    public PublishSubject<Object> shoppingListSubject;
    public PublishSubject<ListItemUpdate> pendingJobDataSubject;
    public PublishSubject<PendingJob> pendingJobSubject;
    public PublishSubject<Object> updateOrderStatusSubject;
    public PublishSubject<Object> updateOrderStatusErrorSubject;
    public PublishSubject<Object> inventoryDataSubject;
    public PublishSubject<Object> inventoryListSubject;
    public PublishSubject<Object> scanResultSubject;
    public PublishSubject<Object> inventoryListItemErrorSubject;
    public PublishSubject<Object> inventoryListItemSubject;
    public PublishSubject<Object> inventoryListItemNetworkErrorSubject;
    public PublishSubject<RorResult> replenishmentOrderWithNoteSubject;
    public PublishSubject<Object> replenishmentOrderWithNoteErrorSubject;
    public PublishSubject<RorResult> replenishmentOrderSubject;
    public PublishSubject<Object> replenishmentOrderErrorSubject;
    public PublishSubject<Object> submitScanItemSubject;
    public PublishSubject<Object> submitScanItemErrorSubject;
    public PublishSubject<Object> scanValidationSubject;
    public Logger logger;
    public PublishSubject<Object> submitOrderSubject;
    public PublishSubject<Object> submitOrderErrorSubject;
    public PublishSubject<Object> reportSubject;
    public PublishSubject<Object> reportErrorSubject;
    public PublishSubject<Object> rorShoppingListSubject;
    public PublishSubject<Object> rorShoppingListErrorSubject;

    /**
     * Every subject is created here and never reassigned, so observers can subscribe right after
     * construction and keep their subscriptions across repeated requests. The listStore and logger
     * instances come from Koin at this point, so Koin must already be started before the
     * constructor runs.
     */
    public InventoryStockManager(Context context) {
        this.context = context;
        authInterceptor = new RetrofitInterceptor(context);
        // Koin lookup at construction time. The logger lookup below fails in the same way if its
        // definition is missing.
        listStore = KoinJavaComponent.get(ContractorAssistController.class);
        this.scanListItems = new ArrayList<>();
        this.stockListSubject = PublishSubject.create();
        this.stockListErrorSubject = PublishSubject.create();
        this.inventoryDataSubject = PublishSubject.create();
        this.inventoryListSubject = PublishSubject.create();
        this.scanResultSubject = PublishSubject.create();
        this.inventoryListItemErrorSubject = PublishSubject.create();
        this.inventoryListItemSubject = PublishSubject.create();
        this.inventoryListItemNetworkErrorSubject = PublishSubject.create();
        this.replenishmentOrderWithNoteSubject = PublishSubject.create();
        this.replenishmentOrderWithNoteErrorSubject = PublishSubject.create();
        this.replenishmentOrderSubject = PublishSubject.create();
        this.replenishmentOrderErrorSubject = PublishSubject.create();
        this.submitScanItemSubject = PublishSubject.create();
        this.submitScanItemErrorSubject = PublishSubject.create();
        this.scanValidationSubject = PublishSubject.create();
        this.availableShoppingListsSubject = PublishSubject.create();
        this.availableShoppingListsErrorSubject = PublishSubject.create();
        this.rorInventorySubmitErrorSubject = PublishSubject.create();
        this.rorInventorySubmitSubject = PublishSubject.create();
        this.rorInventoryCompleteSubject = PublishSubject.create();
        this.rorInventoryCompleteErrorSubject = PublishSubject.create();
        this.pendingJobsListsSubject = PublishSubject.create();
        this.pendingJobsListsErrorSubject = PublishSubject.create();
        this.stockListRefreshSubject = PublishSubject.create();
        this.pendingJobsSubject = PublishSubject.create();
        this.pendingJobsErrorSubject = PublishSubject.create();
        this.pendingJobsNetworkErrorSubject = PublishSubject.create();
        this.createJobItemsErrorSubject = PublishSubject.create();
        this.createJobItemsSubject = PublishSubject.create();
        this.createJobErrorSubject = PublishSubject.create();
        this.createJobSubject = PublishSubject.create();
        this.rorCompletedOrderSubject = PublishSubject.create();
        this.rorCompletedOrderErrorSubject = PublishSubject.create();
        this.combineJobsErrorSubject = PublishSubject.create();
        this.combineJobsSubject = PublishSubject.create();
        this.combineJobsNetworkErrorSubject = PublishSubject.create();
        this.updateInventoryJobErrorSubject = PublishSubject.create();
        this.updateInventoryJobSubject = PublishSubject.create();
        this.manualPickErrorSubject = PublishSubject.create();
        this.manualPickSubject = PublishSubject.create();
        this.submitScanItemBooleanSubject = PublishSubject.create();
        this.submitScanItemIntegerSubject = PublishSubject.create();
        this.shoppingListSubject = PublishSubject.create();
        this.pendingJobDataSubject = PublishSubject.create();
        this.pendingJobSubject = PublishSubject.create();
        this.updateOrderStatusSubject = PublishSubject.create();
        this.updateOrderStatusErrorSubject = PublishSubject.create();
        this.logger = KoinJavaComponent.get(Logger.class);
        submitOrderSubject = PublishSubject.create();
        submitOrderErrorSubject = PublishSubject.create();
        reportSubject = PublishSubject.create();
        reportErrorSubject = PublishSubject.create();
        this.rorShoppingListSubject = PublishSubject.create();
        this.rorShoppingListErrorSubject = PublishSubject.create();
    }

    /**
     * Success callback for requestPendingJobsLists: it logs and completes the Single created in
     * getPendingJobs with the server result unchanged.
     */
    private void onPendingJobsListsLoaded(SingleEmitter<PendingJobsListResult> singleEmitter, PendingJobsListResult result) {
        logger.logTagged(TAG, 'v', "onSuccess/requestPendingJobsLists");
        singleEmitter.onSuccess(result);
    }

    /**
     * Failure callback for requestPendingJobsLists: it logs the message and fails the Single with
     * the original Throwable, so subscribers can inspect the error type.
     */
    private void onPendingJobsListsFailed(SingleEmitter<PendingJobsListResult> singleEmitter, Throwable error) {
        logger.logCaught(TAG, 'e', error.getMessage(), true);
        singleEmitter.onError(error);
    }

    /**
     * Success and failure callbacks for requestTruckAvailableShoppingLists mirror the pending-jobs
     * pair, completing or failing the Single from getAvailableShoppingList.
     */
    private void onTruckShoppingListsLoaded(SingleEmitter<AvailableShoppingListResult> emitter, AvailableShoppingListResult result) {
        logger.logTagged(TAG, 'v', "onSuccess/requestTruckAvailableShoppingLists");
        emitter.onSuccess(result);
    }

    private void onTruckShoppingListsFailed(SingleEmitter<AvailableShoppingListResult> emitter, Throwable error) {
        logger.logCaught(TAG, 'e', error.getMessage(), true);
        emitter.onError(error);
    }

    /**
     * Joins the ids of selected items with commas in list order; unselected items are skipped. For
     * ids 3 (selected), 5 (not selected) and 8 (selected), the result is "3,8". With none selected
     * it returns an empty string.
     */
    private String buildStockItemIds(ArrayList<StockListItem> items) {
        StringBuilder idString = new StringBuilder();

        // Stays true until the first selected id is written, so a comma goes in only before the
        // second and later ids and never leads or trails.
        boolean firstSelectedFound = true;
        for (StockListItem item : items) {
            if (item.selected) {
                if (!firstSelectedFound) {
                    idString.append(",");
                } else {
                    firstSelectedFound = false;
                }

                idString.append(item.id);
            }
        }

        return idString.toString();
    }

    /**
     * Case-insensitive check of the scan text against five identifier fields of scanListItems
     * entry i. It skips null fields and is true on the first field that matches. The caller must
     * make sure i is in range and the entry is not null.
     */
    private boolean matchesScanCode(String scanText, int i) {
        return (scanListItems.get(i).productId != null && scanListItems.get(i).productId.equalsIgnoreCase(scanText))
                || (scanListItems.get(i).manufacturerPartNumber != null && scanListItems.get(i).manufacturerPartNumber.equalsIgnoreCase(scanText))
                || (scanListItems.get(i).itemId != null && scanListItems.get(i).itemId.equalsIgnoreCase(scanText))
                || (scanListItems.get(i).customerProductNum != null && scanListItems.get(i).customerProductNum.equalsIgnoreCase(scanText))
                || (scanListItems.get(i).productNum != null && scanListItems.get(i).productNum.equalsIgnoreCase(scanText));

    }

    /**
     * Bridges the RxJava 1 call into the RxJava 3 emitter. There is no observeOn here, so the
     * emitter is signalled on the background thread and not on the main thread. Disposing the
     * Single does not unsubscribe this call.
     */
    private void requestTruckAvailableShoppingLists(int userId, int jobTypeId, SingleEmitter<AvailableShoppingListResult> emitter) {
        StockService carrierRepository = KoinJavaComponent.get(StockService.class);
        carrierRepository.fetchInventoryRequest(userId, jobTypeId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(success -> onTruckShoppingListsLoaded(emitter, success), error -> onTruckShoppingListsFailed(emitter, error));
    }

    /**
     * Same bridge as above for the outstanding-jobs call, completing the emitter supplied by
     * getPendingJobs.
     */
    private void requestPendingJobsLists(int userId, SingleEmitter<PendingJobsListResult> emitter) {

        StockService carrierRepository = KoinJavaComponent.get(StockService.class);
        carrierRepository.fetchOutstandingJobs(userId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(success -> onPendingJobsListsLoaded(emitter, success), error -> onPendingJobsListsFailed(emitter, error));
    }

    /**
     * Turns the subject-based stock list flow into one Single. It subscribes to both subjects,
     * then fires requestStockList, and the first success or error that arrives while subscribed
     * settles the Single.
     */
    private void loadStockData(SingleEmitter<StockListResultData> emitter) {

        // Subscribing before the request matters: a PublishSubject drops anything emitted before a
        // subscriber attaches.
        Subscription successSubscription = stockListSubject.subscribe(emitter::onSuccess, emitter::onError);
        // Errors arrive as onNext values on this subject, because requestStockList keeps the
        // subject open, so each one is turned into a Single error here.
        Subscription errorSubscription = stockListErrorSubject.subscribe((Throwable throwable) -> {
            emitter.onError(throwable);
        }, (Throwable throwable) -> {
            emitter.onError(throwable);
        });
        // Unsubscribes from both subjects when the Single is disposed. RxJava also disposes after
        // the first onSuccess or onError, so results from later requestStockList calls no longer
        // reach this emitter.
        emitter.setCancellable(() -> {
            successSubscription.unsubscribe();
            errorSubscription.unsubscribe();
        });

        // Must come after both subscriptions above. If it ran first, a fast response could be
        // emitted with no listener and the Single would never settle.
        requestStockList();
    }

    /**
     * Loads the list without the location flag. See requestInventoryListItemWithLocation.
     */
    public void requestInventoryListItem(int listItemId) {
        requestInventoryListItemWithLocation(listItemId, false);
    }

    /**
     * Fetches the items of one inventory list, replaces scanListItems with them sorted, and then
     * publishes response.data. The location flag goes to fetchInventoryListItems unchanged.
     */
    public void requestInventoryListItemWithLocation(int listItemId, boolean location) {
        StockService service = KoinJavaComponent.get(StockService.class);
        service.fetchInventoryListItems(listItemId, location)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<InventoryListItemResult>() {

                    @Override
                    public void onCompleted() {
                        logger.logTagged(TAG, 'v', "onComplete/requestInventoryListItem");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors for which HttpErrorUtils.isNotFound returns true go to the
                        // network-error subject and all others to the general error subject. Both
                        // receive only the message string.
                        if (HttpErrorUtils.isNotFound(e)) {
                            inventoryListItemNetworkErrorSubject.onNext(e.getMessage());
                        } else {
                            inventoryListItemErrorSubject.onNext(e.getMessage());
                        }

                        logger.logCaught(TAG, 'e', e.getMessage(), true);
                    }

                    @Override
                    public void onNext(InventoryListItemResult response) {
                        // Replaces the shared scan list before emitting, so an observer that calls
                        // matchScanCode on receiving the event sees the new items.
                        scanListItems = response.data.items;
                        // Sorts in place by ScanListItem's natural ordering. matchScanCode returns
                        // the first match in list order, so this order decides which item wins
                        // when several match.
                        Collections.sort(scanListItems);

                        // Publishes the whole data object, not just the item list.
                        inventoryListItemSubject.onNext(response.data);

                        logger.logTagged(TAG, 'v', "onSuccess/requestInventoryListItem");
                    }
                });
    }

    /**
     * Fetches the stock lists with the parameters from getRequestParams. It only publishes: the
     * result goes to stockListSubject and failures go to stockListErrorSubject as Throwables.
     */
    public void requestStockList() {
        StockService service = KoinJavaComponent.get(StockService.class);
        // Parameters are built on the calling thread before the call is moved to io, so the
        // session lookup in getRequestParams happens at call time.
        service.fetchInventoryLists(getRequestParams())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<StockListResult>() {

                    @Override
                    public void onCompleted() {
                        logger.logTagged(TAG, 'v', "onComplete/requestStockList");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Uses onNext rather than onError so the subject is not terminated and
                        // later calls can still report through it.
                        stockListErrorSubject.onNext(e);
                        logger.logCaught(TAG, 'e', e.getMessage(), true);
                    }

                    @Override
                    public void onNext(StockListResult response) {
                        stockListSubject.onNext(response.data);
                        logger.logTagged(TAG, 'v', "onSuccess/requestStockList");
                    }
                });
    }

    /**
     * Shortcut for submitScanItemWithOptions with markAsAvailable false, so the item's own
     * qtyInStock is sent.
     */
    public void submitScanItem(ScanListItem item) {
        submitScanItemWithOptions(item, false);
    }

    /**
     * Takes the branch code and branch id from data.branchInventory. branchId is a String there,
     * and Integer.parseInt throws NumberFormatException before any request is sent if it is not a
     * whole number.
     */
    public void submitScanItemFromInventory(ScanListItem item, DataInventory data, boolean markAsAvailable) {
        submitScanItemToLocation(item, data.branchInventory.branchCode, Integer.parseInt(data.branchInventory.branchId), markAsAvailable);
    }

    /**
     * Uses the first result's branch when data.results is non-empty. Otherwise it uses
     * fallbackBranch, or "-1" when that is null, together with branch id 0.
     */
    public void submitScanItemFromResults(ScanListItem item, SuccessResultsInventory data, boolean markAsAvailable, String fallbackBranch) {
        String branch = fallbackBranch != null ? fallbackBranch : "-1";
        int branchId = 0;
        // Example: with empty results and fallbackBranch "B12", the update goes out with branch
        // "B12" and branchId 0. With one result whose branchId is "7", it uses that result's code
        // and 7.
        if (!data.results.isEmpty()) {
            branch = data.results.get(0).branchInventory.branchCode;
            branchId = Integer.parseInt(data.results.get(0).branchInventory.branchId);
        }

        submitScanItemToLocation(item, branch, branchId, markAsAvailable);
    }

    /**
     * Sends a full list-item update, including branch and reserved quantity, then publishes
     * response.data on submitScanItemSubject or the error message on submitScanItemErrorSubject.
     */
    public void submitScanItemToLocation(ScanListItem item, String branch, int branchId, boolean markAsAvailable) {
        StockService service = KoinJavaComponent.get(StockService.class);

        InventoryListItemUpdateRequest body = new InventoryListItemUpdateRequest();
        body.listId = item.listId;
        body.listItemId = item.listItemId;
        // A null qtyInStock is what markAsAvailable sends in place of the counted quantity.
        // qtyOrdered is always copied from the item.
        body.qtyInStock = markAsAvailable ? null : item.qtyInStock;
        body.qtyOrdered = item.qtyOrdered;
        body.branchCode = branch;
        body.branchId = branchId;
        body.reservedQty = item.reservedQty;

        // The path uses the same listId and listItemId that are written into the body, so the two
        // cannot disagree.
        service.updateInventoryListItem(body.listId, body.listItemId, body)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<InventoryListItemUpdateResult>() {

                    @Override
                    public void onCompleted() {
                        logger.logTagged(TAG, 'v', "onComplete/submitInventoryListItem");
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.logCaught(TAG, 'e', e.getMessage(), true);
                        submitScanItemErrorSubject.onNext(e.getMessage());
                    }

                    @Override
                    public void onNext(InventoryListItemUpdateResult response) {
                        logger.logTagged(TAG, 'v', "onSuccess/submitInventoryListItem");
                        submitScanItemSubject.onNext(response.data);
                    }
                });
    }

    /**
     * Sends the same update as submitScanItemToLocation but leaves branchCode, branchId and
     * reservedQty unset on the request. Results go to the same pair of subjects, so observers
     * cannot tell the two callers apart.
     */
    public void submitScanItemWithOptions(ScanListItem item, boolean markAsAvailable) {
        StockService service = KoinJavaComponent.get(StockService.class);

        // Only list id, item id and the two quantities are filled in here.
        InventoryListItemUpdateRequest body = new InventoryListItemUpdateRequest();
        body.listId = item.listId;
        body.listItemId = item.listItemId;
        body.qtyInStock = markAsAvailable ? null : item.qtyInStock;
        body.qtyOrdered = item.qtyOrdered;

        service.updateInventoryListItem(body.listId, body.listItemId, body)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<InventoryListItemUpdateResult>() {

                    @Override
                    public void onCompleted() {
                        logger.logTagged(TAG, 'v', "onComplete/submitInventoryListItem");
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.logCaught(TAG, 'e', e.getMessage(), true);
                        submitScanItemErrorSubject.onNext(e.getMessage());
                    }

                    @Override
                    public void onNext(InventoryListItemUpdateResult response) {
                        logger.logTagged(TAG, 'v', "onSuccess/submitInventoryListItem");
                        submitScanItemSubject.onNext(response.data);
                    }
                });
    }

    /**
     * Submits a replenishment order with an empty note through a StockService built just for this
     * call. Success goes to replenishmentOrderSubject as the whole RorResult, and failure goes to
     * replenishmentOrderErrorSubject as the message.
     */
    public void submitReplenishmentOrderRequest(Integer supplierId, List<SupplierSummary> supplierSummaries, boolean sendOTB, List<ScanListItem> items) {
        // This client takes the Koin builder, adds authInterceptor and sets 30-second connect and
        // read timeouts. The service from RetrofitFactory uses this client rather than the
        // Koin-provided StockService.
        OkHttpClient.Builder builder = KoinJavaComponent.get(OkHttpClient.Builder.class)
                .addInterceptor(authInterceptor);
        OkHttpClient okHttpClient = builder
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        StockService service = RetrofitFactory.createService(StockService.class, ApiConfig.baseUrl, okHttpClient);

        RorSubmitRequest requestBody = new RorSubmitRequest();
        // The email is read from PreferencesStore when the method is called, so it reflects the
        // last sign-in at that moment.
        requestBody.email = KoinJavaComponent.get(PreferencesStore.class).getLastEmailUsedToSignIn(context);
        requestBody.supplierId = supplierId;
        // Order type code sent as a literal. The manual order path sends a different one.
        requestBody.orderType = "DMI";
        requestBody.note = "";
        requestBody.sendOtb = sendOTB;
        requestBody.supplierSummaries = supplierSummaries;
        requestBody.items = items;

        // The caller's supplierSummaries and items lists are placed in the body as they are, with
        // no filtering. getNonZeroItems can supply items that have an order quantity.
        service.submitRor(requestBody)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RorResult>() {

                    @Override
                    public void onCompleted() {
                        logger.logTagged(TAG, 'v', "onComplete/submitReplenishmentOrderRequest");
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.logCaught(TAG, 'e', e.getMessage(), true);
                        // Only the message string reaches observers; the Throwable itself is only
                        // logged.
                        replenishmentOrderErrorSubject.onNext(e.getMessage());
                    }

                    @Override
                    public void onNext(RorResult response) {
                        logger.logTagged(TAG, 'v', "onSuccess/submitReplenishmentOrderRequest");
                        replenishmentOrderSubject.onNext(response);
                    }
                });
    }

    /**
     * Same submission as submitReplenishmentOrderRequest but with the caller's note. Results go to
     * the separate with-note subjects, so observers of the plain pair are not notified.
     */
    public void submitReplenishmentOrderWithNote(Integer supplierId, List<SupplierSummary> supplierSummaries, boolean sendOTB, List<ScanListItem> items, String note) {
        OkHttpClient.Builder builder = KoinJavaComponent.get(OkHttpClient.Builder.class)
                .addInterceptor(authInterceptor);
        OkHttpClient okHttpClient = builder
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        StockService service = RetrofitFactory.createService(StockService.class, ApiConfig.baseUrl, okHttpClient);

        RorSubmitRequest requestBody = new RorSubmitRequest();
        requestBody.email = KoinJavaComponent.get(PreferencesStore.class).getLastEmailUsedToSignIn(context);
        requestBody.supplierId = supplierId;
        requestBody.orderType = "DMI";
        // The note is passed through unchanged, including null.
        requestBody.note = note;
        requestBody.sendOtb = sendOTB;
        requestBody.supplierSummaries = supplierSummaries;
        requestBody.items = items;

        service.submitRor(requestBody)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RorResult>() {

                    @Override
                    public void onCompleted() {
                        logger.logTagged(TAG, 'v', "onComplete/submitReplenishmentOrderRequest");
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.logCaught(TAG, 'e', e.getMessage(), true);
                        // The log strings are shared with submitReplenishmentOrderRequest, but
                        // errors land on the with-note error subject.
                        replenishmentOrderWithNoteErrorSubject.onNext(e.getMessage());
                    }

                    @Override
                    public void onNext(RorResult response) {
                        logger.logTagged(TAG, 'v', "onSuccess/submitReplenishmentOrderRequest");
                        replenishmentOrderWithNoteSubject.onNext(response);
                    }
                });
    }

    /**
     * Sends received quantities for a replenishment order. rorId goes both in the path and in the
     * body, and completed goes through unchanged. Success publishes the whole response, and
     * failure publishes the Throwable itself.
     */
    public void submitRorInventoryItems(String rorId, String receiverName, List<RorRequestItem> items, boolean completed) {
        StockService service = KoinJavaComponent.get(StockService.class);

        RorRequestItemsRequest requestBody = new RorRequestItemsRequest();
        requestBody.rorId = rorId;
        requestBody.receiverName = receiverName;
        requestBody.items = items;
        requestBody.completed = completed;

        service.updateRorRequestItems(rorId, requestBody)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RorRequestItemsResult>() {

                    @Override
                    public void onCompleted() {
                        logger.logTagged(TAG, 'v', "onComplete/submitRorInventoryListItems");
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.logCaught(TAG, 'e', e.getMessage(), true);
                        // The Throwable goes out unchanged here, not its message as in the
                        // list-item submissions.
                        rorInventorySubmitErrorSubject.onNext(e);
                    }

                    @Override
                    public void onNext(RorRequestItemsResult response) {
                        logger.logTagged(TAG, 'v', "onSuccess/submitRorInventoryListItems");
                        rorInventorySubmitSubject.onNext(response);
                    }
                });
    }

    /**
     * Builds and sends the same request as submitRorInventoryItems but reports on the
     * rorInventoryComplete pair. The completed flag is still the caller's, so choosing this method
     * alone does not mark the order complete.
     */
    public void submitRorInventoryItemsComplete(String rorId, String receiverName, List<RorRequestItem> items, boolean completed) {
        StockService service = KoinJavaComponent.get(StockService.class);

        RorRequestItemsRequest requestBody = new RorRequestItemsRequest();
        requestBody.rorId = rorId;
        requestBody.receiverName = receiverName;
        requestBody.items = items;
        requestBody.completed = completed;

        service.updateRorRequestItems(rorId, requestBody)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RorRequestItemsResult>() {

                    @Override
                    public void onCompleted() {
                        logger.logTagged(TAG, 'v', "onComplete/submitRorInventoryListItemsComplete");
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.logCaught(TAG, 'e', e.getMessage(), true);
                        rorInventoryCompleteErrorSubject.onNext(e);
                    }

                    @Override
                    public void onNext(RorRequestItemsResult response) {
                        logger.logTagged(TAG, 'v', "onSuccess/submitRorInventoryListItemsComplete");
                        rorInventoryCompleteSubject.onNext(response);
                    }
                });
    }

    /**
     * Updates a job using its own jobId as the path id and the whole job as the body, then
     * publishes response.data or the error message.
     */
    public void updateInventoryJob(PendingJob inventoryJob) {
        StockService service = KoinJavaComponent.get(StockService.class);

        // A null jobId would fail when unboxed if the service method takes a primitive. Callers
        // should pass a job that already exists on the server.
        service.updateInventoryJob(inventoryJob.jobId, inventoryJob)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PendingJobResult>() {

                    @Override
                    public void onCompleted() {
                        logger.logTagged(TAG, 'v', "onComplete/updateInventoryJob");
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.logCaught(TAG, 'e', e.getMessage(), true);
                        updateInventoryJobErrorSubject.onNext(e.getMessage());
                    }

                    @Override
                    public void onNext(PendingJobResult response) {
                        logger.logTagged(TAG, 'v', "onSuccess/updateInventoryJob");
                        updateInventoryJobSubject.onNext(response.data);
                    }
                });
    }

    /**
     * Sends a status update whose body holds only the email. The untyped response goes to
     * updateOrderStatusSubject and the Throwable to its error subject.
     */
    public void updateOrderRequestStatus(String rorId, String email) {
        StockService service = KoinJavaComponent.get(StockService.class);

        SupplierRequest requestBody = new SupplierRequest();
        requestBody.email = email;

        service.updateRorRequestStatus(rorId, requestBody)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {

                    @Override
                    public void onCompleted() {
                        logger.logTagged(TAG, 'v', "onComplete/updateInventoryOrderWithRequestStatus");
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.logCaught(TAG, 'e', e.getMessage(), true);
                        updateOrderStatusErrorSubject.onNext(e);
                    }

                    @Override
                    public void onNext(Object response) {
                        logger.logTagged(TAG, 'v', "onSuccess/updateInventoryOrderWithRequestStatus");
                        updateOrderStatusSubject.onNext(response);
                    }
                });

    }

    /**
     * Cold Single: the request starts only when it is subscribed, and again for each subscription.
     */
    @Override
    public Single<PendingJobsListResult> getPendingJobs(int userId) {
        return Single.create(emitter -> requestPendingJobsLists(userId, emitter));
    }

    /**
     * Cold Single over requestTruckAvailableShoppingLists. userId and jobTypeId are passed to
     * fetchInventoryRequest unchanged.
     */
    @Override
    public Single<AvailableShoppingListResult> getAvailableShoppingList(int userId, int jobTypeId) {
        return Single.create(emitter -> requestTruckAvailableShoppingLists(userId, jobTypeId, emitter));
    }

    /**
     * Each subscription triggers its own requestStockList. Because the subjects are shared,
     * overlapping subscriptions can each settle on whichever response arrives first.
     */
    @Override
    public Single<StockListResultData> getStockList() {
        return Single.create(emitter -> loadStockData(emitter));
    }

    /**
     * Combines lists for one job. Failures are split by HttpErrorUtils.isNotFound between the
     * network-error and the general error subject, as in requestInventoryListItem.
     */
    public void combineInventoryJobs(Integer jobId) {
        StockService service = KoinJavaComponent.get(StockService.class);

        service.combineJobs(jobId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CombineListsFromJobsResults>() {

                    @Override
                    public void onCompleted() {
                        logger.logTagged(TAG, 'v', "onComplete/combineInventoryJobs");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both error routes receive only the message string.
                        if (HttpErrorUtils.isNotFound(e)) {
                            combineJobsNetworkErrorSubject.onNext(e.getMessage());
                        } else {
                            combineJobsErrorSubject.onNext(e.getMessage());
                        }

                        logger.logCaught(TAG, 'e', e.getMessage(), true);
                    }

                    @Override
                    public void onNext(CombineListsFromJobsResults response) {
                        logger.logTagged(TAG, 'v', "onSuccess/combineInventoryJobs");
                        combineJobsSubject.onNext(response);
                    }
                });
    }

    /**
     * Creates a job from the given object and publishes response.data, not the whole response, on
     * createJobSubject.
     */
    public void createInventoryJob(PendingJob inventoryJob) {
        StockService service = KoinJavaComponent.get(StockService.class);

        service.createInventoryJob(inventoryJob)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PendingJobResult>() {

                    @Override
                    public void onCompleted() {
                        logger.logTagged(TAG, 'v', "onComplete/createInventoryJob");
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.logCaught(TAG, 'e', e.getMessage(), true);
                        createJobErrorSubject.onNext(e.getMessage());
                    }

                    @Override
                    public void onNext(PendingJobResult response) {
                        logger.logTagged(TAG, 'v', "onSuccess/createInventoryJob");
                        // Observers get the job data, which can carry the server-assigned id
                        // needed by createInventoryJobItems.
                        createJobSubject.onNext(response.data);
                    }
                });
    }


    /**
     * Adds a stock list to an existing job by id. The whole CombineListsFromJobsResults response
     * is published on createJobItemsSubject.
     */
    public void createInventoryJobItems(int jobId, JobStockList stockList) {
        StockService service = KoinJavaComponent.get(StockService.class);

        service.addJobItems(jobId, stockList)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CombineListsFromJobsResults>() {

                    @Override
                    public void onCompleted() {
                        logger.logTagged(TAG, 'v', "onComplete/createInventoryJobItems");
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.logCaught(TAG, 'e', e.getMessage(), true);
                        createJobItemsErrorSubject.onNext(e.getMessage());
                    }

                    @Override
                    public void onNext(CombineListsFromJobsResults response) {
                        logger.logTagged(TAG, 'v', "onSuccess/createInventoryJobItems");
                        createJobItemsSubject.onNext(response);
                    }
                });
    }


    /**
     * Records a manual pick from the given update and publishes the whole InventoryItemResponse,
     * or the error message on manualPickErrorSubject.
     */
    public void createManualPick(ListItemUpdate listItemUpdate) {
        StockService service = KoinJavaComponent.get(StockService.class);

        service.manualPickInventory(listItemUpdate)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<InventoryItemResponse>() {

                    @Override
                    public void onCompleted() {
                        logger.logTagged(TAG, 'v', "onComplete/createManualPick");
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.logCaught(TAG, 'e', e.getMessage(), true);
                        manualPickErrorSubject.onNext(e.getMessage());
                    }

                    @Override
                    public void onNext(InventoryItemResponse response) {
                        logger.logTagged(TAG, 'v', "onSuccess/createManualPick");
                        manualPickSubject.onNext(response);
                    }
                });
    }

    /**
     * Submits a manual order with a free-text description. It builds its own client like the other
     * order submissions but reports on submitOrderSubject and submitOrderErrorSubject.
     */
    public void submitManualReplenishmentOrder(Integer supplierId, String manualDescription) {
        // Always an empty list: a manual order carries no supplier summaries.
        ArrayList<SupplierSummary> supplierSummaries = new ArrayList<>();
        OkHttpClient.Builder builder = KoinJavaComponent.get(OkHttpClient.Builder.class)
                .addInterceptor(authInterceptor);
        OkHttpClient okHttpClient = builder
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        StockService service = RetrofitFactory.createService(StockService.class, ApiConfig.baseUrl, okHttpClient);

        RorRequest body = new RorRequest();
        body.supplierSummaries = supplierSummaries;
        body.sendOtb = false;
        body.description = manualDescription;
        body.supplierId = supplierId;
        // Order type code for manual orders, in place of the one used by the scanned-item
        // submissions. sendOtb is always false on this path.
        body.orderType = "M";

        service.submitRor(body)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RorResult>() {

                    @Override
                    public void onCompleted() {
                        logger.logTagged(TAG, 'v', "onComplete/submitReplenishmentOrderRequest");
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.logCaught(TAG, 'e', e.getMessage(), true);
                        submitOrderErrorSubject.onNext(e.getMessage());
                    }

                    @Override
                    public void onNext(RorResult response) {
                        logger.logTagged(TAG, 'v', "onSuccess/submitReplenishmentOrderRequest");
                        // Publishes response.data, not the whole RorResult as the other
                        // submissions do.
                        submitOrderSubject.onNext(response.data);
                    }
                });
    }

    /**
     * Requests an export for the selected stock lists only. The date strings go through unchanged,
     * and username is sent as the target email address.
     */
    public void generateReport(String username, String startDate, String endDate, ArrayList<StockListItem> items) {
        StockService service = KoinJavaComponent.get(StockService.class);

        EmailListRequest requestBody = new EmailListRequest();
        requestBody.emailAddress = username;
        requestBody.fromDate = startDate;
        requestBody.toDate = endDate;
        // Unselected lists are left out of the id string. If none are selected, the request
        // carries an empty listIds string.
        requestBody.listIds = buildStockItemIds(items);

        service.exportRor(requestBody)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {

                    @Override
                    public void onCompleted() {
                        logger.logTagged(TAG, 'v', "onComplete/generateReport");
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.logCaught(TAG, 'e', e.getMessage(), true);
                        reportErrorSubject.onNext(e.getMessage());
                    }

                    @Override
                    public void onNext(Object response) {
                        logger.logTagged(TAG, 'v', "onSuccess/generateReport");
                        reportSubject.onNext(response);
                    }
                });

    }

    /**
     * Fetches the details of one order. All four arguments go to fetchRorDetails unchanged, and
     * response.data is published on success or the Throwable on failure.
     */
    public void getOrderFromRor(String countCode, String rorId, Integer userId, String fallbackOrderId) {
        StockService service = KoinJavaComponent.get(StockService.class);

        service.fetchRorDetails(countCode, rorId, userId, fallbackOrderId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RorCompletedDataResult>() {

                    @Override
                    public void onCompleted() {
                        logger.logTagged(TAG, 'v', "onCompleted/getOrderFromRor");
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.logCaught(TAG, 'e', e.getMessage(), true);
                        rorCompletedOrderErrorSubject.onNext(e);
                    }

                    @Override
                    public void onNext(RorCompletedDataResult response) {
                        logger.logTagged(TAG, 'v', "onSuccess/getOrderFromRor");
                        rorCompletedOrderSubject.onNext(response.data);
                    }
                });
    }

    /**
     * Loads one job's items into scanListItems and publishes the whole response. Not-found errors
     * are split off as in combineInventoryJobs.
     */
    public void requestPendingJobs(int id) {
        StockService service = KoinJavaComponent.get(StockService.class);
        service.fetchJobListItems(id)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PendingJobResult>() {

                    @Override
                    public void onCompleted() {
                        logger.logTagged(TAG, 'v', "onComplete/requestPendingJobsLists");
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (HttpErrorUtils.isNotFound(e)) {
                            pendingJobsNetworkErrorSubject.onNext(e.getMessage());
                        } else {
                            pendingJobsErrorSubject.onNext(e.getMessage());
                        }

                        logger.logCaught(TAG, 'e', e.getMessage(), true);
                    }

                    @Override
                    public void onNext(PendingJobResult response) {
                        logger.logTagged(TAG, 'v', "onSuccess/requestPendingJobsLists");
                        // Unlike requestInventoryListItem, the job's items are not sorted, so
                        // matchScanCode scans them in server order.
                        scanListItems = response.data.items;
                        pendingJobsSubject.onNext(response);
                    }
                });
    }

    /**
     * Builds a new map for each call. Example: {"region_code": the value of formatStatus(false),
     * "version": 2}, with version sent as an Integer.
     */
    public HashMap<String, Object> getRequestParams() {
        SessionViewModel sessionViewModel = KoinJavaComponent.get(SessionViewModel.class);
        // Read from the Koin SessionViewModel each time, so a session change shows up in the next
        // stock list request.
        String regionCode = sessionViewModel.formatStatus(false);
        HashMap<String, Object> map = new HashMap<>();
        map.put("region_code", regionCode);
        map.put("version", 2);
        return map;
    }

    /**
     * Finds the first item in scanListItems matching a scan and returns it with true for a
     * comma-separated compound scan or false for a plain code. It returns null when nothing
     * matches, when the text is empty, or when the list is empty. A null scanText throws a
     * NullPointerException.
     */
    @Nullable
    public Pair<ScanListItem, Boolean> matchScanCode(final String scanText) {
        // Any comma makes the scan compound, so a plain code that contains a comma goes down the
        // compound path.
        final Boolean isCompound = scanText.contains(",");
        String compoundScanId = "";
        String compoundScanPn = "";
        String compoundScanMpn = "";

        if (isCompound) {
            // Double quotes are dropped before splitting, so quoted fields compare without their
            // quotes.
            String text = scanText.replace("\"", ""); // remove any extra quotes
            // Example: "x,y,42,P1,M1" gives id "42", part number "P1" and the third code "M1".
            // Missing positions stay empty, and since Java's split drops trailing empty strings,
            // "x,y,42,," yields only the id.
            String[] scanParts = text.split(",");
            if (scanParts.length > 2)
                compoundScanId = scanParts[2];
            if (scanParts.length > 3)
                compoundScanPn = scanParts[3];
            if (scanParts.length > 4)
                compoundScanMpn = scanParts[4];
        }

        // Walks the list in its current order and returns on the first hit, so earlier items win
        // over later ones. Null entries are skipped.
        for (int i = 0; i < scanListItems.size(); i++) {
            if (scanListItems.get(i) == null) {
                continue;
            }

            // Compound parts are compared case-sensitively: productId against the fourth part,
            // customerProductNum against the fifth part, and listItemId as text against the third
            // part. A blank part never matches its field, and an empty id part matches no
            // listItemId because its text is never empty.
            if (isCompound) {
                // CHECK FOR MATCHING COMPOUND CODE PARTS
                if ((scanListItems.get(i).productId != null && !compoundScanPn.trim().isEmpty() && scanListItems.get(i).productId.equals(compoundScanPn))
                        || (scanListItems.get(i).customerProductNum != null && !compoundScanMpn.trim().isEmpty() && scanListItems.get(i).customerProductNum.equals(compoundScanMpn))
                        || (Integer.toString(scanListItems.get(i).listItemId).equals(compoundScanId))) {

                    return new Pair<>(scanListItems.get(i), true);
                }
            } else {
                // CHECK FOR MATCHING SIMPLE CODE PARTS
                if (scanText.isEmpty()) {
                    // An empty simple scan stops the loop at once and falls through to return
                    // null.
                    break;
                } else if (matchesScanCode(scanText, i)) {
                    // Plain codes use the case-insensitive five-field check in matchesScanCode.
                    return new Pair<>(scanListItems.get(i), false);
                }
            }
        }

        // Null when no item matched; callers must check for it.
        return null;
    }

    /**
     * Fetches the shopping list details for a count code, user and location name passed unchanged.
     * Success publishes the whole response on rorShoppingListSubject and failure publishes the
     * Throwable on its error subject.
     */
    public void getRorInventoryShoppingListDetails(String countCode, int userId, String locationName) {
        StockService service = KoinJavaComponent.get(StockService.class);

        service.fetchRorShoppingList(countCode, userId, locationName)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ShoppingListDetailsResult>() {

                    @Override
                    public void onCompleted() {
                        logger.logTagged(TAG, 'v', "onComplete/getRORInventoryShoppingListDetails");
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.logCaught(TAG, 'e', e.getMessage(), true);
                        rorShoppingListErrorSubject.onNext(e);
                    }

                    @Override
                    public void onNext(ShoppingListDetailsResult response) {
                        logger.logTagged(TAG, 'v', "onSuccess/getRORInventoryShoppingListDetails");
                        rorShoppingListSubject.onNext(response);
                    }
                });

    }

    /**
     * Returns a new list holding the scanned items whose qtyOrdered is neither null nor zero.
     * scanListItems keeps all its entries, though the item objects themselves are shared.
     */
    public List<ScanListItem> getNonZeroItems() {
        List<ScanListItem> items = new ArrayList<>();
        // Copying first lets the loop remove entries without changing the shared scan list.
        items.addAll(scanListItems);

        for (int i = 0; i < items.size(); i++) {
            // A null qtyOrdered is tested first, so the zero check never unboxes null.
            if (items.get(i).qtyOrdered == null || !(items.get(i).qtyOrdered != 0)) {
                items.remove(i);
                // Steps back after a removal because the next item has moved into index i. For
                // quantities [5, 0, 0, 2], both zeros are removed in turn, leaving [5, 2].
                i--;
            }
        }

        return items;
    }


}
