/*
 * Fetches the brand profile data from ContractorProfileService with a fixed service_provider
 * option, running the call on the IO scheduler and delivering on the Android main thread. The
 * result or the error is published on one of two subjects instead of being returned, so callers
 * subscribe first and then call fetchBrands.
 */
package app.controller;

import android.content.Context;

import com.es.CEdev.utils.RetrofitInterceptor;
import com.selveno.domain.models.brands.BrandsResult;

import app.push.Logger;
import app.callback.ContractorProfileService;

import org.koin.java.KoinJavaComponent;

import rx.Subscriber;
import rx.subjects.PublishSubject;

import java.util.HashMap;

import okhttp3.Interceptor;
import okhttp3.logging.HttpLoggingInterceptor;

public class BrandsController {
	private Context context;
	public PublishSubject<Object> brandsSubject;
	public PublishSubject<Object> brandsErrorSubject;
	public Interceptor loggingInterceptor;
	public Logger logger;

	/**
	 * The logger comes from Koin, so Koin must be started before construction.
	 */
	public BrandsController(Context appContext) {
		context = appContext;
		brandsSubject = PublishSubject.create();
		brandsErrorSubject = PublishSubject.create();
		loggingInterceptor = new RetrofitInterceptor(context);
		logger = KoinJavaComponent.get(Logger.class);
	}

	/**
	 * Subjects do not replay, so results reach only listeners already subscribed; errors are
	 * published as the Throwable itself, not its message.
	 */
	public void fetchBrands() {

		ContractorProfileService brandsService;
		HashMap<String, Object> options;

		options = new HashMap<>();

		options = addServiceProvider(options);

		HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
		logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
		brandsService = KoinJavaComponent.get(ContractorProfileService.class);
		brandsService.fetchProfile(options)
		.subscribeOn(rx.schedulers.Schedulers.io())
		.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
		.subscribe(new Subscriber<BrandsResult>() {

			@Override
			public void onNext(BrandsResult response) {
				logger.logTagged("BrandsController", 'v', "onSuccess/getBrands");
				BrandsResult data = response;
				brandsSubject.onNext(data);
			}

			@Override
			public void onCompleted() {
				logger.logTagged("BrandsController", 'v', "onComplete/getBrands");
			}

			@Override
			public void onError(Throwable e) {
				logger.logCaught("BrandsController", 'e', e.getMessage(), true);
				brandsErrorSubject.onNext(e);
			}
		});
	}

	/**
	 * Adds to and returns the same map; an existing service_provider entry is overwritten.
	 */
	public HashMap<String, Object> addServiceProvider(HashMap<String, Object> options) {

		options.put("service_provider", "AHRI");

		return options;
	}

}
