package app.callback;

import com.selveno.domain.models.brands.BrandsResult;

import rx.Observable;

import java.util.HashMap;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * Retrofit service interface for contractor profile-related API calls.
 */
public interface ContractorProfileService {
    /**
     * Every map entry becomes a query parameter, and a null map value makes Retrofit throw rather
     * than skip it.
     */
    @GET("apps/contractor_assist/v1/profile")
    Observable<BrandsResult> fetchProfile(@QueryMap HashMap<String, Object> query);
}
