package com.es.CEdev.utils;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.es.CEdev.R;
import app.controller.ContractorAssistController;
import app.push.Logger;
import app.common.core.network.ConnectivityRepository;
import app.shared.core.AppContext;
import app.config2.AppConfig;

import rx.subjects.PublishSubject;

import java.io.IOException;
import java.net.ConnectException;
import java.util.Locale;
import java.util.concurrent.Semaphore;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the shared headers to each request. On a retryable server error it blocks the calling
 * thread until the user retries successfully or chooses to resume.
 */
public class RetrofitInterceptor implements Interceptor {

    /**
     * Starts with no permits, so acquire blocks until a resume or a successful retry releases one.
     * The semaphore is shared by every request through this interceptor.
     */
    final Semaphore requestSemaphore = new Semaphore(0);

    private Context context;

    private ConnectivityRepository connectionChecker;

    private String businessUnit;

    private PublishSubject<Object> retrySubject;

    private PublishSubject<Object> resumeSubject;

    public RetrofitInterceptor(Context context) {
        this.context = context;
        connectionChecker = new ConnectivityRepository();
        // Without an explicit business unit, "GM" is sent.
        businessUnit = "GM";
        retrySubject = PublishSubject.create();
        resumeSubject = PublishSubject.create();
    }

    public RetrofitInterceptor(Context context, String business_unit) {
        this.context = context;
        connectionChecker = new ConnectivityRepository();
        // Upper-cased with the default locale before it goes into x-conduit-bu.
        this.businessUnit = business_unit.toUpperCase(Locale.getDefault());
        retrySubject = PublishSubject.create();
        resumeSubject = PublishSubject.create();
    }

    /**
     * A method to decide on whether or not the request should be retried
     *
     * @param response the response returned by the current call
     * @return true if the response is a server error on a call that should be tried again
     */
    final boolean shouldRetry(Response response) {
        // Only 500 to 511 are retryable, and a null response from a failed retry never is. The
        // excluded endpoints are matched against the response text, which includes the request
        // URL. The two endsWith checks use the request's path, without its query.
        if(response == null) return false;
        if ((500 <= response.code() && response.code() <= 511)
                && !(response.toString().contains("ecommerce/price"))
                && !(response.request().url().encodedPath().endsWith("ecommerce/customer"))
                && !(response.request().url().encodedPath().endsWith("inventory/nearby"))
                && !(response.toString().contains("cart/item/qty"))
                && !(response.toString().contains("qr/delete"))
                && !(response.toString().contains("salesforce/customer/casedetails"))
                && !(response.toString().contains("salesforce/customer/case/create"))
                && !(response.toString().contains("order/docksidevehiclelocation"))
                && !(response.toString().contains("getdocksideorders"))) {
            return true;
        }
        return false;
    }

    /**
     * A method to handle retry action; blocks until the user retries successfully or resumes
     *
     * @param chain    the chain object from the original intercept
     * @param request  the request object from the original intercept
     * @param response the response object from the original intercept
     * @return the response object
     * @throws InterruptedException if the wait is interrupted
     */
    private Response retryWithWait(Chain chain, Request request, Response response)
            throws InterruptedException {
        // Responses that are not retryable pass straight through.
        if (shouldRetry(response)) {
            logError(response);

            final RetryCallback retryCallback = new RetryCallback(this, chain, request, response);
            final rx.Subscription retrySubscription = retrySubject.subscribe(retryCallback);
            final rx.Subscription resumeSubscription =
                    resumeSubject.subscribe(new rx.functions.Action1<Object>() {
                @Override
                public void call(Object object) {
                    // Releasing here lets the request thread blocked below continue.
                    requestSemaphore.release();
                }
            });

            try {
                showRetryDialog();

                // Blocks this network thread; it never runs on the UI thread, where the dialog is
                // shown.
                requestSemaphore.acquire();
            } finally {
                retrySubscription.unsubscribe();
                resumeSubscription.unsubscribe();
            }
            // The answer to the last retry, or the first one if none was made.
            response = retryCallback.response;
        }
        return response;
    }

    /**
     * A method that logs the error code of a failed response
     *
     * @param response the response object from the original intercept
     */
    private void logError(Response response) {
        // The exception only builds the message text and is never thrown.
        Exception ex = new ConnectException("Error code " + response.code());
        org.koin.java.KoinJavaComponent.get(Logger.class)
                .logTagged("RetrofitInterceptor",'e', ex.getMessage());
    }

    /**
     * A method deal with open retry dialog
     *
     */
    final void showRetryDialog(){
        // The dialog needs a current activity that has window focus.
        final Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            requestSemaphore.release();
            return;
        }

