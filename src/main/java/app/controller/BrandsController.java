package app.controller;

import android.content.Context;

import com.es.CEdev.utils.RetrofitInterceptor;
import com.selveno.domain.models.brands.BrandsResult;

import app.push.Logger;
import app.callback.ContractorProfileService;

import i.a.f.a_2;

import j.j_2;
import j.r.b_2;

import java.util.HashMap;

import okhttp3.Interceptor;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Fetches the brand list. Results and errors are pushed to the public fields, not returned.
 */
public class BrandsController {
	private Context context;
	public b_2<Object> brandsSubject;
	public b_2<Object> brandsErrorSubject;
	public Interceptor loggingInterceptor;
	public Logger logger;

	public BrandsController(Context appContext) {
		context = appContext;
		brandsSubject = b_2.P();
		brandsErrorSubject = b_2.P();
		loggingInterceptor = new RetrofitInterceptor(context);
		logger = a_2.a(Logger.class);
	}

	/**
	 * Starts the request right away. brandsErrorSubject receives the Throwable itself, not its
	 * message.
	 */
	public void fetchBrands() {

		ContractorProfileService brandsService;
		HashMap<String, Object> options;

		options = new HashMap<>();

		options = addServiceProvider(options);

		HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
		logging.setLevel(HttpLoggingInterceptor.Level.BODY);
		brandsService = a_2.a(ContractorProfileService.class);
		brandsService.fetchProfile(options)
		.J(j.q.a_2.c())
		.y(j.l.c.a_2.b())
		.E(new j_2<BrandsResult>() {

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
	 * Changes and returns the same map. Any existing "service_provider" value is overwritten.
	 */
	public HashMap<String, Object> addServiceProvider(HashMap<String, Object> options) {

		options.put("service_provider", "AHRI");

		return options;
	}

}
