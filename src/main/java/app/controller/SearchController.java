/*
 * Sends the app's search requests (products, product suggestions, documents, parts lists,
 * superseded and where-used parts, address geocoding, AHRI matches and warranty entitlement) and
 * republishes each outcome on public Rx subjects that screens subscribe to. Most requests use the
 * ProductSearchService from Koin, while geocoding, AHRI and warranty calls build their own OkHttp
 * client with the shared auth interceptor. Every request is subscribed on the IO scheduler and
 * observed on the Android main thread, so the subjects emit on the main thread. Warranty lookups
 * are also offered as RxJava 2 and 3 Singles that first listen on the warranty subjects and then
 * fire searchEntitlement. The public filters map is shared state, read for the stock-only flag and
 * by applyDefaultFilters.
 */
package app.controller;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.HttpErrorUtils;
import com.es.CEdev.utils.PreferencesStore;
import com.es.CEdev.utils.WarrantyUtils;
import com.google.gson.GsonBuilder;
import com.selveno.domain.models.documents.DataSearchDocs;
import com.selveno.domain.models.documents.DataTypeaheadDocs;
import com.selveno.domain.models.documents.SuccessSearchDocuments;
import com.selveno.domain.models.documents.SuccessTypeaheadDocuments;
import com.selveno.domain.models.partsList.PartsData;
import com.selveno.domain.models.partsList.PartsSearch;
import com.selveno.domain.models.partsList.typeahead.TypeaheadData;
import com.selveno.domain.models.partsList.typeahead.TypeaheadResponse;
import com.selveno.domain.models.productSearch.productSearchSuccess.DataProductSearch;
import com.selveno.domain.models.productSearch.productSearchSuccess.ProductSearchFacets;
import com.selveno.domain.models.productSearch.productSearchSuccess.ProductSearchFacets2;
import com.selveno.domain.models.productSearch.productSearchSuccess.SuccessResultsProductSearch;
import com.selveno.domain.models.search.ahri.AhriSearchResults;
import com.selveno.domain.models.search.warrantyEntitlement.success.EntitlementResponse;
import com.selveno.domain.models.userInfo.UserSession;

import com.es.CEdev.R;
import app.api.ApiConfig;
import app.api.response.SessionViewModel;
import app.api.response.WarrantySearchRepository;
import app.callback.ProductSearchService;
import app.manufacturer.CipherResult;
import app.manufacturer.GeocodeResult;
import app.model.enums.CredentialAlias;
import app.model.enums.SearchMode;
import app.model.enums.SupplierCode;
import app.network.RetrofitFactory;
import app.parts.model.PartManufacturerResponse;
import app.parts.model.PartModelResponse;
import app.parts.model.SupersedesResponse;
import app.parts.model.error.meta.ApiMetaResponse;
import app.push.Logger;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;

