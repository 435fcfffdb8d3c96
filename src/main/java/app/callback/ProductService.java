/*
 * Declares the Retrofit calls for product detail, documents, specs, parts lists, supersedes
 * history, pricing, nearby inventory and cart items. Most return RxJava 1 Observables, but
 * fetchBundle and fetchInventory return RxJava 3 Singles, so the Retrofit instance needs a call
 * adapter for each type. Three methods hit the same inventory/nearby endpoint and differ in return
 * type or in sending inventory_level versus radius. Relative paths are appended to the base URL's
 * path, while fetchPartsList and the two cart calls begin with a slash and resolve against its
 * host root.
 */
package app.callback;

import com.selveno.domain.models.documents.SuccessResultsDocuments;
import com.selveno.domain.models.partsList.Parts;
import com.selveno.domain.models.productDetail.detailSuccess.ProductDetailResponse;
import com.selveno.domain.models.productDetail.detailSuccess.SuccessResultsProductDetail;
import com.selveno.domain.models.productDetail.inventorySuccess.SuccessResultsInventory;
import com.selveno.domain.models.productDetail.pricingSuccess.SuccessResultsPricing;
import com.selveno.domain.models.supersedes.Supersedes;

import io.reactivex.rxjava3.core.Single;

import rx.Observable;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ProductService {

    @GET("api/product/{product_num}/documents_with_metadata")
    Observable<SuccessResultsDocuments> fetchDocuments(@Path("product_num") String productNum);

    /**
     * Each itemId element becomes its own item_id parameter, so {"A","B"} sends
     * item_id=A&item_id=B, and every map entry is added beside them.
     */
    @GET("api/v1/ecommerce/price")
    Observable<SuccessResultsPricing> fetchPrices(@Query("item_id") String[] itemId,
                                                   @QueryMap HashMap<String, Object> map);

    /**
     * Returns Single rather than Observable, unlike the other product calls here. A null region omits
     * region_code.
     */
    @GET("api/v1/bundle/{product_id}")
    Single<SuccessResultsProductDetail> fetchBundle(@Path("product_id") String productId,
                                                            @Query("region_code") String region);

    /**
     * The include flag is fixed in the path, so this differs from fetchProduct only by asking for
     * has_parts_list; a null region drops region_code.
     */
    @GET("api/product/{product_id}?include=has_parts_list")
    Observable<SuccessResultsProductDetail> fetchProductDetail(@Path("product_id") String productId,
                                                                @Query("region_code") String region);

    /**
     * This has the same endpoint and parameters as fetchInventoryByLevel, but returns Single. Arrays
     * expand to repeated parameters. Latitude, longitude and the three flags are primitives and
     * are always sent, so 0.0 goes out as a real coordinate.
     */
    @GET("apps/contractor_assist/v1/inventory/nearby")
    Single<SuccessResultsInventory> fetchInventory(
            @Query("branch_id") String[] branchId,
            @Query("item_id") String[] itemId,
            @Query("latitude") double latitude,
            @Query("longitude") double longitude,
            @Query("quantity") String[] quantity,
            @Query("hide_zeros") boolean hideZeros,
            @Query("include_total") boolean includeTotal,
            @Query("restrict_by_region") boolean restrictByRegion,
            @Query("inventory_level") String inventoryLevel);

    @GET("api/product/{product_id}")
    Observable<SuccessResultsProductDetail> fetchProduct(@Path("product_id") String productId,
                                                  @Query("region_code") String region);

    /**
     * The leading slash makes this path resolve from the host root, unlike the relative product
     * paths beside it.
     */
    @GET("/api/product/{product_num}/parts_list")
    Observable<Parts> fetchPartsList(@Path("product_num") String productNum,
                                        @Query("region_code") String regionCode);

    /**
     * Uses the same endpoint as fetchInventory but ends with radius instead of inventory_level; as
     * a primitive long, radius is always sent, so 0 goes out as radius=0.
     */
    @GET("apps/contractor_assist/v1/inventory/nearby")
    Observable<SuccessResultsInventory> fetchInventoryByRadius(@Query("branch_id") String[] branchID,
                                                                    @Query("item_id") String[] itemId,
                                                                    @Query("latitude") double latitude,
                                                                    @Query("longitude") double longitude,
                                                                    @Query("quantity") String[] quantity,
                                                                    @Query("hide_zeros") boolean hideZeros,
                                                                    @Query("include_total") boolean includeTotal,
                                                                    @Query("restrict_by_region") boolean restrictByRegion,
                                                                    @Query("radius") long radius);

    @GET("api/product/{product_id}/specs")
    Observable<JSONObject> fetchSpecs(@Path("product_id") String productId,
                                       @Query("region_code") String region);

    /**
     * The map is the request body, and the response is left untyped as Object, so callers get
     * whatever the converter yields.
     */
    @POST("/api/v1/ecommerce/cart/item")
    Observable<Object> addToCart(@Body HashMap<String, Object> map);

    /**
     * All query options for associated products come from the map.
     */
    @GET("api/product/associated")
    Observable<ProductDetailResponse> fetchAssociatedProducts(
            @QueryMap HashMap<String, Object> map);

    /**
     * A null inventoryLevel omits inventory_level, and a null array omits its parameter entirely,
     * while an empty array sends none of its values.
     */
    @GET("apps/contractor_assist/v1/inventory/nearby")
    Observable<SuccessResultsInventory> fetchInventoryByLevel(@Query("branch_id") String[] branchId,
                                                                   @Query("item_id") String[] itemId,
                                                                   @Query("latitude") double latitude,
                                                                   @Query("longitude") double longitude,
                                                                   @Query("quantity") String[] quantity,
                                                                   @Query("hide_zeros") boolean hideZeros,
                                                                   @Query("include_total") boolean includeTotal,
                                                                   @Query("restrict_by_region") boolean restrictByRegion,
                                                                   @Query("inventory_level") String inventoryLevel);

    /**
     * Every map entry becomes a query parameter; an empty map sends the path alone.
     */
    @GET("/api/v1/ecommerce/cart/item/qty")
    Observable<Object> fetchCartItemQty(@QueryMap HashMap<String, Object> map);

    /**
     * Fetches supersedes history for the product number; a null region omits region_code, as in
     * the other region-scoped calls.
     */
    @GET("api/product/{product_num}/supersedes_history")
    Observable<Supersedes> fetchSupersedesHistory(@Path("product_num") String productNum,
                                                     @Query("region_code") String region);
}
