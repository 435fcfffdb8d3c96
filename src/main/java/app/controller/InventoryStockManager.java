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

import f.a.a0.b.x;
import f.a.a0.b.y;

import i.a.f.a_2;

import j.j_2;
import j.r.b_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Issues stock and inventory calls and reports each outcome on a public field pair: one for
 * success and one for errors, plus a separate not-found field for some calls. Most methods return
 * nothing, so callers must listen on the fields before calling. The class also keeps the last
 * loaded scan list for code matching.
 */
public class InventoryStockManager implements StockRepository {
    private static final String TAG = "o0";
    private Context context;

    /**
     * Starts empty so matchScanCode and getNonZeroItems can run before any load. Only
     * requestInventoryListItemWithLocation and requestPendingJobs replace it, and each replaces it
     * whole; the latest response wins.
     */
    private List<ScanListItem> scanListItems;

    public RetrofitInterceptor authInterceptor;

    public UserPreferences listStore;

    public b_2<StockListResultData> stockListSubject;
    public b_2<Throwable> stockListErrorSubject;

    public b_2<Object> availableShoppingListsSubject;
    public b_2<Object> availableShoppingListsErrorSubject;
    public b_2<Object> rorInventorySubmitErrorSubject;
    public b_2<Object> rorInventorySubmitSubject;
    public b_2<Object> rorInventoryCompleteSubject;
    public b_2<Object> rorInventoryCompleteErrorSubject;
    public b_2<Object> pendingJobsListsSubject;
    public b_2<Object> pendingJobsListsErrorSubject;
    public b_2<Object> stockListRefreshSubject;
    public b_2<Object> pendingJobsSubject;
    public b_2<Object> pendingJobsErrorSubject;
    public b_2<Object> pendingJobsNetworkErrorSubject;
    public b_2<Object> createJobItemsErrorSubject;
    public b_2<Object> createJobItemsSubject;
    public b_2<Object> createJobErrorSubject;
    public b_2<Object> createJobSubject;
    public b_2<RorCompletedData> rorCompletedOrderSubject;
    public b_2<Throwable> rorCompletedOrderErrorSubject;
    public b_2<Object> combineJobsErrorSubject;
    public b_2<Object> combineJobsSubject;
    public b_2<Object> combineJobsNetworkErrorSubject;
    public b_2<Object> updateInventoryJobErrorSubject;
    public b_2<Object> updateInventoryJobSubject;
    public b_2<Object> manualPickErrorSubject;
    public b_2<Object> manualPickSubject;
    public b_2<Boolean> submitScanItemBooleanSubject;
    public b_2<Integer> submitScanItemIntegerSubject;
    public b_2<Object> shoppingListSubject;
    public b_2<ListItemUpdate> pendingJobDataSubject;
    public b_2<PendingJob> pendingJobSubject;
    public b_2<Object> updateOrderStatusSubject;
    public b_2<Object> updateOrderStatusErrorSubject;
    public b_2<Object> inventoryDataSubject;
    public b_2<Object> inventoryListSubject;
    public b_2<Object> scanResultSubject;
    public b_2<Object> inventoryListItemErrorSubject;
    public b_2<Object> inventoryListItemSubject;
    public b_2<Object> inventoryListItemNetworkErrorSubject;
    public b_2<RorResult> replenishmentOrderWithNoteSubject;
    public b_2<Object> replenishmentOrderWithNoteErrorSubject;
    public b_2<RorResult> replenishmentOrderSubject;
    public b_2<Object> replenishmentOrderErrorSubject;
    public b_2<Object> submitScanItemSubject;
    public b_2<Object> submitScanItemErrorSubject;
    public b_2<Object> scanValidationSubject;
    public Logger logger;
    public b_2<Object> submitOrderSubject;
    public b_2<Object> submitOrderErrorSubject;
    public b_2<Object> reportSubject;
    public b_2<Object> reportErrorSubject;
    public b_2<Object> rorShoppingListSubject;
    public b_2<Object> rorShoppingListErrorSubject;

