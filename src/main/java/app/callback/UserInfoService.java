/*
 * Declares the Retrofit calls for a user's app record: creating and updating it, settings,
 * preferred branch, launch count, customer info, email validation, feedback and server log
 * messages. Create and update send every field as query parameters with no body, while
 * validateEmail and submitFeedback carry request bodies. Paths without a leading slash are
 * appended to the base URL's path, and those with one resolve against its host root.
 */
package app.callback;

import app.userinfo.LaunchCountResult;

import com.selveno.domain.models.authentication.EmailCheckRequest;
import com.selveno.domain.models.authentication.EmailValidationResult;
import com.selveno.domain.models.userInfo.ApplicationInfo;
import com.selveno.domain.models.userInfo.CustomerInfo;
import com.selveno.domain.models.userInfo.Feedback;
import com.selveno.domain.models.userInfo.UserInfo;
import com.selveno.domain.models.userInfo.UserInfoSettings;

import rx.Observable;

import java.util.HashMap;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Retrofit service interface for user info-related API calls.
 */
public interface UserInfoService {
    /**
     * gpsEnabled and pushEnabled are primitives and are always sent, while a null String field is
     * left out of the query.
     */
    @POST("apps/contractor_assist/v1/userinfo")
    Observable<Object> createUserInfo(@Query("app_id") String appID,
                                       @Query("app_language") String appLanguage,
                                       @Query("app_version") String appVersion,
                                       @Query("device_type") String deviceType,
                                       @Query("device_os") String deviceOS,
                                       @Query("gps_enabled") boolean gpsEnabled,
                                       @Query("push_enabled") boolean pushEnabled,
                                       @Query("username") String username);

    /**
     * Takes the same parameters as createUserInfo plus user_id, sent as a PUT to the same path.
     */
    @PUT("apps/contractor_assist/v1/userinfo")
    Observable<Object> updateUserInfo(@Query("app_id") String appId,
                                       @Query("app_language") String appLanguage,
                                       @Query("app_version") String appVersion,
                                       @Query("device_type") String deviceType,
                                       @Query("device_os") String deviceOS,
                                       @Query("gps_enabled") boolean gpsEnabled,
                                       @Query("push_enabled") boolean pushEnabled,
                                       @Query("username") String username,
                                       @Query("user_id") String userId);

    /**
     * userId is an int in the path here, while updateUserInfo and fetchApplicationInfo take it as
     * a String.
     */
    @PUT("/apps/contractor_assist/v1/userinfo/{user_id}/settings")
    Observable<Object> updateUserSettings(@Path("user_id") int userId,
                                           @Query("app_id") String appID,
                                           @Query("app_language") String appLanguage,
                                           @Query("app_market") String appMarket);

    /**
     * Here the user ID goes in the query, not the path, and as an int it is always sent.
     */
    @PUT("apps/contractor_assist/v1/userinfo/preferred_branch")
    Observable<UserInfo> updatePreferredBranch(@Query("app_id") String appId,
                                                @Query("branch_id") String branchId,
                                                @Query("user_id") int userId);

    /**
     * A PUT with no body, addressed by the user ID in the path and the app ID in the query.
     */
    @PUT("apps/contractor_assist/v1/userinfo/{user_id}/launch-count/increment")
    Observable<LaunchCountResult> incrementLaunchCount(@Path("user_id") String userId, @Query("app_id") String appId);

    @GET("/apps/contractor_assist/v1/userinfo/{user_id}/settings")
    Observable<UserInfoSettings> fetchUserSettings(@Path("user_id") int userId, @Query("app_id") String applicationId);

    /**
     * A relative path to the user record; GiveawayService.fetchUserInfo reaches a similarly named
     * path from the host root and maps it to a different type.
     */
    @GET("apps/contractor_assist/v1/userinfo/{user_id}")
    Observable<ApplicationInfo> fetchApplicationInfo(@Path("user_id") String userId,
                                                     @Query("app_id") String appID);

    /**
     * Sends a log message to the server.
     * @param level - the log level
     * @param area - the area of the app
     * @param message - the message
     */
    @POST("/apps/contractor_assist/v1/log")
    Observable<Object> logMessage(@Query("level") String level, @Query("area") String area,
                                             @Query("message") String message);
    /**
     * All query parameters come from the map; an empty map sends none.
     */
    @GET("/api/v1/ecommerce/customer")
    Observable<CustomerInfo> fetchCustomerInfo(@QueryMap HashMap<String,Object> queryParams);

    @POST("/api/v1/notification/validations/email")
    Observable<EmailValidationResult> validateEmail(@Body EmailCheckRequest emailCheckRequest);

    /**
     * Posts the feedback object as the body; the reply is left untyped as Object.
     */
    @POST("apps/contractor_assist/v1/userinfo/feedback")
    Observable<Object> submitFeedback(@Body Feedback feedback);
}
