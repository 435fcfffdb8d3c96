/*
 * Retrofit service interface: each method maps to one HTTP endpoint and returns an RxJava Single
 * that emits the parsed body once or signals an error. Subscription calls POST a
 * NotificationSubscription body, and order calls are GETs built from path and query parameters.
 * Every path starts with a slash, so Retrofit resolves it against the host of the base URL and
 * drops any path the base URL has.
 */
package app.network;

import com.es.CEdev.models.orders.ExpressOrderReview;
import com.selveno.domain.models.notification.NotificationSubscription;
import com.selveno.domain.models.notification.NotificationSubscriptionResponse;
import com.selveno.domain.models.orders.OrderFeedbackResponse;
import com.selveno.domain.models.orders.OrderListResponse;

import io.reactivex.rxjava3.core.Single;

import app.api.response.ExpressOrderResponse;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiService {

    @POST("/apps/contractor_assist/v1/order/feedback")
    Single<OrderFeedbackResponse> submitFeedback(
            @Body ExpressOrderReview orderReview
    );

    @POST("/api/v1/subscription/subscribe/SetOrdersStatus")
    Single<Object> setOrdersStatus(
            @Body NotificationSubscription userCompany
    );

    @POST("/api/v1/subscription/mobile/v1/GetUserCompanyStatus/")
    Single<NotificationSubscriptionResponse> getUserCompanyStatus(
            @Body NotificationSubscription userCompany
    );

    @POST("/api/v1/subscription/subscribe/GetOrdersStatus")
    Single<NotificationSubscriptionResponse> getOrdersStatus(
            @Body NotificationSubscription notificationSubscriptionResponse
    );

    @POST("/api/v1/subscription/mobile/v1/SetUserCompanyStatus/")
    Single<Object> setUserCompanyStatus(
            @Body NotificationSubscription userCompany
    );

    /**
     * Retrofit sends the list as one customer_id per element, e.g. [3, 7] gives
     * customer_id=3&customer_id=7, and each params entry follows as its own query pair.
     */
    @GET("/apps/contractor_assist/v1/order")
    Single<OrderListResponse> getOrders(
            @Query("customer_id") List<Integer> customerIds,
            @QueryMap HashMap<String, Object> params
    );

    /**
     * Retrofit leaves a null customerId or regionCode out of the query.
     */
    @GET("/apps/contractor_assist/v1/order/{order_id}")
    Single<ExpressOrderResponse> getOrder(
            @Path("order_id") String orderId,
            @Query("pod_order") boolean chkPodFlow,
            @Query("region_code") String regionCode,
            @Query("customer_id") Integer customerId
    );
}
