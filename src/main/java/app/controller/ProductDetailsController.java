/*
 * Wraps product, inventory, pricing, document, associated-product and cart network calls, and
 * turns each result into an event on a public Rx subject that screens subscribe to. Most request
 * methods get a ProductService, either from Koin or built through RetrofitFactory. They run the
 * call on the io scheduler, observe it on the Android main thread, log, and then push the payload
 * to a success subject or the failure to its paired error subject. fetchProductDetailRx,
 * fetchProductDetailObservable and fetchInventoryRx instead return the stream, so the caller
 * subscribes and handles the result. Request parameters are built by helpers that read session
 * data (customer info, cart count, region code) and the preferred-branch provider. The reset
 * methods replace subject fields, so observers must subscribe to the objects currently in the
 * fields.
 */
package app.controller;

import android.content.Context;
import android.location.Location;

import com.es.CEdev.utils.HttpErrorUtils;
import com.es.CEdev.utils.RetrofitInterceptor;
import com.selveno.domain.models.branchInformation.DataBranchInformation;
import com.selveno.domain.models.documents.SuccessResultsDocuments;
import com.selveno.domain.models.productDetail.detailSuccess.ProductDetailResponse;
import com.selveno.domain.models.productDetail.detailSuccess.SuccessResultsProductDetail;
import com.selveno.domain.models.productDetail.inventorySuccess.BranchInventory;
import com.selveno.domain.models.productDetail.inventorySuccess.DataInventory;
import com.selveno.domain.models.productDetail.inventorySuccess.SuccessResultsInventory;
import com.selveno.domain.models.productDetail.pricingSuccess.SuccessResultsPricing;
import com.selveno.domain.models.userInfo.CustomerInfoData;

import com.es.CEdev.R;
import app.network.RetrofitFactory;
import app.push.Logger;
import app.api.ApiConfig;
import app.callback.ProductService;
import app.model.enums.SupplierCode;
import app.model.enums.UserRole;
import app.product.model.ProductSearchItem;
import app.api.response.SessionManager;
import app.api.response.SessionViewModel;
import app.usecase.StringProvider;

import io.reactivex.rxjava3.core.Single;

import rx.Observable;
import rx.Subscriber;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;

public class ProductDetailsController
{
	// receives the errors matched by HttpErrorUtils.isUnauthorizedOrForbidden
	public PublishSubject<Throwable> cartErrorSubject;
	/**
	 * Each success subject is paired with an error subject. A PublishSubject delivers only events
	 * emitted after subscription, so a screen must subscribe before calling the matching request
	 * method or it misses the result.
	 */
	public PublishSubject<SuccessResultsProductDetail> productDetailSubject;
	public PublishSubject<Throwable> productDetailErrorSubject;
	public PublishSubject<SuccessResultsInventory> inventorySubject;
	public PublishSubject<Throwable> inventoryErrorSubject;
	public PublishSubject<SuccessResultsInventory> allBranchesInventorySubject;
	public PublishSubject<Throwable> allBranchesInventoryErrorSubject;
	public PublishSubject<SuccessResultsPricing> pricingSubject;
	public PublishSubject<Throwable> pricingErrorSubject;
	/**
	 * As a BehaviorSubject, this replays the most recent specs JSON to new subscribers, so a
	 * screen that subscribes after requestProductDetailSpecs has finished still gets the last
	 * value.
	 */
	public BehaviorSubject<JSONObject> productSpecsSubject;
	public PublishSubject<Throwable> productSpecsErrorSubject;
	public PublishSubject<SuccessResultsDocuments> documentsSubject;
	public PublishSubject<Throwable> documentsErrorSubject;
	public PublishSubject<List<ProductSearchItem>> associatedProductsSubject;
	public PublishSubject<Throwable> associatedProductsErrorSubject;
	public PublishSubject<Object> addToCartSubject;
	public PublishSubject<Throwable> addToCartErrorSubject;
	/**
	 * Both cart-count subjects are BehaviorSubjects, so the last count or the last count error is
	 * replayed to late subscribers. The count published is -1 when the response carries no usable
	 * quantity.
	 */
	public BehaviorSubject<Object> cartCountSubject;
	public BehaviorSubject<Throwable> cartCountErrorSubject;

	private Context context;
	public Logger logger;
	/**
	 * Built from the context in the constructor and used only by requestPricingForUser. The
	 * token-based methods build their own RetrofitInterceptor with the given token instead.
	 */
	public Interceptor headerInterceptor;
	/**
	 * Read on every addCustomerParams call, so a preferred branch changed after construction is
	 * still sent as branch_id.
	 */
	private StringProvider preferredBranchProvider;