        // Called from network threads, so the dialog must be posted to the UI thread.
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (currentActivity.hasWindowFocus()) {
                    DialogUtils.showRetryDialog(currentActivity,
                            R.string.retryDialogTitle,
                            R.string.retryDialogMessage,
                            R.string.retryDialogButton,
                            RetrofitInterceptor.this.createResumeAction(retrySubject),
                            RetrofitInterceptor.this.createResumeAction(resumeSubject));
                } else {
                    requestSemaphore.release();
                }
            }
        });
    }

    /**
     * A method deal with proceed a request
     *
     * @return the response object
     * @throws IOException if the call fails
     */
    private Response proceedRequest(Chain chain, Request request) throws IOException {
        return chain.proceed(request);
    }


    @Override
    public Response intercept(Chain chain) throws IOException {

        ContractorAssistController contractorAssistController = org.koin.java.KoinJavaComponent.get(ContractorAssistController.class);
        boolean isConnected = connectionChecker.hasConnection(context);
        // Offline requests are never sent: the user is signed out and ConnectException is thrown.
        if(!isConnected) {
            org.koin.java.KoinJavaComponent.get(ContractorAssistController.class).notifySignOut();
            throw new ConnectException("No Internet Connection");
        }

        String userId = contractorAssistController.getTitle();
        String regionOrAppVersion = AppUtils.getUserRegionOrVersion(context);
        String authHeader = null;
        Request original = chain.request();

        //skip the token for key and log requests
        if (!original.url().toString().contains("rsa_pk") && !original.url().toString().contains("v1/log")) {
            String bearer = null;
            try {
                // A failure to read the token locally is only logged, so the fetch below can still
                // supply one.
                bearer = contractorAssistController.getBearerToken();
            } catch (Throwable e){
                org.koin.java.KoinJavaComponent.get(Logger.class).logLevelWithCrash(Logger.INFO_LEVEL,"RetrofitInterceptor",
                        "Error getting token locally for RetrofitInterceptor. " + e.getMessage(),true);
            }
            if (bearer==null) {
                try {
                    // If this also fails, the request goes out without an Authorization header.
                    bearer = contractorAssistController.getAuthHeader(isConnected).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.trampoline()).blockingGet();
                } catch (Throwable e){
                    org.koin.java.KoinJavaComponent.get(Logger.class).logChar('e',"Error getting token on RetrofitInterceptor. " + e.getMessage());
                }
            }
            authHeader = bearer;
        }

        // header() replaces any existing value of the same name. x-contractor-assist-BU is always
        // "GM", while x-conduit-bu carries businessUnit.
        Request.Builder builder = original.newBuilder()
                .header("x-source", "ANDROID | " + regionOrAppVersion)
                .header("x-userid", (userId != null) ? userId : "")
                .header("Accept-Language", getLanguage())
                .header("x-contractor-assist-BU", "GM")
                .header("user-agent", AppTag.buildAppTag(context))
                .header("x-conduit-bu", businessUnit);

        if (authHeader!=null) {
            builder.header("Authorization", authHeader);
        }

        //qa mock
        boolean qaMockEnabled = org.koin.java.KoinJavaComponent.get(SettingsStore.class).getQaMockIOState(context);
        String mockId = org.koin.java.KoinJavaComponent.get(SettingsStore.class).getQaMockValue(context);
        // The mock header is sent only when mocking is on and the id is not blank.
        if(qaMockEnabled && mockId!=null && !mockId.trim().equals("")){
            builder.header("x-conduit-mock-id", mockId);
        }

        String noCache = original.url().queryParameter("no_cache");
        // Sends no-cache when the query has no_cache=true or offline support is off. Otherwise
        // Cache-Control is sent empty.
        builder.header("Cache-Control", ((noCache!=null && noCache.equals("true"))
                || !AppConfig.offlineSupported)? "no-cache":"");

        Request requestWithHeaders = builder.method(original.method(), original.body()).build();

        //Intercept
        Response response = proceedRequest(chain, requestWithHeaders);

        //Retry if needed
        try {
            // If the wait is interrupted, it is logged and the response already received is
            // returned.
            response = retryWithWait(chain, requestWithHeaders, response);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }

        return response;
    }


    @NonNull
    private String getLanguage() {
        SettingsStore settingsStore =
                org.koin.java.KoinJavaComponent.get(SettingsStore.class);
        // Uses the saved language setting, falling back to the sanitized device language when it
        // is missing or empty.
        String language = settingsStore.getSettings(context).get("settingLanguage");
        if (language == null || language.isEmpty()) {
            language = ContractorAssistController.sanitizeLanguage(
                    Locale.getDefault().getLanguage());
        }
        return language;
    }

    /**
     * A method returns creates an action that resumes a blocked thread.
     *
     * @return an action that resumes a blocked thread
     */
    private kotlin.jvm.functions.Function0<kotlin.Unit> createResumeAction(
            final PublishSubject<Object> subject) {
        return new kotlin.jvm.functions.Function0<kotlin.Unit>() {
            @Override
            public kotlin.Unit invoke() {
                subject.onNext(true);
                return null;
            }
        };
    }

    private Activity getCurrentActivity(){
        AppContext appContext =
                context.getApplicationContext() instanceof AppContext ? (AppContext) context.getApplicationContext() : null;
        return appContext.getCurrentActivity();
    }
}