    /**
     * Every field is built here, so callers can listen on any of them before the first request is
     * made.
     */
    public InventoryStockManager(Context context) {
        this.context = context;
        authInterceptor = new RetrofitInterceptor(context);
        listStore = a_2.a(UserPreferences.class);
        this.scanListItems = new ArrayList<>();
        this.stockListSubject = b_2.P();
        this.stockListErrorSubject = b_2.P();
        this.inventoryDataSubject = b_2.P();
        this.inventoryListSubject = b_2.P();
        this.scanResultSubject = b_2.P();
        this.inventoryListItemErrorSubject = b_2.P();
        this.inventoryListItemSubject = b_2.P();
        this.inventoryListItemNetworkErrorSubject = b_2.P();
        this.replenishmentOrderWithNoteSubject = b_2.P();
        this.replenishmentOrderWithNoteErrorSubject = b_2.P();
        this.replenishmentOrderSubject = b_2.P();
        this.replenishmentOrderErrorSubject = b_2.P();
        this.submitScanItemSubject = b_2.P();
        this.submitScanItemErrorSubject = b_2.P();
        this.scanValidationSubject = b_2.P();
        this.availableShoppingListsSubject = b_2.P();
        this.availableShoppingListsErrorSubject = b_2.P();
        this.rorInventorySubmitErrorSubject = b_2.P();
        this.rorInventorySubmitSubject = b_2.P();
        this.rorInventoryCompleteSubject = b_2.P();
        this.rorInventoryCompleteErrorSubject = b_2.P();
        this.pendingJobsListsSubject = b_2.P();
        this.pendingJobsListsErrorSubject = b_2.P();
        this.stockListRefreshSubject = b_2.P();
        this.pendingJobsSubject = b_2.P();
        this.pendingJobsErrorSubject = b_2.P();
        this.pendingJobsNetworkErrorSubject = b_2.P();
        this.createJobItemsErrorSubject = b_2.P();
        this.createJobItemsSubject = b_2.P();
        this.createJobErrorSubject = b_2.P();
        this.createJobSubject = b_2.P();
        this.rorCompletedOrderSubject = b_2.P();
        this.rorCompletedOrderErrorSubject = b_2.P();
        this.combineJobsErrorSubject = b_2.P();
        this.combineJobsSubject = b_2.P();
        this.combineJobsNetworkErrorSubject = b_2.P();
        this.updateInventoryJobErrorSubject = b_2.P();
        this.updateInventoryJobSubject = b_2.P();
        this.manualPickErrorSubject = b_2.P();
        this.manualPickSubject = b_2.P();
        this.submitScanItemBooleanSubject = b_2.P();
        this.submitScanItemIntegerSubject = b_2.P();
        this.shoppingListSubject = b_2.P();
        this.pendingJobDataSubject = b_2.P();
        this.pendingJobSubject = b_2.P();
        this.updateOrderStatusSubject = b_2.P();
        this.updateOrderStatusErrorSubject = b_2.P();
        this.logger = a_2.a(Logger.class);
        submitOrderSubject = b_2.P();
        submitOrderErrorSubject = b_2.P();
        reportSubject = b_2.P();
        reportErrorSubject = b_2.P();
        this.rorShoppingListSubject = b_2.P();
        this.rorShoppingListErrorSubject = b_2.P();
    }

    private void onPendingJobsListsLoaded(y<PendingJobsListResult> singleEmitter, PendingJobsListResult result) {
        logger.logTagged(TAG, 'v', "onSuccess/requestPendingJobsLists");
        singleEmitter.a(result);
    }

    private void onPendingJobsListsFailed(y<PendingJobsListResult> singleEmitter, Throwable error) {
        logger.logCaught(TAG, 'e', error.getMessage(), true);
        singleEmitter.onError(error);
    }

    private void onTruckShoppingListsLoaded(y<AvailableShoppingListResult> emitter, AvailableShoppingListResult result) {
        logger.logTagged(TAG, 'v', "onSuccess/requestTruckAvailableShoppingLists");
        emitter.a(result);
    }

    private void onTruckShoppingListsFailed(y<AvailableShoppingListResult> emitter, Throwable error) {
        logger.logCaught(TAG, 'e', error.getMessage(), true);
        emitter.onError(error);
    }