	public ProductDetailsController(Context context, StringProvider preferredBranchProvider)
	{
		this.context = context;

		productDetailSubject = PublishSubject.create();
		productDetailErrorSubject = PublishSubject.create();
		inventorySubject = PublishSubject.create();
		inventoryErrorSubject = PublishSubject.create();
		allBranchesInventorySubject = PublishSubject.create();
		allBranchesInventoryErrorSubject = PublishSubject.create();
		pricingSubject = PublishSubject.create();
		pricingErrorSubject = PublishSubject.create();
		productSpecsSubject = BehaviorSubject.create();
		productSpecsErrorSubject = PublishSubject.create();
		cartErrorSubject = PublishSubject.create();
		documentsSubject = PublishSubject.create();
		documentsErrorSubject = PublishSubject.create();
		associatedProductsSubject = PublishSubject.create();
		associatedProductsErrorSubject = PublishSubject.create();
		addToCartSubject = PublishSubject.create();
		addToCartErrorSubject = PublishSubject.create();
		cartCountSubject = BehaviorSubject.create();
		cartCountErrorSubject = BehaviorSubject.create();
		headerInterceptor = new RetrofitInterceptor(context);
		// The logger is resolved from the Koin container, so Koin must be started before this
		// controller is constructed.
		logger = org.koin.java.KoinJavaComponent.get(Logger.class);
		this.preferredBranchProvider = preferredBranchProvider;
	}

	/**
	 * Chooses the inventory level sent by requestInventoryLevel and fetchInventoryRx: LIST maps to
	 * "list", DETAIL maps to "detail", and NONE leaves the value null.
	 */
	public enum InventoryLevel
	{
		INVENTORY_LEVEL_LIST,
		INVENTORY_LEVEL_DETAIL,
		INVENTORY_LEVEL_NONE
	}

	/**
	 * Builds a fresh service whose client adds the Koin-provided Interceptor, then publishes the
	 * cart item count. On 401/403 the error goes to cartErrorSubject, and any other error goes to
	 * cartCountErrorSubject.
	 */
	public void requestCartItemsCount(HashMap<String, Object> options)
	{
		ProductService service = RetrofitFactory.buildService
			(
				ProductService.class,
				ApiConfig.baseUrl,
				org.koin.java.KoinJavaComponent.get(OkHttpClient.Builder.class).addInterceptor(org.koin.java.KoinJavaComponent.get(Interceptor.class)).build()
			);
		// addCustomerParams writes into the passed map itself, so the caller's options map gains
		// branch_id, customer_account_num and ship_to, and possibly quote_id and customer_id.
		service.fetchCartItemQty(addCustomerParams(options))
			.subscribeOn(rx.schedulers.Schedulers.io())
			.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
			.subscribe(new Subscriber<Object>()
			{
				@Override
				public void onCompleted()
				{
					logger.logTagged("ProductDetailsController", 'd', "onCompleted/getShoppingCartItemsCount");
				}
				@Override
				public void onError(Throwable e)
				{
					logger.logCaught("ProductDetailsController", 'e', e.getMessage(), true);
					//unauthorized or forbidden errors go to the cart error subject
					if (HttpErrorUtils.isUnauthorizedOrForbidden(e))
					{
						cartErrorSubject.onNext(e);
					}
					//otherwise report a cart count error
					else
					{
						cartCountErrorSubject.onNext(e);
					}
				}

				@Override
				public void onNext(Object obj)
				{
					// The payload is cast to JSONObject, so the service must deliver parsed
					// org.json objects on this call.
					JSONObject object = (JSONObject) obj;
					// -1 is the fallback count. {"data":{"cart_item_qty":3}} publishes 3, while
					// both {"data":{}} and {} publish -1.
					Integer cartItemString = -1;
					if (object.has("data"))
					{
						try
						{
							JSONObject data = object.getJSONObject("data");
							if (data.has("cart_item_qty"))
							{
								// org.json getInt also accepts a numeric string such as "3". A
								// non-numeric value throws the JSONException caught below.
								cartItemString = (data.getInt("cart_item_qty"));
								cartCountSubject.onNext(cartItemString);
							}
							else cartCountSubject.onNext(-1);
						}
						catch (JSONException e)
						{
							// The JSON failure itself is forwarded as the error.
							cartCountErrorSubject.onNext(e);
						}
					}
					else cartCountSubject.onNext(cartItemString);
					// Runs after every branch above, including the one that published a JSON
					// error, so this log line does not mean a count was published.
					logger.logTagged("ProductDetailsController", 'v', "onSuccess/getShoppingCartItemsCount");

				}
			});
	}