import rx.Observable;
import rx.Subscriber;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.HttpException;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class SearchController implements WarrantySearchRepository {

    /**
     * Log level and tag passed to Logger.logTagged; the onCompleted and onSuccess names are
     * usually followed by a "/methodName" suffix so each log line names its request.
     */
    private static final char LOG_LEVEL_VERBOSE = 'v';
    private static final String LOG_CLASS = "SearchController";
    private static final String LOG_FUNCTION_COMPLETED = "onCompleted";
    private static final String LOG_FUNCTION_SUCCESS = "onSuccess";
    private static final String REQUEST_VALUE_CRITERIA = "model_status";
    /**
     * Keys that applyDefaultFilters writes into every AHRI request, next to the other fixed values
     * set there.
     */
    private static final String REQUEST_VALUE_SEARCH = "search";
    private static final String REQUEST_VALUE_SPLIT_UNITS = "split_units";
    private static final String REQUEST_VALUE_REMOVE_BRANDS = "remove_brands";

    /**
     * Key whose presence in the filters field turns on stock-only searching;
     * searchProductResultsWithFilter sends true whatever the mapped value is, while
     * applyDefaultFilters copies the mapped value itself.
     */
    private static final String WAREHOUSE_STOCK_ON_HAND = "stock_only";

    /**
     * Read only by applyDefaultFilters: manufactured_type is set to "Systems" or removed depending
     * on system_type, and a system_type starting with "Packaged" always removes it.
     */
    private static final String MFR_TYPE = "manufactured_type";
    private static final String MFR_TYPE_SYSTEMS = "Systems";
    private static final String SYSTEM_TYPE = "system_type";
    private static final String TXV_SYSTEM_TYPE_PACKAGED = "Packaged";

    /**
     * PublishSubjects hand a value only to observers already subscribed when it is emitted, so a
     * screen must subscribe before calling the matching request method or it loses the result.
     * Each results subject has a paired error subject; most carry the Throwable, but the
     * parts-list error subjects carry a String.
     */
    public PublishSubject <Object> typeaheadDocuments;
    public PublishSubject <Object> typeaheadDocumentsError;
    public PublishSubject <Object> documentsResults;
    public PublishSubject <Object> documentsError;
    public PublishSubject <Object> partsListResults;
    public PublishSubject <Object> partsListError;
    public PublishSubject <Object> partsListTypeahead;

    /**
     * Fed by the plain product search, the faceted search and searchProductResultsByFilters alike,
     * so a subscriber cannot tell from the subject which request produced a value.
     */
    public PublishSubject <Object> productResults;
    public PublishSubject <Object> productSuggestions;
    public PublishSubject <Object> productResultsError;
    /**
     * Filter state filled in by callers; this class only reads it, for the stock_only flag of
     * faceted product searches and for stock_only, outdoor_mpn and system_type in
     * applyDefaultFilters. It is a different map from the filters parameters of searchAhriProducts
     * and searchProductResultsByFilters.
     */
    public LinkedHashMap <String, Object> filters;
    /**
     * Used to read string resources for error messages and passed to PreferencesStore for facets,
     * queries and credentials.
     */
    private Context context;
    public Logger logger;
    /**
     * Fetched from Koin once and added to every OkHttp client this class builds itself, for
     * geocoding, AHRI and warranty requests.
     */
    public Interceptor authInterceptor;


    /**
     * Warranty outcomes from searchEntitlement: this subject gets the parsed response,
     * warrantyError a String for 404 and unclassified failures, warrantyRetryError a String for
     * 401 or 403, and warrantyHttpError the parsed body of a 422.
     */
    public PublishSubject<EntitlementResponse> warrantyEntitlement;
    public PublishSubject<Object> warrantyError;
    public PublishSubject<Object> warrantyHttpError;
    public PublishSubject<Object> warrantyRetryError;
    public PublishSubject<Object> supersededSuggestions;
    public PublishSubject<Object> supersededSuggestionsError;
    public PublishSubject<Object> whereUsedSuggestions;
    public PublishSubject<Object> whereUsedSuggestionsError;
    public PublishSubject<Object> whereUsedParts;
    public PublishSubject<Object> whereUsedPartsError;
    /**
     * BehaviorSubjects replay their latest value to each new subscriber, so a screen that
     * subscribes late still sees the last message. networkErrorMessages receives the raw message
     * of 401 and 403 failures from parts-list search and typeahead.
     */
    public BehaviorSubject<Object> networkErrorMessages;
    public BehaviorSubject<Object> searchErrorMessages;
    public PublishSubject <Object> productSuggestionsError;
    public PublishSubject<Object> partsListTypeaheadError;
    /**
     * Receives the first geocode result only when the status is "OK" and the list is non-empty;
     * addressError gets either the Throwable of a failed call or the status String.
     */
    public PublishSubject <GeocodeResult.Result> addressLatLong;
    public PublishSubject<Object> addressError;
    /**
     * Replays the last AHRI results to late subscribers; after a later failed search, a new
     * subscriber still gets those earlier results here, because the failure goes only to the
     * separate ahriError subject.
     */
    public BehaviorSubject<AhriSearchResults> ahriResults;
    public BehaviorSubject<Throwable> ahriError;

    /**
     * Creates every subject up front so callers can subscribe right after construction. Koin must
     * already be started with Interceptor and Logger definitions, since both are fetched here and
     * a missing definition makes the constructor throw.
     */
    public SearchController(Context context) {
        this.context = context;
        filters = new LinkedHashMap <>();
        productResultsError = PublishSubject.create();
        productResults = PublishSubject.create();

        whereUsedSuggestions = PublishSubject.create();
        whereUsedSuggestionsError = PublishSubject.create();
        whereUsedParts = PublishSubject.create();
        whereUsedPartsError = PublishSubject.create();
        supersededSuggestions = PublishSubject.create();
        supersededSuggestionsError = PublishSubject.create();
        productSuggestions = PublishSubject.create();
        productSuggestionsError = PublishSubject.create();

        warrantyEntitlement = PublishSubject.create();
        warrantyError = PublishSubject.create();
        warrantyRetryError = PublishSubject.create();
        warrantyHttpError = PublishSubject.create();
        ahriError = BehaviorSubject.create();
        ahriResults = BehaviorSubject.create();
        addressLatLong = PublishSubject.create();
        addressError = PublishSubject.create();

        partsListResults = PublishSubject.create();
        partsListError = PublishSubject.create();
        partsListTypeahead = PublishSubject.create();
        partsListTypeaheadError = PublishSubject.create();
        searchErrorMessages = BehaviorSubject.create();
        networkErrorMessages = BehaviorSubject.create();
        documentsResults = PublishSubject.create();
        documentsError = PublishSubject.create();
        typeaheadDocuments = PublishSubject.create();
        typeaheadDocumentsError = PublishSubject.create();
        authInterceptor = org.koin.java.KoinJavaComponent.get(Interceptor.class);
        logger = org.koin.java.KoinJavaComponent.get(Logger.class);
    }


    /**
     * A null mode falls back to TYPEAHEAD. The branch id and formatStatus(true) are read at call
     * time, so a branch change affects only later requests. state may be null, as
     * searchProductSuggestionsByQueryDefault passes it. Results go to productSuggestions and
     * failures to productSuggestionsError as the Throwable.
     */
    private void searchProductSuggestions(String query, int perPage, SearchMode searchMode, String state) {
        SearchMode sm = (searchMode == null) ? SearchMode.TYPEAHEAD : searchMode;
        ProductSearchService service = org.koin.java.KoinJavaComponent.get(ProductSearchService.class);

        String branch = org.koin.java.KoinJavaComponent.get(BranchInformationController.class).getCurrentBranchId();
        // subscribeOn runs the HTTP call on the IO pool and observeOn moves the callbacks, and
        // with them every subject emission, onto the main thread.
        service.typeaheadProducts(query, perPage, org.koin.java.KoinJavaComponent.get(SessionViewModel.class).formatStatus(true), sm.toString(), branch, state)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber <SuccessResultsProductSearch>() {
                    @Override
                    public void onCompleted() {
                        logger.logTagged(LOG_CLASS, LOG_LEVEL_VERBOSE, LOG_FUNCTION_COMPLETED + "/searchProductSuggestionsByQuery");
                    }

                    @Override
                    public void onError(Throwable t) {
                        logger.logCaught(LOG_CLASS, 'e', t.getMessage(), true);
                        productSuggestionsError.onNext(t);
                    }

                    @Override
                    public void onNext(SuccessResultsProductSearch results) {
                        logger.logTagged(LOG_CLASS, LOG_LEVEL_VERBOSE, LOG_FUNCTION_SUCCESS + "/searchProductSuggestionsByQuery");
                        productSuggestions.onNext(results);
                    }
                });

    }


    /**
     * searchMode is not null-checked here because searchProducts has already replaced null with
     * STANDARD. Results go to productResults and failures to productResultsError as the Throwable.
     */
    private void searchProductResults(String query, int perPage, SearchMode searchMode, String branch, ProductSearchService service) {
        service.searchProducts(query, perPage, org.koin.java.KoinJavaComponent.get(SessionViewModel.class).formatStatus(true), searchMode.toString(), branch, true)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber <SuccessResultsProductSearch>() {
                    @Override
                    public void onCompleted() {
                        logger.logTagged(LOG_CLASS, LOG_LEVEL_VERBOSE, LOG_FUNCTION_COMPLETED + "/searchProductResultsByQuery");
                    }

                    @Override
                    public void onError(Throwable t) {
                        logger.logCaught(LOG_CLASS, 'e', t.getMessage(), true);
                        productResultsError.onNext(t);
                    }

                    @Override
                    public void onNext(SuccessResultsProductSearch results) {
                        logger.logTagged(LOG_CLASS, LOG_LEVEL_VERBOSE, LOG_FUNCTION_SUCCESS + "/searchProductResultsByQuery");
                        productResults.onNext(results);
                    }
                });


    }


    /**
     * Both outcomes share productResults and productResultsError with the plain search. On success
     * the facets are stored first and then the response is flattened by toSearchResults, so
     * subscribers get the same SuccessResultsProductSearch type from either path.
     */
    private void searchProductResultsWithFilter(String query, String[] filter,  int perPage, SearchMode searchMode, String branch, ProductSearchService service) {
        Boolean stock = null;
        if (filters.containsKey(WAREHOUSE_STOCK_ON_HAND)) {
            stock = true;
        }

        service.fetchFacetsWithStock(query, stock, perPage, org.koin.java.KoinJavaComponent.get(SessionViewModel.class).formatStatus(true), searchMode.toString(), branch, true, filter)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber <ProductSearchFacets2>() {
                    @Override
                    public void onCompleted() {
                        logger.logTagged(LOG_CLASS, LOG_LEVEL_VERBOSE, LOG_FUNCTION_COMPLETED + "/searchProductResultsByQueryWithFilter");
                    }

                    @Override
                    public void onError(Throwable t) {
                        logger.logCaught(LOG_CLASS, 'e', t.getMessage(), true);
                        productResultsError.onNext(t);
                    }

                    @Override
                    public void onNext(ProductSearchFacets2 facetsResponse) {
                        logger.logTagged(LOG_CLASS, LOG_LEVEL_VERBOSE, LOG_FUNCTION_SUCCESS + "/searchProductResultsByQueryWithFilter");
                        // Stored before publishing, so a subscriber that calls
                        // getProductSearchService while handling this value reads this response's
                        // facets.
                        org.koin.java.KoinJavaComponent.get(PreferencesStore.class).saveProductSearchFacets(context, facetsResponse.getFacets());
                        SuccessResultsProductSearch result = toSearchResults(facetsResponse);
                        productResults.onNext(result);
                    }
                });
    }

    /**
     * RxJava 2 bridge that listens only on warrantyEntitlement and warrantyError, so 401, 403 and
     * 422 outcomes, which go to other subjects, do not end this Single. Disposing it releases both
     * subject subscriptions through setCancellable.
     */
    @Override
    public io.reactivex.Single<EntitlementResponse> observeWarranty(Map<String, String> query) {
        return io.reactivex.Single.create(emitter -> subscribeWarrantyEntitlement(query, emitter));
    }
    /**
     * RxJava 3 bridge that listens on all four warranty subjects, so every outcome of
     * searchEntitlement ends it: the response, a String message wrapped in a Throwable, or a
     * MissingFieldsException for a 422 with field details.
     */
    @Override
    public Single<EntitlementResponse> searchWarranty(Map<String, String> query) {
        return Single.create(emitter -> subscribeWarrantySingle(query, emitter) );
    }

    /**
     * The listeners are attached before searchEntitlement runs, because the subjects do not replay
     * and a response published earlier would be lost. The subjects are shared, so two warranty
     * Singles open at once both end on the first response to arrive.
     */
    private void subscribeWarrantyEntitlement(Map<String, String> query, io.reactivex.SingleEmitter<EntitlementResponse> emitter) throws Exception {
        rx.Subscription entitlement = warrantyEntitlement.subscribe(entitlementResponse -> {
            emitter.onSuccess(entitlementResponse);
        }, throwable -> {
            emitter.onError(throwable);
        });
        // The payload is cast to String; searchEntitlement puts only resource strings on
        // warrantyError.
        rx.Subscription error = warrantyError.subscribe(s -> {
            emitter.onError(new Throwable((String)s));
        }, throwable -> {
            emitter.onError(throwable);
        });
        // Released once the single ends, so a later search's response reaches only its own call.
        emitter.setCancellable(() -> {
            entitlement.unsubscribe();
            error.unsubscribe();
        });
        // Fires the request last, once every listener is in place.
        searchEntitlement(query);
    }

    /**
     * Same ordering as subscribeWarrantyEntitlement with two more listeners: the four
     * subscriptions attach first, then the request fires, and the first outcome on any of them
     * ends the Single.
     */
    private void subscribeWarrantySingle(Map<String, String> query, SingleEmitter<EntitlementResponse> emitter) throws Throwable {
        rx.Subscription entitlement = warrantyEntitlement.subscribe(entitlementResponse -> {
            emitter.onSuccess(entitlementResponse);
        }, throwable -> {
            emitter.onError(throwable);
        });
        rx.Subscription error = warrantyError.subscribe(s -> {
            emitter.onError(new Throwable((String)s));
        }, throwable -> {
            emitter.onError(throwable);
        });
        // 401 and 403 failures arrive here as the errorUnauthorized message.
        rx.Subscription retryError = warrantyRetryError.subscribe(s -> {
            emitter.onError(new Throwable((String)s));
        }, throwable -> {
            emitter.onError(throwable);
        });
        rx.Subscription httpError = warrantyHttpError.subscribe(o -> {
            // A 422 body with error details becomes a MissingFieldsException that lists the fields
            // from the first error entry; one without them fails with the generic message. Any
            // payload that is not an ApiMetaResponse is treated as a message string.
            if(o instanceof ApiMetaResponse){
                ApiMetaResponse apiError = (ApiMetaResponse)o;
                if(WarrantyUtils.hasErrorDetails(apiError)){
                    List<String> fields = apiError.errors.get(0).meta.models;
                    emitter.onError(new MissingFieldsException(fields));
                }else {
                    emitter.onError(new Throwable(context.getResources().getString(R.string.errorGeneric)));
                }
            }else {
                emitter.onError(new Throwable((String) o));
            }
        }, throwable -> {
            emitter.onError(throwable);
        });
        // Released once the single ends, so a later search's response reaches only its own call.
        emitter.setCancellable(() -> {
            entitlement.unsubscribe();
            error.unsubscribe();
            retryError.unsubscribe();
            httpError.unsubscribe();
        });
        searchEntitlement(query);
    }

    /**
     * Returns the facets last stored by a faceted product search or by logProductSearch; per the
     * annotation the result may be null.
     */
    @Override
    @Nullable
    public ProductSearchFacets getProductSearchService() {
        ProductSearchFacets facets =  org.koin.java.KoinJavaComponent.get(PreferencesStore.class).getProductSearchFacets(context);
        return facets;
    }

    /**
     * Flattens a faceted response: totalResults comes from the outer response, while products,
     * pageCount and search facets come from the inner facets. With null facets the returned object
     * keeps only its defaults, and even totalResults is not copied. Example: totalResults 40 with
     * facets holding 10 products and pageCount 4 gives 10 products, total 40 and 4 pages.
     */
    private SuccessResultsProductSearch toSearchResults(ProductSearchFacets2 facetsResponse) {
        SuccessResultsProductSearch results = new SuccessResultsProductSearch();
        ProductSearchFacets facets = facetsResponse.getFacets();
        if(facets != null){
            LinkedList <DataProductSearch> searchResults = facets.getProducts();
            results.totalResults = facetsResponse.getTotalResults();
            results.setProducts(searchResults);
            results.pageCount = facets.getPageCount();
            if (facets.getSearchFacets() != null) {
                results.setFacets(facets.getSearchFacets()); //Load facets inside productSearch
            }
        }
        return results;
    }

    /**
     * A null mode defaults to STANDARD, and neither branch nor session status is sent. Results go
     * to documentsResults and the raw Throwable to documentsError; the subject emits
     * synchronously, so its subscribers run before the log line.
     */
    public void requestDocumentsSearch(String query, SearchMode searchMode) {
        SearchMode sm = (searchMode == null) ? SearchMode.STANDARD : searchMode;
        org.koin.java.KoinJavaComponent.get(ProductSearchService.class).searchDocuments(query, sm.toString())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber <SuccessSearchDocuments>() {
                    @Override
                    public void onCompleted() {
                        logger.logTagged(LOG_CLASS, LOG_LEVEL_VERBOSE, LOG_FUNCTION_COMPLETED);
                    }

                    @Override
                    public void onError(Throwable t) {
                        documentsError.onNext(t);
                        logger.logCaught(LOG_CLASS, 'e', t.getMessage(), true);
                    }

                    @Override
                    public void onNext(SuccessSearchDocuments results) {
                        documentsResults.onNext(results);
                        logger.logTagged(LOG_CLASS, LOG_LEVEL_VERBOSE, LOG_FUNCTION_SUCCESS + "/requestDocumentsSearch");
                    }
                });
    }

    /**
     * A null mode defaults to TYPEAHEAD here rather than STANDARD; results go to
     * typeaheadDocuments and failures to typeaheadDocumentsError as the Throwable.
     */
    public void requestDocumentsTypeahead(String query, SearchMode searchMode) {
        SearchMode sm = (searchMode == null) ? SearchMode.TYPEAHEAD : searchMode;
        org.koin.java.KoinJavaComponent.get(ProductSearchService.class).searchDocumentsTypeahead(query, sm.toString())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber <SuccessTypeaheadDocuments>() {
                    @Override
                    public void onCompleted() {
                        logger.logTagged(LOG_CLASS, LOG_LEVEL_VERBOSE, "onComplete/requestDocumentsTypeahead");
                    }

                    @Override
                    public void onError(Throwable t) {
                        typeaheadDocumentsError.onNext(t);
                        logger.logCaught(LOG_CLASS, 'e', t.getMessage(), true);
                    }

                    @Override
                    public void onNext(SuccessTypeaheadDocuments results) {
                        typeaheadDocuments.onNext(results);
                        logger.logTagged(LOG_CLASS, LOG_LEVEL_VERBOSE, LOG_FUNCTION_SUCCESS + "/requestDocumentsTypeahead");
                    }
                });
    }

    /**
     * Failures are sorted: 401 and 403 send the raw message to networkErrorMessages and nothing to
     * partsListError, 404 sends the errorNotFound string, and anything else sends the errorGeneric
     * string. So partsListError always carries a String, never a Throwable.
     */
    public void requestPartsListSearch(String query, SearchMode searchMode) {
        SearchMode sm = (searchMode == null) ? SearchMode.STANDARD : searchMode;
        org.koin.java.KoinJavaComponent.get(ProductSearchService.class).searchPartModels(query, org.koin.java.KoinJavaComponent.get(SessionViewModel.class).formatStatus(true), sm.toString())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber <PartsSearch>() {
                    @Override
                    public void onCompleted() {
                        logger.logTagged(LOG_CLASS, LOG_LEVEL_VERBOSE, LOG_FUNCTION_COMPLETED + "/requestPartsListSearch");
                    }

                    @Override
                    public void onError(Throwable t) {
                        if(HttpErrorUtils.isUnauthorizedOrForbidden(t)){
                            networkErrorMessages.onNext(t.getMessage());
                        }else {
                            if(HttpErrorUtils.isNotFound(t)){
                                String error = context.getResources().getString(R.string.errorNotFound);
                                partsListError.onNext(error);
                            }else {
                                String error = context.getResources().getString(R.string.errorGeneric);
                                partsListError.onNext(error);
                            }
                        }
                        logger.logCaught(LOG_CLASS, 'e', t.getMessage(), true);
                    }

                    @Override
                    public void onNext(PartsSearch results) {
                        partsListResults.onNext(results);
                        logger.logTagged(LOG_CLASS, LOG_LEVEL_VERBOSE, LOG_FUNCTION_SUCCESS + "/requestPartsListSearch");
                    }
                });
    }

    /**
     * 401 and 403 go to networkErrorMessages; other failures put t.getMessage() on
     * partsListTypeaheadError, which is null for an exception built without a message.
     */
    public void requestPartsListTypeahead(String query, SearchMode searchMode) {
        SearchMode sm = (searchMode == null) ? SearchMode.TYPEAHEAD : searchMode;
        org.koin.java.KoinJavaComponent.get(ProductSearchService.class).typeaheadPartModels(query, org.koin.java.KoinJavaComponent.get(SessionViewModel.class).formatStatus(true), sm.toString())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber <TypeaheadResponse>() {
                    @Override
                    public void onCompleted() {
                        logger.logTagged(LOG_CLASS, LOG_LEVEL_VERBOSE, LOG_FUNCTION_COMPLETED + "/requestPartsListTypeahead");
                    }

                    @Override
                    public void onError(Throwable t) {
                        if(HttpErrorUtils.isUnauthorizedOrForbidden(t)){
                            networkErrorMessages.onNext(t.getMessage());
                            logger.logCaught(LOG_CLASS, 'e', t.getMessage(), true);
                        }else {
                            partsListTypeaheadError.onNext(t.getMessage());
                            logger.logCaught(LOG_CLASS, 'e', t.getMessage(), true);
                        }
                    }

                    @Override
                    public void onNext(TypeaheadResponse results) {
                        partsListTypeahead.onNext(results);
                        logger.logTagged(LOG_CLASS, LOG_LEVEL_VERBOSE, LOG_FUNCTION_SUCCESS + "/requestPartsListTypeahead");
                    }
                });
    }

    /**
     * Builds a fresh OkHttp client and Retrofit instance on every call, with basic logging, the
     * auth interceptor, a Gson converter and the RxJava 1 call adapter, against ApiConfig.baseUrl;
     * the key sent with the address comes from string resources.
     */
    public void searchAddressForLatLong(String address) {
        //gmaps url
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(loggingInterceptor).addInterceptor(authInterceptor).build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiConfig.baseUrl)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(client)
                .build();
        ProductSearchService service = retrofit.create(ProductSearchService.class);
        service.geocodeAddress(address, context.getString(R.string.mapsApiKey))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber <GeocodeResult>() {
                    @Override
                    public void onCompleted() {
                        logger.logTagged(LOG_CLASS, LOG_LEVEL_VERBOSE, LOG_FUNCTION_COMPLETED + "/searchAddressForLatLong");
                    }

                    @Override
                    public void onError(Throwable t) {
                        logger.logCaught(LOG_CLASS, 'e', t.getMessage(), true);
                        addressError.onNext(t);
                    }

                    @Override
                    public void onNext(GeocodeResult results) {
                        logger.logTagged(LOG_CLASS, LOG_LEVEL_VERBOSE, LOG_FUNCTION_SUCCESS + "/searchAddressForLatLong");
                        // Only an "OK" status with at least one result counts as a match, and only
                        // the first result is used. Example: status "OK" with an empty list still
                        // goes to addressError, carrying the String "OK".
                        if(results.status.equals("OK") && results.results.size() > 0){
                            addressLatLong.onNext(results.results.get(0));
                        }else{
                            addressError.onNext(results.status);
                        }
                    }
                });
    }

    /**
     * The parameter hides the filters field of the same name; it is handed to buildAhriObservable,
     * which writes the defaults into this same map, so the caller's map changes. Results go to
     * ahriResults and the Throwable to ahriError, both replayed to late subscribers.
     */
    public void searchAhriProducts(HashMap<String, Object> filters) {
        Observable<AhriSearchResults> orderObservable = buildAhriObservable(filters);
        orderObservable.subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AhriSearchResults>() {
                    @Override
                    public void onCompleted() {
                        logger.logTagged(LOG_CLASS, LOG_LEVEL_VERBOSE, LOG_FUNCTION_COMPLETED + "/searchAhriProducts");
                    }

                    @Override
                    public void onError(Throwable t) {
                        logger.logCaught(LOG_CLASS, 'e', t.getMessage(), true);
                        ahriError.onNext(t);
                    }

                    @Override
                    public void onNext(AhriSearchResults ahriSearchResults) {
                        logger.logTagged(LOG_CLASS, LOG_LEVEL_VERBOSE, LOG_FUNCTION_SUCCESS + "/searchAhriProducts");
                        ahriResults.onNext(ahriSearchResults);
                    }
                });
    }

    /**
     * Returns the request without subscribing, so nothing is sent until a caller subscribes, as
     * searchAhriProducts does. Each call builds a new client with 30 second connect and 60 second
     * read timeouts, and the AHRI search path is appended to ApiConfig.ahriBaseUrl.
     */
    public  Observable<AhriSearchResults> buildAhriObservable(HashMap<String, Object> filters){
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS).addInterceptor(loggingInterceptor).addInterceptor(authInterceptor).build();
        String base = ApiConfig.ahriBaseUrl;

        ProductSearchService service = RetrofitFactory.create(ProductSearchService.class, base + "/api/enterprise-ahri/search/" , client);

        // The returned copy, not the caller's map, is sent, so mixMatchCoils is dropped from the
        // request while the added defaults end up in both maps.
        HashMap<String,Object> updatedParams = applyDefaultFilters(filters);
        return  service.searchAhri(updatedParams);
    }

    /**
     * Runs one warranty lookup and publishes its outcome on the warranty subjects; observeWarranty
     * and searchWarranty attach their listeners before calling it. The OkHttp builder comes from
     * Koin and gets the auth interceptor and 30 second connect and read timeouts.
     */
    public void searchEntitlement(Map<String, String> query) {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient client = org.koin.java.KoinJavaComponent.get(OkHttpClient.Builder.class).addInterceptor(authInterceptor)
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        PreferencesStore preferencesStore = org.koin.java.KoinJavaComponent.get(PreferencesStore.class);
        // When stored credentials hold a cipher, the token is decrypted and the session user name
        // is added to query, writing into the caller's map. Without them the token stays empty and
        // no user name is added.
        UserSession serviceBenchCredentials = preferencesStore.getServiceBenchCredentials(context);
        String token = "";
        if(serviceBenchCredentials != null && serviceBenchCredentials.billingAddress != null){
            CipherResult cipher = serviceBenchCredentials.billingAddress;
            token = AppUtils.decryptPayload(cipher, CredentialAlias.ALIAS_SERVICE_BENCH_TOKEN);
            query.put("username", org.koin.java.KoinJavaComponent.get(SessionViewModel.class).getUserName());
        }
        String base = ApiConfig.warrantyBaseUrl;
        // Entries are joined as given, so values must already be safe in a URL: a value "a&b"
        // under key x yields "x=a&b", which the server reads as two parameters.
        String urlEncoded = buildQueryString(query);
        // The relative path with its query string is handed to fetchFromUrl together with the
        // token, on a client built for ApiConfig.warrantyBaseUrl.
        String url = "api/warranty?" + urlEncoded;
        ProductSearchService service = RetrofitFactory.create(ProductSearchService.class, base, client);
        service.fetchFromUrl(token , url)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber <EntitlementResponse>() {
                    @Override
                    public void onCompleted() {
                        logger.logTagged(LOG_CLASS, LOG_LEVEL_VERBOSE, "onComplete/searchEntitlement");
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Failures are routed by status: a 422 sends its parsed error body to
                        // warrantyHttpError, 401 and 403 send the errorUnauthorized string to
                        // warrantyRetryError, 404 sends errorNotFound to warrantyError, and
                        // anything else sends errorGeneric to warrantyError. Only searchWarranty
                        // listens on all three error subjects.
                        logger.logCaught(LOG_CLASS, 'e', t.getMessage(), true);
                        if(HttpErrorUtils.isUnprocessableEntity(t)){
                            HttpException error = (HttpException)t;
                            Object body  = HttpErrorUtils.parseApiErrorBody(error);
                            warrantyHttpError.onNext(body);
                        }else {
                            if (HttpErrorUtils.isUnauthorizedOrForbidden(t)) {
                                String errorMessage = context.getResources().getString(R.string.errorUnauthorized);
                                warrantyRetryError.onNext(errorMessage);
                            }else {
                                if (HttpErrorUtils.isNotFound(t)) {
                                    String errorMessage = context.getResources().getString(R.string.errorNotFound);
                                    warrantyError.onNext(errorMessage);
                                }else {
                                    String errorMessage = context.getResources().getString(R.string.errorGeneric);
                                    warrantyError.onNext(errorMessage);
                                }
                            }
                        }
                    }

                    @Override
                    public void onNext(EntitlementResponse results) {
                        logger.logTagged(LOG_CLASS, LOG_LEVEL_VERBOSE, LOG_FUNCTION_SUCCESS + "/searchEntitlement");
                        // Ends every warranty Single subscribed at this moment, since they all
                        // listen on this one subject.
                        warrantyEntitlement.onNext(results);
                    }
                });
    }

        /**
         * Public entry point that forwards the state unchanged to the private suggestion request.
         */
        public void searchProductSuggestionsByQuery(String query, int perPage, SearchMode searchMode, String state) {
        searchProductSuggestions(query, perPage, searchMode, state);
    }

    /**
     * Adds the current branch id to the caller's map, replacing any branch_id already there, and
     * sends the whole map as the query. Results go to productResults and failures to
     * productResultsError as the Throwable.
     */
    public void searchProductResultsByFilters(HashMap <String, Object> filters) {
        String branchId = org.koin.java.KoinJavaComponent.get(BranchInformationController.class).getCurrentBranchId();
        filters.put("branch_id", branchId);
        ProductSearchService service = org.koin.java.KoinJavaComponent.get(ProductSearchService.class);
        service.searchProductsByQuery(filters)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber <SuccessResultsProductSearch>() {
                    @Override
                    public void onCompleted() {
                        logger.logTagged(LOG_CLASS, LOG_LEVEL_VERBOSE, LOG_FUNCTION_COMPLETED + "/searchProductResultsByFilters");
                    }

                    @Override
                    public void onError(Throwable t) {
                        logger.logCaught(LOG_CLASS, 'e', t.getMessage(), true);
                        productResultsError.onNext(t);
                    }

                    @Override
                    public void onNext(SuccessResultsProductSearch results) {
                        logger.logTagged(LOG_CLASS, LOG_LEVEL_VERBOSE, LOG_FUNCTION_SUCCESS + "/searchProductResultsByFilters");
                        productResults.onNext(results);
                    }
                });

    }

    /**
     * Plain product search with no facet filter, routed through searchProducts so a null mode
     * still becomes STANDARD.
     */
    public void searchProductResultsByQuery(String query, int perPage, SearchMode searchMode) {
        searchProducts(query, perPage, searchMode, false, null);
    }

    /**
     * A null mode defaults to STANDARD. With isWithFilter the query is stored in preferences and
     * the faceted request runs; otherwise the plain one runs. filter is read only on the faceted
     * path.
     */
    public void searchProducts(String query, int perPage, SearchMode searchMode, boolean isWithFilter, @Nullable String[] filter) {
        SearchMode sm = (searchMode == null) ? SearchMode.STANDARD : searchMode;
        String branch = org.koin.java.KoinJavaComponent.get(BranchInformationController.class).getCurrentBranchId();
        ProductSearchService service = org.koin.java.KoinJavaComponent.get(ProductSearchService.class);

        if(isWithFilter){
            org.koin.java.KoinJavaComponent.get(PreferencesStore.class).setProductSearchFilterQuery(context, query);
            searchProductResultsWithFilter(query, filter, perPage, sm, branch, service);
        }else{
            searchProductResults(query, perPage, sm, branch, service);
        }
    }

    /**
     * Fetches facets for the filter map and stores them as a faceted search does, but the
     * flattened products go only to the debug log, not to productResults; failures still reach
     * productResultsError as the Throwable.
     */
    public void logProductSearch(Map<String,String> filters, int perPage, SearchMode searchMode) {
        SearchMode sm = (searchMode == null) ? SearchMode.STANDARD : searchMode;
        String branch = org.koin.java.KoinJavaComponent.get(BranchInformationController.class).getCurrentBranchId();
        ProductSearchService service = org.koin.java.KoinJavaComponent.get(ProductSearchService.class);
        service.fetchSearchFacets(filters, perPage, org.koin.java.KoinJavaComponent.get(SessionViewModel.class).formatStatus(true), sm.toString(), branch, true)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber <ProductSearchFacets2>() {
                    @Override
                    public void onCompleted() {
                        logger.logTagged(LOG_CLASS, LOG_LEVEL_VERBOSE, LOG_FUNCTION_COMPLETED + "/searchProductResultsByQuery");
                    }

                    @Override
                    public void onError(Throwable t) {
                        logger.logCaught(LOG_CLASS, 'e', t.getMessage(), true);
                        productResultsError.onNext(t);
                    }

                    @Override
                    public void onNext(ProductSearchFacets2 results) {
                        logger.logTagged(LOG_CLASS, LOG_LEVEL_VERBOSE, LOG_FUNCTION_SUCCESS + "/searchProductResultsByQuery");
                        org.koin.java.KoinJavaComponent.get(PreferencesStore.class).saveProductSearchFacets(context, results.getFacets());
                        SuccessResultsProductSearch facetedProducts = toSearchResults(results);
                        Log.d("PRODUCTS", facetedProducts.getProducts().toString());
                    }
                });

    }

    /**
     * Requests product suggestions for the query without a state.
     */
    public void searchProductSuggestionsByQueryDefault(String query, int perPage, SearchMode searchMode) {
        searchProductSuggestions(query, perPage, searchMode, null);
    }

    /**
     * Requests superseded part suggestions for the query.
     */
    public void searchSupersededSuggestions(String query) {
        ProductSearchService productSearchService = org.koin.java.KoinJavaComponent.get(ProductSearchService.class);
        // Results go to supersededSuggestions and failures to supersededSuggestionsError as the
        // Throwable.
        productSearchService.fetchSupersedesTypeahead(query)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber <SupersedesResponse>() {
                    @Override
                    public void onCompleted() {
                        logger.logTagged(LOG_CLASS, LOG_LEVEL_VERBOSE, LOG_FUNCTION_COMPLETED + "/searchSupersededSuggestions");
                    }

                    @Override
                    public void onError(Throwable t) {
                        logger.logCaught(LOG_CLASS, 'e', t.getMessage(), true);
                        supersededSuggestionsError.onNext(t);
                    }

                    @Override
                    public void onNext(SupersedesResponse result) {
                        logger.logTagged(LOG_CLASS, LOG_LEVEL_VERBOSE, LOG_FUNCTION_SUCCESS + "/searchSupersededSuggestions");
                        supersededSuggestions.onNext(result);
                    }
                });

    }

    /**
     * Requests the manufacturers and models in which the given part number is used.
     */
    public void searchWhereUsedParts(String number, @Nullable String region) {
        ProductSearchService productSearchService = org.koin.java.KoinJavaComponent.get(ProductSearchService.class);

        // region may be null, per the annotation, and is passed through unchanged; failures reach
        // whereUsedPartsError as the Throwable.
        productSearchService.fetchPartModels(number, region)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber <PartModelResponse>() {
                    @Override
                    public void onCompleted() {
                        logger.logTagged(LOG_CLASS, LOG_LEVEL_VERBOSE, LOG_FUNCTION_COMPLETED + "/searchWhereUsedPartsModels");
                    }

                    @Override
                    public void onError(Throwable t) {
                        logger.logCaught(LOG_CLASS, 'e', t.getMessage(), true);
                        whereUsedPartsError.onNext(t);
                    }

                    @Override
                    public void onNext(PartModelResponse results) {
                        logger.logTagged(LOG_CLASS, LOG_LEVEL_VERBOSE, LOG_FUNCTION_SUCCESS + "/searchWhereUsedPartsModels");
                        whereUsedParts.onNext(results);
                    }
                });
    }

    /**
     * Requests where-used suggestions for the query.
     */
    public void searchWhereUsedSuggestions(String query) {
        ProductSearchService productSearchService = org.koin.java.KoinJavaComponent.get(ProductSearchService.class);
        // Results go to whereUsedSuggestions and failures to whereUsedSuggestionsError as the
        // Throwable.
        productSearchService.fetchPartModelsTypeahead(query)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber <PartManufacturerResponse>() {
                    @Override
                    public void onCompleted() {
                        logger.logTagged(LOG_CLASS, LOG_LEVEL_VERBOSE, LOG_FUNCTION_COMPLETED + "/searchWhereUsedSuggestions");
                    }

                    @Override
                    public void onError(Throwable t) {
                        logger.logCaught(LOG_CLASS, 'e', t.getMessage(), true);
                        whereUsedSuggestionsError.onNext(t);
                    }

                    @Override
                    public void onNext(PartManufacturerResponse results) {
                        logger.logTagged(LOG_CLASS, LOG_LEVEL_VERBOSE, LOG_FUNCTION_SUCCESS + "/searchWhereUsedSuggestions");
                        whereUsedSuggestions.onNext(results);
                    }
                });
    }


    /**
     * The ToObjects helpers copy each element, in order, into a new ArrayList of Object; an empty
     * list gives an empty list and the input list is left unchanged.
     */
    public ArrayList<Object> partsDataToObjects(ArrayList <PartsData> response) {
        ArrayList <Object> objects = new ArrayList <>();
        for (PartsData data : response) {
            objects.add((Object) data);
        }
        return objects;
    }

    public ArrayList<Object> typeaheadDataToObjects(ArrayList<TypeaheadData> response) {
        ArrayList <Object> objects = new ArrayList <>();
        for (TypeaheadData data : response) {
            objects.add((Object) data);
        }
        return objects;
    }

    public ArrayList<Object> searchDocsToObjects(ArrayList<DataSearchDocs> response) {
        ArrayList <Object> objects = new ArrayList <>();
        for (DataSearchDocs data : response) {
            objects.add((Object) data);
        }
        return objects;
    }

    public ArrayList<Object> typeaheadDocsToObjects(ArrayList<DataTypeaheadDocs> response) {
        ArrayList <Object> objects = new ArrayList <>();
        for (DataTypeaheadDocs data : response) {
            objects.add((Object) data);
        }
        return objects;
    }

    /**
     * The objectsTo helpers go the other way by viewing the list through an unchecked cast; each
     * element is type-checked only as it is assigned to the loop variable, so an element of
     * another type throws ClassCastException partway through, while null elements pass through.
     */
    public ArrayList<PartsData> objectsToPartsData(ArrayList<Object> response) {
        ArrayList <PartsData> objects = new ArrayList <>();
        for (PartsData data : (ArrayList <PartsData>)(ArrayList)response) {
            objects.add(data);
        }
        return objects;
    }

    public ArrayList<TypeaheadData> objectsToTypeaheadData(ArrayList<Object> response) {
        ArrayList <TypeaheadData> objects = new ArrayList <>();
        for (TypeaheadData data : (ArrayList <TypeaheadData>)(ArrayList)response) {
            objects.add(data);
        }
        return objects;
    }

    public ArrayList<DataSearchDocs> objectsToSearchDocs(ArrayList<Object> response) {
        ArrayList <DataSearchDocs> objects = new ArrayList <>();
        for (DataSearchDocs data : (ArrayList <DataSearchDocs>)(ArrayList)response) {
            objects.add(data);
        }
        return objects;
    }

    public ArrayList<DataTypeaheadDocs> objectsToTypeaheadDocs(ArrayList<Object> response) {
        ArrayList <DataTypeaheadDocs> objects = new ArrayList <>();
        for (DataTypeaheadDocs data : (ArrayList <DataTypeaheadDocs>)(ArrayList)response) {
            objects.add(data);
        }
        return objects;
    }

    public ArrayList<DataProductSearch> objectsToProductSearch(ArrayList<Object> response) {
        ArrayList <DataProductSearch> objects = new ArrayList <>();
        for (DataProductSearch data : (ArrayList <DataProductSearch>)(ArrayList)response) {
            objects.add(data);
        }
        return objects;
    }

    public ArrayList<Object> productSearchToObjects(ArrayList<DataProductSearch> response) {
        ArrayList <Object> objects = new ArrayList <>();
        for (DataProductSearch data : response) {
            objects.add((Object) data);
        }
        return objects;
    }

    /**
     * Joins the entries as key=value pairs separated by '&', in the map's iteration order.
     * Example: {a=1, b=Single} gives "a=1&b=Single", and an empty map gives "".
     */
    public String buildQueryString(Map <String, String> params) {
        String url = "";
        for (Map.Entry <String, String> pair : params.entrySet()) {
            if (!url.isEmpty()) {
                url += "&";
            }
            // Keys and values are appended exactly as they are, with no percent-encoding.
            url += pair.getKey() + "=" + pair.getValue();

        }
        return url;
    }

    /**
     * Writes the fixed AHRI defaults into the caller's map, chooses manufactured_type, copies
     * three keys from the filters field, adds branch_id and bu_region, and returns a shallow copy
     * without mixMatchCoils. Both maps keep every added key.
     */
    public HashMap<String,Object> applyDefaultFilters(HashMap<String,Object> filter){
        filter.put(REQUEST_VALUE_SPLIT_UNITS, 1);
        filter.put(REQUEST_VALUE_REMOVE_BRANDS, "default");
        filter.put(REQUEST_VALUE_SEARCH, "all_combinations_with_pim");
        filter.put("return_attributes", 1);
        filter.put(REQUEST_VALUE_CRITERIA, 3);
        filter.put("match_pim", 1);
        String system = "";
        String mixMatch = "";
        // Both values fall back to empty strings when absent, so a missing system_type always
        // takes the Systems branch below.
        if(filter.get(SYSTEM_TYPE) != null){
            system = filter.get(SYSTEM_TYPE).toString();
        }
        if(filter.get("mixMatchCoils") != null){
            mixMatch = filter.get("mixMatchCoils").toString();
        }
        // Packaged systems, and heat pump hybrid / cool-heat systems with mixed coils, are searched without a manufactured type
        if (system.isEmpty() || (!system.startsWith(TXV_SYSTEM_TYPE_PACKAGED)
                && ((!system.startsWith("HeatPumpHybrid") && !system.startsWith("CoolHeat")) || !mixMatch.startsWith("true")))) {
            // Worked cases: system_type "HeatPumpHybrid" with mixMatchCoils "true" removes the
            // type; the same system with "false" or no flag sets Systems; "CoolHeat" without the
            // flag also sets Systems.
            filter.put(MFR_TYPE, MFR_TYPE_SYSTEMS);
        } else {
            filter.remove(MFR_TYPE);
        }
        // These copies run after the manufactured_type decision, so a system_type taken from the
        // filters field replaces the parameter's value in the request without changing that
        // decision.
        if(filters.containsKey(WAREHOUSE_STOCK_ON_HAND)){
            filter.put(WAREHOUSE_STOCK_ON_HAND, filters.get(WAREHOUSE_STOCK_ON_HAND));
        }
        if(filters.containsKey("outdoor_mpn")){
            filter.put("outdoor_mpn", filters.get("outdoor_mpn"));
        }
        if(filters.containsKey(SYSTEM_TYPE)){
            filter.put(SYSTEM_TYPE, filters.get(SYSTEM_TYPE));
        }
        // Read at call time; replaces any branch_id the caller already put in the map.
        String branchId = org.koin.java.KoinJavaComponent.get(BranchInformationController.class).getCurrentBranchId();
        filter.put("branch_id", branchId);
        // Compared, ignoring case, with SupplierCode.CE's string form: on a match bu_region is the
        // session's formatStatus(true), otherwise the fixed value "GM".
        if(ApiConfig.buRegion.equalsIgnoreCase(SupplierCode.CE.toString())){
            filter.put("bu_region", org.koin.java.KoinJavaComponent.get(SessionViewModel.class).formatStatus(true));
        }else {
            filter.put("bu_region", "GM");
        }
        // A shallow copy, so removing mixMatchCoils here leaves it in the caller's map, and both
        // maps share the same value objects.
        HashMap<String, Object> clonedFilters = (HashMap<String, Object>)filter.clone();
        clonedFilters.remove("mixMatchCoils");
        return clonedFilters;
    }
}