    /**
     * Joins the ids of selected items with commas and no spaces. For example, ids 4 (selected), 7
     * (not selected) and 9 (selected) give "4,9". An empty list, or one with nothing selected,
     * gives "".
     */
    private String buildStockItemIds(ArrayList<StockListItem> items) {
        StringBuilder idString = new StringBuilder();

        // Stays true until the first selected id is appended, so the result never starts with a
        // comma.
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
     * Case-insensitive match of scanText against five identifiers of the item at index i. Null
     * fields are skipped, and the first equal field ends the check. The index must be within the
     * cache.
     */
    private boolean matchesScanCode(String scanText, int i) {
        return (scanListItems.get(i).productId != null && scanListItems.get(i).productId.equalsIgnoreCase(scanText))
                || (scanListItems.get(i).manufacturerPartNumber != null && scanListItems.get(i).manufacturerPartNumber.equalsIgnoreCase(scanText))
                || (scanListItems.get(i).itemId != null && scanListItems.get(i).itemId.equalsIgnoreCase(scanText))
                || (scanListItems.get(i).customerProductNum != null && scanListItems.get(i).customerProductNum.equalsIgnoreCase(scanText))
                || (scanListItems.get(i).productNum != null && scanListItems.get(i).productNum.equalsIgnoreCase(scanText));

    }

    private void requestTruckAvailableShoppingLists(int userId, int jobTypeId, y<AvailableShoppingListResult> emitter) {
        StockService carrierRepository = a_2.a(StockService.class);
        carrierRepository.getTruckAvailableShoppingLists(userId, jobTypeId)
                .d(j.q.a_2.c())
                .c(success -> onTruckShoppingListsLoaded(emitter, success), error -> onTruckShoppingListsFailed(emitter, error));
    }

    private void requestPendingJobsLists(int userId, y<PendingJobsListResult> emitter) {

        StockService carrierRepository = a_2.a(StockService.class);
        carrierRepository.getPendingJobsLists(userId)
                .d(j.q.a_2.c())
                .c(success -> onPendingJobsListsLoaded(emitter, success), error -> onPendingJobsListsFailed(emitter, error));
    }

    /**
     * Hooks the emitter onto both stock list fields before the request is sent, so a fast response
     * cannot arrive before anyone is listening. Both the error field and the error path of the
     * success field end in emitter.onError.
     */
    private void loadStockData(y<StockListResultData> emitter) {

        stockListSubject.H(emitter::a, emitter::onError);
        stockListErrorSubject.H((Throwable throwable) -> {
            emitter.onError(throwable);
        }, (Throwable throwable) -> {
            emitter.onError(throwable);
        });

        // This must stay after the two hookups above.
        requestStockList();
    }

    public void requestInventoryListItem(int listItemId) {
        requestInventoryListItemWithLocation(listItemId, false);
    }

    public void requestInventoryListItemWithLocation(int listItemId, boolean location) {
        StockService service = a_2.a(StockService.class);
        service.getInventoryListItem(listItemId, location)
                .J(j.q.a_2.c())
                .y(j.l.c.a_2.b())
                .E(new j_2<InventoryListItemResult>() {

                    @Override
                    public void onCompleted() {
                        logger.logTagged(TAG, 'v', "onComplete/requestInventoryListItem");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Not-found failures go to inventoryListItemNetworkErrorSubject and all
                        // other failures go to inventoryListItemErrorSubject. Listeners must watch
                        // both fields to see every failure.
                        if (HttpErrorUtils.isNotFound(e)) {
                            inventoryListItemNetworkErrorSubject.onNext(e.getMessage());
                        } else {
                            inventoryListItemErrorSubject.onNext(e.getMessage());
                        }

                        logger.logCaught(TAG, 'e', e.getMessage(), true);
                    }

                    @Override
                    public void onNext(InventoryListItemResult response) {
                        // Replaces the whole scan cache rather than merging into it. The sort uses
                        // ScanListItem's own ordering, and that order decides which item
                        // matchScanCode returns when several items match one code.
                        scanListItems = response.data.items;
                        Collections.sort(scanListItems);

                        // Emitted only after the cache is replaced, so a listener that calls
                        // matchScanCode or getNonZeroItems here sees the new items.
                        inventoryListItemSubject.onNext(response.data);

                        logger.logTagged(TAG, 'v', "onSuccess/requestInventoryListItem");
                    }
                });
    }

    /**
     * The stock list response goes to stockListSubject. Failures go to stockListErrorSubject as
     * the Throwable itself, which loadStockData depends on.
     */
    public void requestStockList() {
        StockService service = a_2.a(StockService.class);
        service.getStockList(getRequestParams())
                .J(j.q.a_2.c())
                .y(j.l.c.a_2.b())
                .E(new j_2<StockListResult>() {

                    @Override
                    public void onCompleted() {
                        logger.logTagged(TAG, 'v', "onComplete/requestStockList");
                    }

                    @Override
                    public void onError(Throwable e) {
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

    public void submitScanItem(ScanListItem item) {
        submitScanItemWithOptions(item, false);
    }

    public void submitScanItemFromInventory(ScanListItem item, DataInventory data, boolean markAsAvailable) {
        submitScanItemToLocation(item, data.branchInventory.branchCode, data.branchInventory.branchId, markAsAvailable);
    }

    /**
     * The first result's branch wins when there are results; only index 0 is read. With no results
     * the branch is fallbackBranch, or "-1" when that is null, and the branch id is 0. For
     * example, empty results with a null fallback send ("-1", 0).
     */
    public void submitScanItemFromResults(ScanListItem item, SuccessResultsInventory data, boolean markAsAvailable, String fallbackBranch) {
        String branch = fallbackBranch != null ? fallbackBranch : "-1";
        int branchId = 0;
        if (!data.results.isEmpty()) {
            branch = data.results.get(0).branchInventory.branchCode;
            branchId = data.results.get(0).branchInventory.branchId;
        }

        submitScanItemToLocation(item, branch, branchId, markAsAvailable);
    }

    /**
     * Sends the branch code, branch id and reservedQty on top of the fields that
     * submitScanItemWithOptions sends. Both methods report to the same submitScanItem fields and
     * log the same tags, so a listener cannot tell which call produced an outcome.
     */
    public void submitScanItemToLocation(ScanListItem item, String branch, int branchId, boolean markAsAvailable) {
        StockService service = a_2.a(StockService.class);

        InventoryListItemUpdateRequest body = new InventoryListItemUpdateRequest();
        body.listId = item.listId;
        body.listItemId = item.listItemId;
        // Marking the item available sends a null qtyInStock in place of the item's own count;
        // qtyOrdered is always sent.
        body.qtyInStock = markAsAvailable ? null : item.qtyInStock;
        body.qtyOrdered = item.qtyOrdered;
        body.branchCode = branch;
        body.branchId = branchId;
        body.reservedQty = item.reservedQty;

        service.updateInventoryListItem(body.listId, body.listItemId, body)
                .J(j.q.a_2.c())
                .y(j.l.c.a_2.b())
                .E(new j_2<InventoryListItemUpdateResult>() {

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
     * The body has no branch code, branch id or reservedQty. Use submitScanItemToLocation when
     * those must be sent.
     */
    public void submitScanItemWithOptions(ScanListItem item, boolean markAsAvailable) {
        StockService service = a_2.a(StockService.class);

        InventoryListItemUpdateRequest body = new InventoryListItemUpdateRequest();
        body.listId = item.listId;
        body.listItemId = item.listItemId;
        body.qtyInStock = markAsAvailable ? null : item.qtyInStock;
        body.qtyOrdered = item.qtyOrdered;

        service.updateInventoryListItem(body.listId, body.listItemId, body)
                .J(j.q.a_2.c())
                .y(j.l.c.a_2.b())
                .E(new j_2<InventoryListItemUpdateResult>() {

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
     * Builds its own client with the auth interceptor and 30-second connect and read timeouts
     * instead of using the shared StockService. The order type is "DMI", the note is empty, and
     * the email is the last one used to sign in.
     */
    public void submitReplenishmentOrderRequest(Integer supplierId, List<SupplierSummary> supplierSummaries, boolean sendOTB, List<ScanListItem> items) {
        OkHttpClient.Builder builder = a_2.a(OkHttpClient.Builder.class)
                .addInterceptor(authInterceptor);
        OkHttpClient okHttpClient = builder
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        StockService service = RetrofitFactory.createService(StockService.class, ApiConfig.baseUrl, okHttpClient);

        RorSubmitRequest requestBody = new RorSubmitRequest();
        requestBody.email = a_2.a(PreferencesStore.class).getLastEmailUsedToSignIn(context);
        requestBody.supplierId = supplierId;
        requestBody.orderType = "DMI";
        requestBody.note = "";
        requestBody.sendOtb = sendOTB;
        requestBody.supplierSummaries = supplierSummaries;
        requestBody.items = items;

        service.submitRorRequest(requestBody)
                .J(j.q.a_2.c())
                .y(j.l.c.a_2.b())
                .E(new j_2<RorResult>() {

                    @Override
                    public void onCompleted() {
                        logger.logTagged(TAG, 'v', "onComplete/submitReplenishmentOrderRequest");
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.logCaught(TAG, 'e', e.getMessage(), true);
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
     * The same request as submitReplenishmentOrderRequest, but with the caller's note. Results go
     * to the WithNote fields, while the log tags match the variant without a note.
     */
    public void submitReplenishmentOrderWithNote(Integer supplierId, List<SupplierSummary> supplierSummaries, boolean sendOTB, List<ScanListItem> items, String note) {
        OkHttpClient.Builder builder = a_2.a(OkHttpClient.Builder.class)
                .addInterceptor(authInterceptor);
        OkHttpClient okHttpClient = builder
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        StockService service = RetrofitFactory.createService(StockService.class, ApiConfig.baseUrl, okHttpClient);

        RorSubmitRequest requestBody = new RorSubmitRequest();
        requestBody.email = a_2.a(PreferencesStore.class).getLastEmailUsedToSignIn(context);
        requestBody.supplierId = supplierId;
        requestBody.orderType = "DMI";
        requestBody.note = note;
        requestBody.sendOtb = sendOTB;
        requestBody.supplierSummaries = supplierSummaries;
        requestBody.items = items;

        service.submitRorRequest(requestBody)
                .J(j.q.a_2.c())
                .y(j.l.c.a_2.b())
                .E(new j_2<RorResult>() {

                    @Override
                    public void onCompleted() {
                        logger.logTagged(TAG, 'v', "onComplete/submitReplenishmentOrderRequest");
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.logCaught(TAG, 'e', e.getMessage(), true);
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
     * The completed flag is sent exactly as given. This method and submitRorInventoryItemsComplete
     * send the same request and differ only in which fields receive the outcome. Errors are
     * emitted as the Throwable itself, not its message.
     */
    public void submitRorInventoryItems(String rorId, String receiverName, List<RorRequestItem> items, boolean completed) {
        StockService service = a_2.a(StockService.class);

        RorRequestItemsRequest requestBody = new RorRequestItemsRequest();
        requestBody.rorId = rorId;
        requestBody.receiverName = receiverName;
        requestBody.items = items;
        requestBody.completed = completed;

        service.updateRorRequestItems(rorId, requestBody)
                .J(j.q.a_2.c())
                .y(j.l.c.a_2.b())
                .E(new j_2<RorRequestItemsResult>() {

                    @Override
                    public void onCompleted() {
                        logger.logTagged(TAG, 'v', "onComplete/submitRorInventoryListItems");
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.logCaught(TAG, 'e', e.getMessage(), true);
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
     * Identical request to submitRorInventoryItems. Only the result fields and log tags differ, so
     * call this one when listeners watch the rorInventoryComplete fields.
     */
    public void submitRorInventoryItemsComplete(String rorId, String receiverName, List<RorRequestItem> items, boolean completed) {
        StockService service = a_2.a(StockService.class);

        RorRequestItemsRequest requestBody = new RorRequestItemsRequest();
        requestBody.rorId = rorId;
        requestBody.receiverName = receiverName;
        requestBody.items = items;
        requestBody.completed = completed;

        service.updateRorRequestItems(rorId, requestBody)
                .J(j.q.a_2.c())
                .y(j.l.c.a_2.b())
                .E(new j_2<RorRequestItemsResult>() {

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
     * The job's own jobId supplies the path id, and the whole job is sent as the body.
     */
    public void updateInventoryJob(PendingJob inventoryJob) {
        StockService service = a_2.a(StockService.class);

        service.updateInventoryJob(inventoryJob.jobId, inventoryJob)
                .J(j.q.a_2.c())
                .y(j.l.c.a_2.b())
                .E(new j_2<PendingJobResult>() {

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
     * Only the email goes in the body, and the response is passed on untyped.
     */
    public void updateOrderRequestStatus(String rorId, String email) {
        StockService service = a_2.a(StockService.class);

        SupplierRequest requestBody = new SupplierRequest();
        requestBody.email = email;

        service.updateOrderRequestStatus(rorId, requestBody)
                .J(j.q.a_2.c())
                .y(j.l.c.a_2.b())
                .E(new j_2<Object>() {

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

    @Override
    public x<PendingJobsListResult> getPendingJobs(int userId) {
        return x.d(emitter -> requestPendingJobsLists(userId, emitter));
    }

    @Override
    public x<AvailableShoppingListResult> getAvailableShoppingList(int userId, int jobTypeId) {
        return x.d(emitter -> requestTruckAvailableShoppingLists(userId, jobTypeId, emitter));
    }

    /**
     * Results come through the shared stock list fields. Any other listener on those fields also
     * gets them, and output from a requestStockList call made elsewhere also reaches this emitter.
     */
    @Override
    public x<StockListResultData> getStockList() {
        return x.d(emitter -> loadStockData(emitter));
    }

    public void combineInventoryJobs(Integer jobId) {
        StockService service = a_2.a(StockService.class);

        service.combineInventoryJobs(jobId)
                .J(j.q.a_2.c())
                .y(j.l.c.a_2.b())
                .E(new j_2<CombineListsFromJobsResults>() {

                    @Override
                    public void onCompleted() {
                        logger.logTagged(TAG, 'v', "onComplete/combineInventoryJobs");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Not-found failures and other failures go to separate fields, as in
                        // requestInventoryListItemWithLocation.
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

    public void createInventoryJob(PendingJob inventoryJob) {
        StockService service = a_2.a(StockService.class);

        service.createInventoryJob(inventoryJob)
                .J(j.q.a_2.c())
                .y(j.l.c.a_2.b())
                .E(new j_2<PendingJobResult>() {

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
                        createJobSubject.onNext(response.data);
                    }
                });
    }


    /**
     * Shares its response type with combineInventoryJobs but reports to the createJobItems fields.
     */
    public void createInventoryJobItems(int jobId, JobStockList stockList) {
        StockService service = a_2.a(StockService.class);

        service.createInventoryJobItems(jobId, stockList)
                .J(j.q.a_2.c())
                .y(j.l.c.a_2.b())
                .E(new j_2<CombineListsFromJobsResults>() {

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


    public void createManualPick(ListItemUpdate listItemUpdate) {
        StockService service = a_2.a(StockService.class);

        service.createManualPick(listItemUpdate)
                .J(j.q.a_2.c())
                .y(j.l.c.a_2.b())
                .E(new j_2<InventoryItemResponse>() {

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
     * Sends a RorRequest through submitRor rather than submitRorRequest. It has an empty supplier
     * summary list, sendOtb set to false, order type "M", and no email or items. It uses its own
     * 30-second client like the other replenishment calls.
     */
    public void submitManualReplenishmentOrder(Integer supplierId, String manualDescription) {
        ArrayList<SupplierSummary> supplierSummaries = new ArrayList<>();
        OkHttpClient.Builder builder = a_2.a(OkHttpClient.Builder.class)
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
        body.orderType = "M";

        service.submitRor(body)
                .J(j.q.a_2.c())
                .y(j.l.c.a_2.b())
                .E(new j_2<RorResult>() {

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
                        submitOrderSubject.onNext(response.data);
                    }
                });
    }

    /**
     * Only the ids of selected items reach the report request, as one comma-separated string.
     */
    public void generateReport(String username, String startDate, String endDate, ArrayList<StockListItem> items) {
        StockService service = a_2.a(StockService.class);

        EmailListRequest requestBody = new EmailListRequest();
        requestBody.username = username;
        requestBody.startDate = startDate;
        requestBody.endDate = endDate;
        requestBody.itemIds = buildStockItemIds(items);

        service.exportRor(requestBody)
                .J(j.q.a_2.c())
                .y(j.l.c.a_2.b())
                .E(new j_2<Object>() {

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
     * All four values are passed through as given, including fallbackOrderId. Failures are emitted
     * as the Throwable itself.
     */
    public void getOrderFromRor(String countCode, String rorId, Integer userId, String fallbackOrderId) {
        StockService service = a_2.a(StockService.class);

        service.getOrderFromRor(countCode, rorId, userId, fallbackOrderId)
                .J(j.q.a_2.c())
                .y(j.l.c.a_2.b())
                .E(new j_2<RorCompletedDataResult>() {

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
     * Loads one job by id and also replaces the scan cache with its items. The log tags say
     * requestPendingJobsLists even though this method loads a single job.
     */
    public void requestPendingJobs(int id) {
        StockService service = a_2.a(StockService.class);
        service.getPendingJob(id)
                .J(j.q.a_2.c())
                .y(j.l.c.a_2.b())
                .E(new j_2<PendingJobResult>() {

                    @Override
                    public void onCompleted() {
                        logger.logTagged(TAG, 'v', "onComplete/requestPendingJobsLists");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Not-found failures go to pendingJobsNetworkErrorSubject and everything
                        // else goes to pendingJobsErrorSubject.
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
                        // Replaces the scan cache with the job's items, unsorted. It is set before
                        // the emission below, so listeners see the job's items.
                        scanListItems = response.data.items;
                        pendingJobsSubject.onNext(response);
                    }
                });
    }

    /**
     * Builds a new map on every call with the current region code and a fixed version of 2. Every
     * stock list request carries both values.
     */
    public HashMap<String, Object> getRequestParams() {
        SessionViewModel sessionViewModel = a_2.a(SessionViewModel.class);
        String regionCode = sessionViewModel.getRegionCode(false);
        HashMap<String, Object> map = new HashMap<>();
        map.put("region_code", regionCode);
        map.put("version", 2);
        return map;
    }

    /**
     * Matches a scanned code against the cached scanListItems and returns the first hit with true
     * for a compound scan or false for a simple one, or null when nothing matches. A code
     * containing a comma is treated as compound: double quotes are removed, the text is split on
     * commas, and parts 2, 3 and 4 (counting from 0) become the id, product number and
     * manufacturer part number. For example, "A,B,123,P-9,M-4" gives id "123", product number
     * "P-9" and part number "M-4". A null scanText throws at the contains call.
     */
    @Nullable
    public Pair<ScanListItem, Boolean> matchScanCode(final String scanText) {
        final Boolean isCompound = scanText.contains(",");
        String compoundScanId = "";
        String compoundScanPn = "";
        String compoundScanMpn = "";

        if (isCompound) {
            String text = scanText.replace("\"", ""); // remove any extra quotes
            String[] scanParts = text.split(",");
            // Parts that are not present stay "". An empty id can never equal Integer.toString of
            // listItemId, so a scan with fewer than three parts can only match on product number
            // or part number.
            if (scanParts.length > 2)
                compoundScanId = scanParts[2];
            if (scanParts.length > 3)
                compoundScanPn = scanParts[3];
            if (scanParts.length > 4)
                compoundScanMpn = scanParts[4];
        }

        // Items are checked in cache order and the first match wins. Which item is returned
        // therefore depends on how the cache was last filled: sorted by
        // requestInventoryListItemWithLocation, or in server order by requestPendingJobs.
        for (int i = 0; i < scanListItems.size(); i++) {
            // Null entries in the cache are skipped so the field reads below do not throw.
            if (scanListItems.get(i) == null) {
                continue;
            }

            if (isCompound) {
                // CHECK FOR MATCHING COMPOUND CODE PARTS
                if ((scanListItems.get(i).productId != null && scanListItems.get(i).productId.equals(compoundScanPn))
                        || (scanListItems.get(i).customerProductNum != null && !compoundScanMpn.trim().isEmpty() && scanListItems.get(i).customerProductNum.equals(compoundScanMpn))
                        || (Integer.toString(scanListItems.get(i).listItemId).equals(compoundScanId))) {

                    return new Pair<>(scanListItems.get(i), true);
                }
            } else {
                // CHECK FOR MATCHING SIMPLE CODE PARTS
                if (scanText.isEmpty()) {
                    break;
                } else if (matchesScanCode(scanText, i)) {
                    return new Pair<>(scanListItems.get(i), false);
                }
            }
        }

        return null;
    }

    public void getRorInventoryShoppingListDetails(String countCode, int userId, String locationName) {
        StockService service = a_2.a(StockService.class);

        service.getRorInventoryShoppingListDetails(countCode, userId, locationName)
                .J(j.q.a_2.c())
                .y(j.l.c.a_2.b())
                .E(new j_2<ShoppingListDetailsResult>() {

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
     * Returns a copy of the scan cache without the items whose qtyOrdered is null or 0; the cache
     * itself is not changed. For example, quantities [2, null, 0, 5] give the items with 2 and 5.
     */
    public List<ScanListItem> getNonZeroItems() {
        List<ScanListItem> items = new ArrayList<>();
        items.addAll(scanListItems);

        for (int i = 0; i < items.size(); i++) {
            // qtyOrdered is checked for null before it is unboxed. The negated test keeps only
            // nonzero quantities, negative ones included.
            if (items.get(i).qtyOrdered == null || !(items.get(i).qtyOrdered != 0)) {
                // After a removal the next item shifts into index i, and stepping i back makes
                // sure it is still checked.
                items.remove(i);
                i--;
            }
        }

        return items;
    }


}
