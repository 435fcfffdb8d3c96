/*
 * Declares the Retrofit calls for customer inventory lists, inventory jobs and ROR requests:
 * reading lists and their items, creating and updating jobs, combining jobs into a list, changing
 * item counts, and submitting or exporting RORs. Every path begins with a slash and resolves
 * against the host root of the base URL. Most calls return RxJava 1 Observables;
 * fetchOutstandingJobs and fetchInventoryRequest return RxJava 1 Singles, which emit one value or
 * an error. Nothing is sent until the result is subscribed.
 */
package app.callback;

import com.selveno.domain.models.stock.InventoryListItemUpdateResult;
import com.selveno.domain.models.stock.InventoryListItemUpdateRequest;
import com.selveno.domain.models.stock.RorCompletedDataResult;
import com.selveno.domain.models.stock.RorRequest;
import com.selveno.domain.models.stock.RorRequestItemsRequest;
import com.selveno.domain.models.stock.RorRequestItemsResult;
import com.selveno.domain.models.stock.RorResult;
import com.selveno.domain.models.stock.RorSubmitRequest;
import com.selveno.domain.models.stock.inventoryListItem.InventoryListItemResult;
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
import com.selveno.domain.models.stock.stockCardList.StockListResult;

import rx.Observable;
import rx.Single;

import java.util.HashMap;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface StockService {
    @PUT("/api/v1/ecom/customer/inventory-list/manual-pick")
    Observable<InventoryItemResponse> manualPickInventory(
            @Body ListItemUpdate deleteManualPickList);

    /**
     * Only the list ID is sent; the POST carries no body.
     */
    @POST("/api/v1/ecom/customer/inventory-list/{list_id}/combine-jobs")
    Observable<CombineListsFromJobsResults> combineJobs(
            @Path("list_id") int listId);

    /**
     * Posts the JobStockList as the body under the job's path and reports the same result type as
     * combineJobs.
     */
    @POST("/api/v1/ecom/customer/inventory-job/{job_id}/items")
    Observable<CombineListsFromJobsResults> addJobItems(
            @Path("job_id") int jobId,
            @Body JobStockList list);

    /**
     * Returns Single rather than Observable, as does fetchInventoryRequest.
     */
    @GET("/api/v1/ecom/customer/inventory-list/{list_id}/outstanding_jobs")
    Single<PendingJobsListResult> fetchOutstandingJobs(
            @Path("list_id") int listId);

    @GET("/api/v1/ecom/customer/inventory-job/{job_id}/list-items")
    Observable<PendingJobResult> fetchJobListItems(
            @Path("job_id") int jobId
    );

    /**
     * id is a boxed Integer used in the path, and Retrofit rejects a null path value with an
     * exception before any request is made.
     */
    @PUT("/api/v1/ecom/customer/inventory-job/{job_id}")
    Observable<PendingJobResult> updateInventoryJob(
            @Path("job_id") Integer id,
            @Body PendingJob job
    );

    @POST("/api/v1/ecom/customer/inventory-job")
    Observable<PendingJobResult> createInventoryJob(
            @Body PendingJob jobRequest
    );

    /**
     * A null id or version is dropped from the query instead of being sent, so passing null for
     * both requests the endpoint without either.
     */
    @GET("/api/v1/ecommerce/customer/inventory-request")
    Single<AvailableShoppingListResult> fetchInventoryRequest(
            @Query("list_id") Integer id,
            @Query("version") Integer version
    );
    @GET("/api/v1/ecommerce/customer/inventory-list")
    Observable<StockListResult> fetchInventoryLists(
            @QueryMap HashMap<String, Object> map
    );

    /**
     * Only supplierRorId sits in the path; a null customerCompanyId, locationId or supplierCode is
     * omitted from the query.
     */
    @GET("/api/v1/dmi/ror/{supplier_ror_id}")
    Observable<RorCompletedDataResult> fetchRorDetails(
            @Path("supplier_ror_id") String supplierRorId,
            @Query("customer_company_id") String customerCompanyId,
            @Query("location_id") Integer locationId,
            @Query("supplier_code") String supplierCode
    );

    /**
     * The three path values fill the segments in the order ror, list, then supplier, so swapping
     * the two String arguments would address a different record.
     */
    @GET("/api/v1/dmi/ror/{ror_id}/{list_id}/details/{supplier_id}")
    Observable<ShoppingListDetailsResult> fetchRorShoppingList(
            @Path("ror_id") String rorId,
            @Path("list_id") int listId,
            @Path("supplier_id") String supplierId
    );

    /**
     * The reply is left untyped as Object, as it is in exportRor.
     */
    @PUT("/api/v1/dmi/ror/request/{request_id}/request-status")
    Observable<Object> updateRorRequestStatus(
            @Path("request_id") String requestId,
            @Body SupplierRequest statusRequest
    );

    @PUT("/api/v1/dmi/ror/request/{request_id}/items")
    Observable<RorRequestItemsResult> updateRorRequestItems(
            @Path("request_id") String requestId,
            @Body RorRequestItemsRequest itemsRequest
    );

    @POST("/api/v1/dmi/ror/export")
    Observable<Object> exportRor(
            @Body EmailListRequest exportRequest
    );

    @PUT("/api/v1/ecommerce/customer/inventory-list/{list_id}/item/{list_item_id}")
    Observable<InventoryListItemUpdateResult> updateInventoryListItem(
            @Path("list_id") int listID,
            @Path("list_item_id") int listItemId,
            @Body InventoryListItemUpdateRequest request
    );

    /**
     * includeManualPick is a primitive, so include_manual_pick is always sent as true or false.
     */
    @GET("/api/v1/ecommerce/customer/inventory-list/{list_id}/item")
    Observable<InventoryListItemResult> fetchInventoryListItems(
            @Path("list_id") int listID,
            @Query("include_manual_pick") boolean includeManualPick
    );

    /**
     * Two overloads of submitRor post to the same path; the compiler picks one by the static type
     * of the body argument, and each body is serialized from its own class.
     */
    @POST("/api/v1/dmi/ror")
    Observable<RorResult> submitRor(@Body RorSubmitRequest requestBody);

    @POST("/api/v1/dmi/ror")
    Observable<RorResult> submitRor(@Body RorRequest request);
}
