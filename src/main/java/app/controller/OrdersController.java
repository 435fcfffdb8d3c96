/*
 * Exposes the order and order-notification endpoints of ApiService as RxJava 3 Singles, adding
 * only parameter building, response unwrapping and logging. Every method returns its chain without
 * subscribing, so the doOnSuccess and doOnError logging runs only when the caller subscribes, on
 * the caller's schedulers. The NotificationRepository overrides delegate to public methods in this
 * class. ApiService and SessionViewModel are looked up in Koin at call time, and the region code
 * sent with requests comes from the session.
 */
package app.controller;

import android.content.Context;

import com.es.CEdev.models.orders.ExpressOrderReview;
import com.es.CEdev.utils.RetrofitInterceptor;
import com.selveno.domain.models.notification.NotificationSubscription;
import com.selveno.domain.models.notification.NotificationSubscriptionList;
import com.selveno.domain.models.notification.NotificationSubscriptionResponse;
import com.selveno.domain.models.orders.ExpressOrder;
import com.selveno.domain.models.orders.OrderFeedbackResponse;
import com.selveno.domain.models.orders.OrderListResponse;
import com.selveno.domain.models.userInfo.Account;

import app.api.ApiConfig;
import app.api.response.ExpressOrderResponse;
import app.api.response.NotificationRepository;
import app.api.response.SessionViewModel;
import app.model.enums.SupplierCode;
import app.network.ApiService;
import app.push.Logger;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

import org.koin.java.KoinJavaComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Interceptor;

public class OrdersController implements NotificationRepository {
    public Interceptor headerInterceptor;

    private Context context;
    private Logger logger;

    /**
     * Only Logger is resolved at construction. ApiService and SessionViewModel bindings must exist
     * by the time a request method runs.
     */
    public OrdersController(Context context) {
        this.context = context;
        logger = KoinJavaComponent.get(Logger.class);
        headerInterceptor = new RetrofitInterceptor(context);
    }

    /**
     * Routes to getUserOrderNotificationStatus, the user-company endpoint, not to
     * getUserOrderNotificationStatuses.
     */
    @Override
    public Single<NotificationSubscriptionList> observeNotifications(NotificationSubscription notificationSubscription) {
        return getUserOrderNotificationStatus(notificationSubscription);
    }

    /**
     * Converts each account id to int, keeping list order and any duplicates. A null list yields
     * an empty list.
     */
    @Override
    public List<Integer> getAccountIds(List<? extends Account> accountList) {
        List<Integer> list = new ArrayList<>();
        if (accountList != null) {
            for (Account item:accountList
                 ) {
                list.add(item.id.intValue());
            }
        }
        return list;
    }

    @Override
    public Single<ExpressOrder> fetchExpressOrder(String orderId, boolean orderType, Integer myakInt) {
        return getOrder(orderId, orderType, myakInt);
    }

    /**
     * Passes an empty PO number, so buildExpressOrderParams leaves po_number out of the map.
     */
    public Single<OrderListResponse> getExpressOrdersForAccounts(List<Account> acctIds, String dateMin, int limit, boolean getLimit) {
        return getExpressOrders(acctIds, dateMin, limit, getLimit, "");
    }

    /**
     * skipFilters is always true on this path, so the ship code filters in buildExpressOrderParams
     * are never added here. limit is included only when getLimit is true.
     */
    public Single<OrderListResponse> getExpressOrders(List<Account> acctIds, String dateMin, int limit, boolean getLimit, String po) {
        HashMap<String, Object> argMap = buildExpressOrderParams(dateMin, limit, getLimit, true, po);
        return KoinJavaComponent.get(ApiService.class).getOrders(getAccountIds(acctIds), argMap).doOnSuccess(new Consumer<OrderListResponse>() {
            @Override
            public void accept(OrderListResponse orderList) throws Exception {
                logger.logTagged("OrdersController", 'v',"onSuccess/getExpressOrders");
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                logger.logCaught("OrdersController", 'e',throwable.getMessage(), true);
            }
        });
    }

    /**
     * isChub and the region from formatStatus(false) are passed through unchanged. The response
     * wrapper is mapped to its expressOrder field.
     */
    public Single<ExpressOrder> getOrder(String orderNumber, boolean isChub, Integer myakInt) {
        ApiService service = KoinJavaComponent.get(ApiService.class);
        SessionViewModel session = KoinJavaComponent.get(SessionViewModel.class);
        String regionStatus = session.formatStatus(false);
        int branchId = session.getCartCount();

        // fall back to the stored account number when none was given
        if (myakInt == null && branchId != -1) {
            myakInt = branchId;
        }

        // For example, a null myakInt with getCartCount() returning 42 sends 42. A result of -1
        // leaves myakInt null, and null is sent to getOrder.
        return service.getOrder(orderNumber, isChub, regionStatus, myakInt)
                .map(new Function<ExpressOrderResponse, ExpressOrder>() {
                    @Override
                    public ExpressOrder apply(ExpressOrderResponse expressOrderResponse) {
                        return expressOrderResponse.expressOrder;
                    }
                })
                .doOnSuccess(new Consumer<ExpressOrder>() {
                    @Override
                    public void accept(ExpressOrder order) throws Exception {
                        logger.logTagged("OrdersController", 'v',"onSuccess/getOrder");
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        logger.logCaught("OrdersController", 'e',throwable.getMessage(), true);
                    }
                });
    }

