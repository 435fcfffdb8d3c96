/*
 * Declares the Retrofit calls for product, document, part-model and AHRI search, along with
 * typeahead variants, facet lookups and an address geocode. Each call returns an RxJava 1
 * Observable, so a request is made only on subscription. Most paths are relative and are appended
 * to the base URL's path, while searchAhri and geocodeAddress start with a slash and resolve
 * against its host root. Nullable parameters such as String and Boolean are omitted from the query
 * when null, whereas int and boolean parameters are always sent.
 */
package app.callback;

import app.manufacturer.GeocodeResult;
import app.parts.model.PartManufacturerResponse;
import app.parts.model.PartModelResponse;
import app.parts.model.SupersedesResponse;

import com.selveno.domain.models.documents.SuccessSearchDocuments;
import com.selveno.domain.models.documents.SuccessTypeaheadDocuments;
import com.selveno.domain.models.partsList.PartsSearch;
import com.selveno.domain.models.partsList.typeahead.TypeaheadResponse;
import com.selveno.domain.models.productSearch.productSearchSuccess.ProductSearchFacets2;
import com.selveno.domain.models.productSearch.productSearchSuccess.SuccessResultsProductSearch;
import com.selveno.domain.models.search.ahri.AhriSearchResults;
import com.selveno.domain.models.search.warrantyEntitlement.success.EntitlementResponse;

import rx.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ProductSearchService {

    @GET
    Observable<EntitlementResponse> fetchFromUrl(
            @Header("X-Service-Bench-Credentials") String token,
            @Url String url);

    @GET("api/product/documents/typeahead/")
    Observable<SuccessTypeaheadDocuments> searchDocumentsTypeahead(
            @Query("q") String query,
            @Query("search_type") String searchType);

    /**
     * The configured converter serializes the whole map as the request body, so the map's keys
     * become the body's field names.
     */
    @POST("/api/enterprise-ahri/search")
    Observable<AhriSearchResults> searchAhri(@Body HashMap<String, Object> body);

    /**
     * modelStart is optional: when it is null, model_start is omitted and only the path segment
     * carries the part number.
     */
    @GET("api/product/{part_number}/part_models")
    Observable<PartModelResponse> fetchPartModels(@Path("part_number")  String partNumber,
                                                   @Query("model_start") String modelStart);

    /**
     * Each refinement entry becomes its own query parameter alongside the fixed ones; limit and
     * performFallBackSearches are primitives and always go out, so a limit of 0 is sent as
     * limit=0.
     */
    @GET("api/product/search/facets")
    Observable<ProductSearchFacets2> fetchSearchFacets(@QueryMap Map<String,String> allRefinements,
                                                            @Query("limit") int limit,
                                                            @Query("region_code")  String region,
                                                            @Query("search_type") String searchType,
                                                            @Query("branch_id") String branchId,
                                                            @Query("perform_fallback_searches")  boolean performFallBackSearches);

    @GET("api/product/{part_number}/part_models_typeahead")
    Observable<PartManufacturerResponse> fetchPartModelsTypeahead(@Path("part_number")  String partNumber);

    @GET("api/product/search")
    Observable<SuccessResultsProductSearch> searchProducts(@Query("q") String query,
                                                                @Query("limit") int limit,
                                                                @Query("region_code") String region,
                                                                @Query("search_type") String searchType,
                                                                @Query("branch_id")  String branchId,
                                                                @Query("perform_fallback_searches") boolean performFallBackSearches);

    /**
     * Unlike searchProducts, every parameter, the query included, must come in through the map; an
     * empty map sends a bare search request.
     */
    @GET("api/product/search")
    Observable<SuccessResultsProductSearch> searchProductsByQuery(@QueryMap HashMap<String, Object> allRefinements);

    /**
     * Uses the same path family as searchProducts but sends ahri_usage in place of the fallback
     * flag; a null ahriUsage is left out.
     */
    @GET("api/product/typeahead")
    Observable<SuccessResultsProductSearch> typeaheadProducts(@Query("q") String query,
                                                                   @Query("limit") int limit,
                                                                   @Query("region_code") String region,
                                                                   @Query("search_type") String searchType,
                                                                   @Query("branch_id") String branchID,
                                                                   @Query("ahri_usage") String ahriUsage);

    @GET("api/product/documents/search/")
    Observable<SuccessSearchDocuments> searchDocuments(@Query("q") String query,
                                                             @Query("search_type") String searchType);

    /**
     * The key travels as a query parameter, so it is part of the request URL.
     */
    @GET("/maps/api/geocode/json")
    Observable<GeocodeResult> geocodeAddress(
            @Query("address") String address,
            @Query("key") String apiKey
    );

    /**
     * Search and typeahead for part models share these three parameters and differ only in path
     * and result type.
     */
    @GET("api/product/model/search/")
    Observable<PartsSearch> searchPartModels(@Query("q") String query,
                                               @Query("region_code") String regionCode,
                                               @Query("search_type") String searchType);

    @GET("api/product/model/typeahead/")
    Observable<TypeaheadResponse> typeaheadPartModels(@Query("q") String query,
                                                           @Query("region_code") String regionCode,
                                                           @Query("search_type") String searchType);

    @GET("api/product/supersedes_typeahead/")
    Observable<SupersedesResponse> fetchSupersedesTypeahead(@Query("part_number") String partNumber);

    /**
     * The varargs array expands to one efq parameter per element: passing "a", "b" sends
     * efq=a&efq=b, and passing none sends no efq at all. A null stockOnly drops stock_only.
     */
    @GET("api/product/search/facets")
    Observable<ProductSearchFacets2> fetchFacetsWithStock(@Query("q") String query,
                                                              @Query("stock_only") Boolean stockOnly,
                                                              @Query("limit") int limit,
                                                              @Query("region_code") String region,
                                                              @Query("search_type") String searchType,
                                                              @Query("branch_id") String branchID,
                                                              @Query("perform_fallback_searches") boolean performFallBackSearches,
                                                              @Query("efq") String... efqFilter);
}
