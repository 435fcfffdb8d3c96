/*
 * Declares a Retrofit GET that fetches layout modules, with every query parameter supplied by the
 * caller's map.
 */
package app.callback;

import com.selveno.domain.models.genericLayout.SuccessGenericLayout;

import rx.Observable;

import java.util.HashMap;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * Retrofit service interface for generic layout-related API calls.
 */
public interface GenericLayoutService {
    /**
     * Each map entry becomes its own query parameter, and the relative path is appended to the
     * base URL's path.
     */
    @GET("apps/contractor_assist/v1/module")
    Observable<SuccessGenericLayout> fetchModules(@QueryMap HashMap<String, Object> query);
}