    /**
     * Unwraps the data field of the orders-status response. Errors are logged and then still reach
     * the subscriber.
     */
    public Single<NotificationSubscriptionList> getUserOrderNotificationStatuses(NotificationSubscription body) {
        return KoinJavaComponent.get(ApiService.class).getOrdersStatus(body).map(new Function<NotificationSubscriptionResponse, NotificationSubscriptionList>() {
            @Override
            public NotificationSubscriptionList apply(NotificationSubscriptionResponse response) {
                return response.data;
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                logger.logCaught("OrdersController", 'e',throwable.getMessage(), true);
            }
        }).doOnSuccess(new Consumer<NotificationSubscriptionList>() {
            @Override
            public void accept(NotificationSubscriptionList notificationSubscriptionList) {
                logger.logTagged("OrdersController", 'v',"onNext/getExpressOrdersNotificationStatuses");
            }
        });
    }

    /**
     * includeLimit false drops limit entirely. With skipFilters false, ship_method_code [X] is
     * added when ApiConfig.brand equals SupplierCode.CE ignoring case, and ship_Code [PK, XP, DL]
     * is added for any other brand. has_info_from_of is always true, and region_code is read from
     * the session on each call. po_number is added only when the trimmed value is non-empty, so "
     * " is left out.
     */
    public HashMap<String, Object> buildExpressOrderParams(String createDateMin, int limit, boolean includeLimit, boolean skipFilters, String poNumber) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("create_date_min", createDateMin);
        if (includeLimit) {
            params.put("limit", limit);
        }
        if (!skipFilters) {
            List codes = new ArrayList();
            codes.add("O");
            codes.add("I");
            String brand = ApiConfig.brand;
            if (brand.equalsIgnoreCase(SupplierCode.CE.toString())) {
                codes = new ArrayList();
                codes.add("X");
                params.put("ship_method_code", codes);
            } else {
                codes = new ArrayList();
                codes.add("PK");
                codes.add("XP");
                codes.add("DL");
                params.put("ship_Code", codes);
            }
        }
        params.put("has_info_from_of", Boolean.TRUE);
        params.put("region_code", KoinJavaComponent.get(SessionViewModel.class).formatStatus(false));
        if (!poNumber.trim().isEmpty()) {
            params.put("po_number", poNumber);
        }
        return params;
    }

    /**
     * Unwraps the data field of the user-company status response. This is the path
     * observeNotifications uses.
     */
    public Single<NotificationSubscriptionList> getUserOrderNotificationStatus(NotificationSubscription notificationSubscription) {
        return KoinJavaComponent.get(ApiService.class).getUserCompanyStatus(notificationSubscription).map(new Function<NotificationSubscriptionResponse, NotificationSubscriptionList>() {
            @Override
            public NotificationSubscriptionList apply(NotificationSubscriptionResponse notificationSubscriptionResponse) {
                return notificationSubscriptionResponse.data;
            }
        }).doOnSuccess(new Consumer<NotificationSubscriptionList>() {
            @Override
            public void accept(NotificationSubscriptionList notificationSubscriptionResponse) throws Exception {
                logger.logTagged("OrdersController", 'v',"onSuccess/getUserOrderNotificationStatus");
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                logger.logCaught("OrdersController", 'e',throwable.getMessage(), true);
            }
        });
    }

    /**
     * Sends the subscription body unchanged and returns the raw response typed as Object, with
     * only logging attached.
     */
    public Single<Object> setExpressOrderNotificationStatus(NotificationSubscription notificationSubscription) {
        return KoinJavaComponent.get(ApiService.class).setOrdersStatus(notificationSubscription).doOnSuccess(new Consumer<Object>() {
            @Override
            public void accept(Object list) throws Exception {
                logger.logTagged("OrdersController", 'v',"onSuccess/setExpressOrderNotificationStatus");
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                logger.logCaught("OrdersController", 'e',throwable.getMessage(), true);
            }
        });
    }

    /**
     * Same shape as setExpressOrderNotificationStatus, but it goes to the user-company endpoint.
     */
    public Single<Object> setUserOrderNotificationSettings(NotificationSubscription notificationSubscription) {
        return KoinJavaComponent.get(ApiService.class).setUserCompanyStatus(notificationSubscription).doOnSuccess(new Consumer<Object>() {
            @Override
            public void accept(Object obj) throws Exception {
                logger.logTagged("OrdersController", 'v',"onSuccess/setUserOrderNotificationSettings");
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                logger.logCaught("OrdersController", 'e',throwable.getMessage(), true);
            }
        });
    }

    /**
     * Sends the review as given and returns the feedback response unchanged. Success and failure
     * are only logged.
     */
    public Single<OrderFeedbackResponse> submitExpressOrderReview(ExpressOrderReview expressOrderReview) {

        return KoinJavaComponent.get(ApiService.class).submitFeedback(expressOrderReview).doOnSuccess(new Consumer<OrderFeedbackResponse>() {
            @Override
            public void accept(OrderFeedbackResponse list) throws Exception {
                logger.logTagged("OrdersController", 'v',"onSuccess/submitExpressOrderReview");
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                logger.logCaught("OrdersController", 'e',throwable.getMessage(), true);
            }
        });
    }
}