	/**
	 * Adds session-derived fields to params in place and returns the same map. The session is
	 * looked up in Koin on each call, so values reflect the current login state.
	 */
	private HashMap<String, Object> addCustomerParams(HashMap<String, Object> params)
	{
		SessionViewModel sessionManager = org.koin.java.KoinJavaComponent.get(SessionViewModel.class);

		CustomerInfoData customerInfo = sessionManager.getCustomerInfo();
		long cartAmount = sessionManager.getCartCount();
		params.put("branch_id",preferredBranchProvider.getString());
		// The value stored under customer_account_num is the session's getCartCount() result, not
		// a field of customerInfo.
		params.put("customer_account_num", cartAmount);

		// ship_to is written on every path. An empty string is sent when no customer info or
		// ship-to number exists.
		String shipTo = "";
		if (customerInfo != null)
		{
			if (customerInfo.quoteId != null)
			{
			params.put("quote_id", customerInfo.quoteId);
			}

			if (customerInfo.customerId != null)
			{
				params.put("customer_id", customerInfo.customerId);
			}

			// Ship-to is chosen in this order: customerInfo.shipTo if it is non-empty, then the
			// first entry of account.shipToNumbers, then "". For example, shipTo "" with
			// shipToNumbers ["A","B"] sends "A".
			if (customerInfo.shipTo != null && !customerInfo.shipTo.isEmpty()) {
				params.put("ship_to", customerInfo.shipTo);
			} else if (customerInfo.account != null && customerInfo.account.shipToNumbers != null && !customerInfo.account.shipToNumbers.isEmpty()) {
				params.put("ship_to", customerInfo.account.shipToNumbers.get(0));
			} else {
				// No ship-to number available
				params.put("ship_to", shipTo); // Set a default value
			}
		}
		else
		{
			params.put("ship_to", shipTo);
		}

		return params;
	}

	/**
	 * Flattens every object in the "data" array into one ordered map of key to string value. A key
	 * that repeats across objects keeps its first insertion position but takes the later value:
	 * [{"a":1},{"b":2,"a":3}] yields a="3", then b="2".
	 */
	public LinkedHashMap<String, String> parseDataMap(Object obj)
	{
		LinkedHashMap<String, String> contentMap = new LinkedHashMap<>();
		JSONObject object = (JSONObject) obj;
		JSONArray jsonArray = null;
		try
		{
			jsonArray = object.getJSONArray("data");
		}
		catch (JSONException e)
		{
			// Substituting an empty array lets the loop below run without a null check, so a
			// missing or non-array "data" returns an empty map.
			jsonArray = new JSONArray();
			e.printStackTrace();
		}
		try
		{
			for (int i = 0; i < jsonArray.length(); i++)
			{
				// A non-object element throws here and ends the loop. Entries read before it stay
				// in the returned map.
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				Iterator ite = jsonObj.keys();
				while (ite.hasNext())
				{
					String itemKey = (String) ite.next();
					// Values become strings through toString, so nested objects or arrays become
					// their JSON text and a JSON null becomes "null".
					contentMap.put(itemKey, jsonObj.get(itemKey).toString());
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return contentMap;
	}

	/**
	 * Returns an RxJava 3 Single on the Koin OkHttpClient. Nothing is sent until the caller
	 * subscribes, and the result goes to the caller, not to productDetailSubject. The logging
	 * hooks run before the caller's own handlers.
	 */
	public Single<SuccessResultsProductDetail> fetchProductDetailRx(String productId)
	{
		ProductService service =
			RetrofitFactory
				.createRetrofitService
					(
						ProductService.class,
						ApiConfig.baseUrl,
						org.koin.java.KoinJavaComponent.get(OkHttpClient.class),
						RxJava3CallAdapterFactory.create()
					);
		// formatStatus(true) is the second argument for every product fetch in this class, while
		// region_code uses formatStatus(false).
		return service.fetchBundle(productId, org.koin.java.KoinJavaComponent.get(SessionViewModel.class)
				.formatStatus(true))
			.subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
			.observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
			.doOnSuccess(res -> logProductBundleSuccess(res))
			.doOnError(throwable -> logProductBundleError(throwable));
	}

	private void logProductBundleSuccess(SuccessResultsProductDetail res) throws Throwable
	{
		logger.logTagged("ProductDetailsController", 'v', "onSuccess/requestProductBundleDetails");
	}

	private void logProductBundleError(Throwable throwable) throws Throwable
	{
		logger.logCaught("ProductDetailsController", 'e', throwable.getMessage(), true);
	}

	/**
	 * Uses the Koin ProductService as configured there and feeds the replaying
	 * productSpecsSubject. Errors reach productSpecsErrorSubject unchanged.
	 */
	public void requestProductDetailSpecs(String productId)
	{
		org.koin.java.KoinJavaComponent.get(ProductService.class)
			.fetchSpecs(productId, org.koin.java.KoinJavaComponent.get(SessionViewModel.class).formatStatus(true))
			.subscribeOn(rx.schedulers.Schedulers.io())
			.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
			.subscribe(new Subscriber<JSONObject>()
			{
				@Override
				public void onCompleted()
				{
					logger.logTagged("ProductDetailsController", 'd', "onCompleted/requestProductDetailSpecs");
				}
				@Override
				public void onError(Throwable e)
				{
					logger.logCaught("ProductDetailsController", 'e', e.getMessage(), true);
					productSpecsErrorSubject.onNext(e);
				}
				@Override
				public void onNext(JSONObject list)
				{
					logger.logTagged("ProductDetailsController", 'v', "onSuccess/requestProductDetailSpecs");
					productSpecsSubject.onNext(list);
				}
			});
	}

	/**
	 * Same flow as requestProductDetailSpecs, but it calls fetchProductDetail and publishes to
	 * productDetailSubject and productDetailErrorSubject.
	 */
	public void requestProductDetails(String productId)
	{
		org.koin.java.KoinJavaComponent.get(ProductService.class)
			.fetchProductDetail(productId, org.koin.java.KoinJavaComponent.get(SessionViewModel.class).formatStatus(true))
			.subscribeOn(rx.schedulers.Schedulers.io())
			.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
			.subscribe(new Subscriber<SuccessResultsProductDetail>()
			{
				@Override
				public void onCompleted()
				{
					logger.logTagged("ProductDetailsController", 'd', "onCompleted/requestProductDetails");
				}

				@Override
				public void onError(Throwable e)
				{
					logger.logCaught("ProductDetailsController", 'e', e.getMessage(), true);
					productDetailErrorSubject.onNext(e);
				}

				@Override
				public void onNext(SuccessResultsProductDetail detail)
				{
					logger.logTagged("ProductDetailsController", 'v', "onSuccess/requestProductDetails");
					productDetailSubject.onNext(detail);
				}
			});
	}

	/**
	 * Returns the service Observable as is, with no schedulers or logging added. The caller picks
	 * threads and handles errors.
	 */
	public Observable<SuccessResultsProductDetail> fetchProductDetailObservable(String productId)
	{
		return org.koin.java.KoinJavaComponent.get(ProductService.class)
			.fetchProduct(productId, org.koin.java.KoinJavaComponent.get(SessionViewModel.class).formatStatus(true));
	}

	public void requestProductDocuments(String productId)
	{
		// A null or empty id skips the network and publishes a documentsUnavailable error right
		// away.
		if (productId != null && !productId.equals(""))
		{
			org.koin.java.KoinJavaComponent.get(ProductService.class)
				.fetchDocuments(productId)
				.subscribeOn(rx.schedulers.Schedulers.io())
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<SuccessResultsDocuments>()
				{
					@Override
					public void onCompleted()
					{
						logger.logTagged("ProductDetailsController", 'd', "onCompleted/getProductDocuments");
					}

					@Override
					public void onError(Throwable e)
					{
						// A 401/403 error is passed through unchanged, so subscribers can still
						// recognise an authorisation failure. Not-found and all other errors are
						// replaced by messages from string resources.
						if (HttpErrorUtils.isUnauthorizedOrForbidden(e))
						{
							documentsErrorSubject.onNext(e);
						}
						else if (HttpErrorUtils.isNotFound(e))
						{
							documentsErrorSubject.onNext(new Throwable(context.getResources().getString(R.string.documentsNotFound)));
						}
						else
						{
							documentsErrorSubject.onNext(new Throwable(context.getResources().getString(R.string.documentsUnavailable)));
						}
						// The original error message is logged even when subscribers received a
						// replacement message.
						logger.logCaught("ProductDetailsController", 'e', e.getMessage(), true);

					}

					@Override
					public void onNext(SuccessResultsDocuments documents)
					{
						logger.logTagged("ProductDetailsController", 'v', "onSuccess/getProductDocuments");
						documentsSubject.onNext(documents);
					}
				});
		}
		else
		{
			Throwable specsNotFound = new Throwable(context.getResources().getString(R.string.documentsUnavailable));
			documentsErrorSubject.onNext(specsNotFound);
			logger.logCaught("ProductDetailsController", 'e', specsNotFound.getMessage(), true);
		}

	}

	/**
	 * Unlike the other inventory requests, this one does not check for a saved branch. It builds
	 * its own client with the supplied token and sends a null inventory level.
	 */
	public void requestInventory(Location location, String[] productIds, String[] productNumbers, String[] branchIds, String token, boolean reference, boolean online)
	{
		BranchInformationController branchInformationController = org.koin.java.KoinJavaComponent.get(BranchInformationController.class);
		RetrofitInterceptor headerInterceptor = new RetrofitInterceptor(context, token);
		OkHttpClient client = org.koin.java.KoinJavaComponent.get(OkHttpClient.Builder.class).addInterceptor(headerInterceptor).build();
		ProductService service = RetrofitFactory.createService
			(
				ProductService.class,
				ApiConfig.baseUrl,
				client
			);

		double latitude, longitude;

		if (location != null)
		{
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
		else
		{
			// Without a device location, the coordinates come from the saved branch held by
			// BranchInformationController.
			DataBranchInformation branchInformation = branchInformationController.getSavedBranch();
			latitude = branchInformation.latitude;
			longitude = branchInformation.longitude;
		}

		// Committed quantities are requested only when the configured supplier code equals
		// SupplierCode.CE, ignoring case.
		boolean includeCommittedQty = ApiConfig.supplierCode.equalsIgnoreCase(SupplierCode.CE.toString());

		service.fetchInventoryByLevel(productIds, productNumbers, latitude, longitude, branchIds, reference, online, includeCommittedQty,null)
			.subscribeOn(rx.schedulers.Schedulers.io())
			.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
			.subscribe(new Subscriber<SuccessResultsInventory>()
			{
				@Override
				public void onCompleted()
				{
					logger.logTagged("ProductDetailsController", 'd', "onCompleted/requestProductInventory");
				}

				@Override
				public void onError(Throwable e)
				{
					logger.logCaught("ProductDetailsController", 'e', e.getMessage(), true);
					//pass a new Exception with the message instead of the original error
					inventoryErrorSubject.onNext(new Exception(e.getMessage()));
				}
				@Override
				public void onNext(SuccessResultsInventory inventory)
				{
					logger.logTagged("ProductDetailsController", 'v', "onSuccess/requestProductInventory");
					inventorySubject.onNext(inventory);
				}
		});
	}
	/**
	 * Requests the inventory when a preferred branch is saved, sending the inventory level
	 * ("list", "detail" or none).
	 */
	public void requestInventoryLevel(Location location, String[] productIds, String[] productNumbers, String[] branchIds, boolean reference, boolean online, InventoryLevel inventoryLevel)
	{
		// When no branch is saved the method returns silently: no request is made and neither
		// inventory subject emits, so a waiting screen gets no event.
		BranchInformationController branchInformationController = org.koin.java.KoinJavaComponent.get(BranchInformationController.class);
		if (branchInformationController.hasSavedBranch() )
		{
			ProductService service = org.koin.java.KoinJavaComponent.get(ProductService.class);

			double latitude, longitude;

			if (location != null)
			{
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
			else
			{
				DataBranchInformation branchInformation = branchInformationController.getSavedBranch();
				latitude = branchInformation.latitude;
				longitude = branchInformation.longitude;
			}

			boolean includeCommittedQty = ApiConfig.supplierCode.equalsIgnoreCase(SupplierCode.CE.toString());

			// INVENTORY_LEVEL_NONE matches no case, so null is passed to fetchInventoryByLevel as
			// the level.
			String inventoryLevelString = null;

			switch (inventoryLevel)
			{
				case INVENTORY_LEVEL_LIST:
					inventoryLevelString = "list";
					break;
				case INVENTORY_LEVEL_DETAIL:
					inventoryLevelString = "detail";
					break;
			}
			service.fetchInventoryByLevel(productIds, productNumbers, latitude, longitude, branchIds, reference, online, includeCommittedQty, inventoryLevelString)
				.subscribeOn(rx.schedulers.Schedulers.io())
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<SuccessResultsInventory>()
				{
					@Override
					public void onCompleted()
					{
						logger.logTagged("ProductDetailsController", 'd', "onCompleted/requestProductInventory");
					}

					@Override
					public void onError(Throwable e)
					{
						logger.logCaught("ProductDetailsController", 'e', e.getMessage(), true);
						//pass a new Exception with the message instead of the original error
						inventoryErrorSubject.onNext(new Exception(e.getMessage()));
					}

					@Override
					public void onNext(SuccessResultsInventory inventory)
					{
						logger.logTagged("ProductDetailsController", 'v', "onSuccess/requestProductInventory");
						inventorySubject.onNext(inventory);
					}
				});
		}
	}

	/**
	 * Queries inventory within miles of the location, or of the saved branch if location is null.
	 * Results go to the all-branches subjects. The caller supplies includeCommittedQty, and
	 * brandIds is passed in the argument position that the other inventory calls use for branch
	 * ids. Nothing happens without a saved branch.
	 */
	public void requestInventoryAllBranches(Location location, String[] productIds, String[] productNumbers, String[] brandIds, boolean reference, boolean online, boolean includeCommittedQty, int miles)
	{
		BranchInformationController branchInformationController = org.koin.java.KoinJavaComponent.get(BranchInformationController.class);
		if (branchInformationController.hasSavedBranch() )
		{
			ProductService service = org.koin.java.KoinJavaComponent.get(ProductService.class);
			double latitude, longitude;

			if (location != null)
			{
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
			else
			{
				DataBranchInformation branchInformation = branchInformationController.getSavedBranch();
				latitude = branchInformation.latitude;
				longitude = branchInformation.longitude;
			}
			service.fetchInventoryByRadius(productIds, productNumbers, latitude, longitude, brandIds, reference, online, includeCommittedQty, miles)
				.subscribeOn(rx.schedulers.Schedulers.io())
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<SuccessResultsInventory>()
				{
					@Override
					public void onCompleted()
					{
						logger.logTagged("ProductDetailsController", 'd', "onCompleted/requestProductInventoryAllBranches");
					}

					@Override
					public void onError(Throwable e)
					{
						logger.logCaught("ProductDetailsController", 'e', e.getMessage(), true);
						//pass a new Exception with the message instead of the original error
						allBranchesInventoryErrorSubject.onNext(new Exception(e.getMessage()));
					}

					@Override
					public void onNext(SuccessResultsInventory inventory)
					{
						logger.logTagged("ProductDetailsController", 'v',
								         "onSuccess/requestProductInventoryAllBranches");

						allBranchesInventorySubject.onNext(inventory);
					}
				});
		}

	}

	/**
	 * Returns a Single built on the Koin OkHttpClient with the RxJava 3 adapter, and applies no
	 * schedulers. With no saved branch it returns Single.error with the message "Preferred branch
	 * is not setup" instead of staying silent.
	 */
	public Single<SuccessResultsInventory>
	fetchInventoryRx(Location location, String[] productIds, String[] productNumbers, String[] branchIds, boolean reference, boolean online, InventoryLevel inventoryLevel)
	{
		BranchInformationController branchInformationController =
				org.koin.java.KoinJavaComponent.get(BranchInformationController.class);
		if (branchInformationController.hasSavedBranch())
		{
			ProductService service = RetrofitFactory
					.createRetrofitService
						(
								ProductService.class,
								ApiConfig.baseUrl,
								org.koin.java.KoinJavaComponent.get(OkHttpClient.class),
								RxJava3CallAdapterFactory.create()
						);
			double latitude, longitude;

			if (location != null)
			{
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
			else
			{
				DataBranchInformation branchInformation = branchInformationController.getSavedBranch();
				latitude = branchInformation.latitude;
				longitude = branchInformation.longitude;
			}
			boolean includeCommittedQty =
					ApiConfig.supplierCode.equalsIgnoreCase(SupplierCode.CE.toString());

			String inventoryLevelString = null;

			switch (inventoryLevel)
			{
				case INVENTORY_LEVEL_LIST:
					inventoryLevelString = "list";
					break;
				case INVENTORY_LEVEL_DETAIL:
					inventoryLevelString = "detail";
					break;
			}
			// Calls fetchInventory, not the fetchInventoryByLevel used by the subject-based
			// methods, with the same argument order.
			return service.fetchInventory(productIds, productNumbers, latitude, longitude,
			                              branchIds, reference, online, includeCommittedQty,
			                              inventoryLevelString);
		}
		else
		{
			return Single
					.error(new Throwable("Preferred branch is not setup"));
		}
	}

	/**
	 * Proceeds only for users allowed express access who have a saved branch; otherwise nothing is
	 * sent or published. It uses the constructor's headerInterceptor with 30-second connect and
	 * read timeouts.
	 */
	public void requestPricingForUser(String branchId, String[] productIds, long productNumbers)
	{
		SessionViewModel sessionManager = org.koin.java.KoinJavaComponent.get(SessionViewModel.class);
		BranchInformationController branchInformationController = org.koin.java.KoinJavaComponent.get(BranchInformationController.class);

		if (sessionManager.isExpressAllowed() && branchInformationController.hasSavedBranch())
		{
			HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
			loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

			ProductService service = RetrofitFactory.createService
			(
				ProductService.class,
				ApiConfig.baseUrl,
				org.koin.java.KoinJavaComponent.get(OkHttpClient.Builder.class).addInterceptor(headerInterceptor)
					.connectTimeout(30, TimeUnit.SECONDS)
					.readTimeout(30,TimeUnit.SECONDS)
					.build()
			);

			// requestPricing passes an empty ship-to, so buildPricingParams falls back to the
			// session customer's ship-to.
			requestPricing(branchId, productIds, productNumbers, service);
		}
	}

	private void requestPricing
		(
			String branchId,
			String[] productIds,
			long productNumbers, ProductService service
		)
	{
		subscribePricing(branchId, productIds, productNumbers, service, "");
	}

	/**
	 * Shared by both pricing paths. buildPricingParams runs when this is called, so session
	 * fallbacks reflect the session at that moment. Errors reach pricingErrorSubject unchanged.
	 */
	private void subscribePricing(String branchId, String[] productIds, long productNumbers,
	                              ProductService service, String shipToNumber)
	{
		service.fetchPrices(productIds, buildPricingParams(branchId, productNumbers, shipToNumber))
			.subscribeOn(rx.schedulers.Schedulers.io())
			.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
			.subscribe(new Subscriber<SuccessResultsPricing>()
			{
				@Override
				public void onCompleted()
				{
					logger.logTagged("ProductDetailsController", 'd', "onCompleted/requestProductPricing");
				}

				@Override
				public void onError(Throwable e)
				{
					logger.logCaught("ProductDetailsController", 'e', e.getMessage(), true);
					pricingErrorSubject.onNext(e);
				}

				@Override
				public void onNext(SuccessResultsPricing prices)
				{
					logger.logTagged("ProductDetailsController", 'v', "onSuccess/requestProductPricing");
					pricingSubject.onNext(prices);
				}
		});
	}

	/**
	 * force skips both checks. With force false, express allowed and no saved branch, nothing is
	 * requested; with force true the request is sent whatever the session state.
	 */
	public void requestPricingIfNeeded(String branchId, String[] productIds, long productNumbers, boolean force, String token, String shipToNumber)
	{
		SessionViewModel sessionManager = org.koin.java.KoinJavaComponent.get(SessionViewModel.class);
		BranchInformationController branchInformationController = org.koin.java.KoinJavaComponent.get(BranchInformationController.class);

		boolean isAllowed = sessionManager.isExpressAllowed();
		boolean hasSavedBranch = branchInformationController.hasSavedBranch();

		if (force || (isAllowed && hasSavedBranch) )
		{
			requestPricingWithToken(branchId, productIds, productNumbers, token, shipToNumber);
		}
	}

	private void requestPricingWithToken
		(
			String branchId,
			String[] productIds,
			long productNumbers, String token, String shipToNumber
		)
	{
		HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
		loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

		// A new client is built on every call so that the supplied token goes into the request
		// headers.
		RetrofitInterceptor headerInterceptor = new RetrofitInterceptor(context, token);
		OkHttpClient client = org.koin.java.KoinJavaComponent.get(OkHttpClient.Builder.class).addInterceptor(headerInterceptor)
			.connectTimeout(30, TimeUnit.SECONDS)
			.readTimeout(30,TimeUnit.SECONDS)
			.build();
		ProductService service = RetrofitFactory.createService(
			ProductService.class,
			ApiConfig.baseUrl,
			client
		);
		subscribePricing(branchId, productIds, productNumbers, service, shipToNumber);
	}

	/**
	 * Collects only the non-null, non-empty strings as parameters. ignore_ac_matches is sent only
	 * when the Boolean is non-null, so false is still sent.
	 */
	public void requestAssociatedProducts
		(
			String branchIdString,
			String productNumberString,
			String outdoorProductNumberString,
			String indoorProductNumberString,
			String furnaceProductNumberString,
			String brandNameString,
			Boolean ignoreAcMatchesBoolean
		)
	{
		ProductService service = org.koin.java.KoinJavaComponent.get(ProductService.class);
		HashMap<String, Object> params = new HashMap<>();

		if (branchIdString != null && !branchIdString.isEmpty())
		{
			params.put("branch_id", branchIdString);
		}
		if (productNumberString != null && !productNumberString.isEmpty())
		{
			params.put("product_num", productNumberString);
		}
		if (outdoorProductNumberString != null && !outdoorProductNumberString.isEmpty())
		{
			params.put("outdoor_product_num", outdoorProductNumberString);
		}
		if (indoorProductNumberString != null && !indoorProductNumberString.isEmpty())
		{
			params.put("indoor_product_num", indoorProductNumberString);
		}
		if (furnaceProductNumberString != null && !furnaceProductNumberString.isEmpty())
		{
			params.put("furnace_product_num", furnaceProductNumberString);
		}
		if (brandNameString != null && !brandNameString.isEmpty())
		{
			params.put("brand_name", brandNameString);
		}
		if (ignoreAcMatchesBoolean != null)
		{
			params.put("ignore_ac_matches", ignoreAcMatchesBoolean);
		}

		service.fetchAssociatedProducts(params)
			.subscribeOn(rx.schedulers.Schedulers.io())
			.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
			.subscribe(new Subscriber<ProductDetailResponse>()
			{
				@Override
				public void onNext(ProductDetailResponse detailResponse)
				{
					// Only the details list of the response is published; other fields of
					// ProductDetailResponse are dropped.
					associatedProductsSubject.onNext(detailResponse.details);
					logger.logTagged("ProductDetailsController", 'v', "onSuccess/requestProductsAssociated");
				}

				@Override
				public void onCompleted()
				{
					logger.logTagged("ProductDetailsController", 'd', "onCompleted/requestProductsAssociated");
				}

				@Override
				public void onError(Throwable e)
				{
					associatedProductsErrorSubject.onNext(e);
					logger.logCaught("ProductDetailsController", 'e', e.getMessage(), true);
				}
		});
	}

	/**
	 * shipTo must be non-null, since trim is called on it. A blank value such as "  " falls back
	 * to the session customer's shipTo, and ship_to is left out entirely if that is null or empty.
	 * The region code is then added when the supplier is CE.
	 */
	public HashMap<String, Object> buildPricingParams
		(
			String branchId,
			long cartAmount, String shipTo
		)
	{
		HashMap<String, Object> params = new HashMap<>();
		params.put("branch_id", branchId);
		params.put("customer_account_num", cartAmount);
		if (shipTo.trim().isEmpty())
		{
			CustomerInfoData customerInfo = org.koin.java.KoinJavaComponent.get(SessionViewModel.class)
					.getCustomerInfo();

			shipTo = customerInfo != null ? customerInfo.shipTo : null;
		}
        if (shipTo != null && !shipTo.isEmpty())
        {
			params.put("ship_to", shipTo);
		}
		return addRegionCode(params);
	}

	/**
	 * adds cart items, customers and region code to the params
	 */
	public HashMap<String, Object> buildCartParams(List<HashMap<String, String>> cartItems)
	{
		// The list is stored by reference, and addCustomerParams then adds branch, customer and
		// ship-to fields to the same map.
		HashMap<String, Object> params = new HashMap<>();
		params.put("cart_items", cartItems);
		params = addCustomerParams(params);
		return addRegionCode(params);
	}

	public void updateCartCount()
	{
		SessionManager sessionManager = org.koin.java.KoinJavaComponent.get(SessionViewModel.class);
		Logger logger = org.koin.java.KoinJavaComponent.get(Logger.class);
		// The count is requested only for E_COMMERCE users whose session cart count is above zero.
		// Otherwise nothing is published, so cartCountSubject keeps replaying its last value.
		if (sessionManager.getUserRole() == UserRole.E_COMMERCE && sessionManager.getCartCount() > 0)
		{
			logger.logTagged("ProductDetailsController", 'v',"updateShoppingCartItemsCount() E-commerce user: request cart amount.");

			HashMap<String, Object> params = new HashMap<>();
			// This comparison is case-sensitive, unlike the equalsIgnoreCase used for
			// includeCommittedQty in the inventory methods.
			if (ApiConfig.supplierCode.equals(SupplierCode.CE.toString()))
			{
			//only include the region code for the CE supplier
			String regionCode = sessionManager.formatStatus(false);
			params.put("region_code", regionCode);
			}
			requestCartItemsCount(params);
		}
		else
		{
			logger.logTagged("ProductDetailsController", 'v',"updateShoppingCartItemsCount() Not e-commerce user: do not request cart amount");
		}
	}

	public void addSingleItemToCart(HashMap<String, String> cartItem)
	{
		// Wraps the single item in an immutable one-element list, so later code must not add to
		// cart_items.
		addItemsToCart(Collections.singletonList(cartItem));
	}

	public void addItemsToCart(List<HashMap<String, String>> cartItems)
	{
		//create the items that you want to add to cart
		HashMap<String, Object> params = buildCartParams(cartItems);
		// Uses the Koin-provided Interceptor, not a token-specific one, on a freshly built client.
		ProductService service = RetrofitFactory.createService(
			ProductService.class,
			ApiConfig.baseUrl,
			org.koin.java.KoinJavaComponent.get(OkHttpClient.Builder.class).addInterceptor
			(org.koin.java.KoinJavaComponent.get(Interceptor.class)).build()
		);

		service.addToCart(params)
			.subscribeOn(rx.schedulers.Schedulers.io())
			.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
			.subscribe(new Subscriber<Object>()
			{
				@Override
				public void onCompleted()
				{
					logger.logTagged("ProductDetailsController", 'd', "onCompleted/addProductsToShoppingCart");
				}

				@Override
				public void onError(Throwable e)
				{
					logger.logCaught("ProductDetailsController", 'e', e.getMessage(), true);

					// Authorisation failures go to the shared cartErrorSubject, the same one used
					// by requestCartItemsCount. All other failures go to addToCartErrorSubject.
					if (HttpErrorUtils.isUnauthorizedOrForbidden(e))
					{
						cartErrorSubject.onNext(e);
					}
					else
					{
						addToCartErrorSubject.onNext(e);
					}

				}

				@Override
				public void onNext(Object json)
				{
					logger.logTagged("ProductDetailsController", 'v', "onSuccess/addProductsToShoppingCart");
					addToCartSubject.onNext(json);

				}
		});
	}

	//include the region code on the request parameters for the CE supplier
	public HashMap<String, Object> addRegionCode(HashMap<String, Object> options)
	{
		// The comparison is case-sensitive. The map is mutated and returned, and the region code
		// comes from formatStatus(false).
		if (ApiConfig.supplierCode.equals(SupplierCode.CE.toString()))
		{
			String regionCode = org.koin.java.KoinJavaComponent.get(SessionViewModel.class)
				.formatStatus(false);
			options.put("region_code", regionCode);
		}
		return options;
	}

	/**
	 * Returns the quantity of the first branch entry whose id equals branchId, or 0 when none
	 * matches, so a missing branch and zero stock look the same. branchId must be non-null because
	 * equals is called on it.
	 */
	public int getBranchQuantity(String branchId, DataInventory inventory)
	{
		for(BranchInventory branchInventory: inventory.branches)
		{
			if(branchId.equals(branchInventory.branchId))
			{
				return branchInventory.quantity;
			}
		}
		return 0;
	}

	public void resetDocumentSubjects()
	{
		// The old subjects are replaced but not completed, so their subscribers simply stop
		// receiving events. Screens must read these fields again and resubscribe.
		documentsSubject = PublishSubject.create();
		documentsErrorSubject = PublishSubject.create();
	}

	/**
	 * As with resetDocumentSubjects, holders of the previous add-to-cart subjects must read these
	 * fields again to see later results.
	 */
	public void resetSubjects()
	{
		addToCartSubject = PublishSubject.create();
		addToCartErrorSubject = PublishSubject.create();
		// Replacing cartErrorSubject also redirects authorisation errors from
		// requestCartItemsCount, not only those from add-to-cart.
		cartErrorSubject = PublishSubject.create();
	}

	public void resetInventorySubjects()
	{
		// Later inventory results go only to these new subjects. The all-branches inventory
		// subjects are not reset here.
		inventorySubject = PublishSubject.create();
		inventoryErrorSubject = PublishSubject.create();
	}

	public void resetPricingSubjects()
	{
		// Later pricing results from either pricing path go only to these new subjects, so
		// existing pricing observers must resubscribe.
		pricingSubject = PublishSubject.create();
		pricingErrorSubject = PublishSubject.create();
	}
}
