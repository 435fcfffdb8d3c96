/*
 * Hosts a WebView that opens a URL taken from a deep link, from fragment arguments or from saved
 * state. For commerce users it rewrites the URL, and it adds tracking, account and authorization
 * data. onCreateView resolves and decorates url and installs a LoaderWebViewClient. onResume then
 * loads the page: directly for other sites, or for same-site pages only after buildAuthHeaders has
 * produced headers on an io thread. Page-finished events from the loader pass through
 * redirectHandler into the owner-supplied urlSubject. onPause drops those subscriptions and any
 * pending header work, and onSaveInstanceState keeps the processed url and source for the next
 * creation.
 */
package com.selveno.presentation.coreFragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.util.Pair;

import app.R;
import app.api.ApiConfig;
import app.api.response.SessionViewModel;
import app.callback.MessageCallback;
import app.controller.AnalyticsController;
import app.controller.ContractorAssistController;
import app.model.enums.SupplierCode;
import app.model.enums.UserRole;
import app.common.core.network.ConnectivityRepository;
import app.push.Logger;
import app.usecase.IsUserAuthenticatedUseCase;
import app.usecase.LogoutUseCase;
import app.usecase.StringNormalizer;

import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.NameFormatter;
import com.es.CEdev.utils.LoaderWebViewClient;
import com.selveno.presentation.activity.landingpage.HomePageActivity;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

import rx.Subscription;
import rx.subjects.BehaviorSubject;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class WebViewFragment extends BaseFragment {

    private final String sessionCookieName = "ASP.NET_SessionId=";

    private final String cookieSeparator = "; ";

    private ContractorAssistController assistController;

    private SessionViewModel appConfig;

    private StringNormalizer normalizer;

    /**
     * Host callback notified when the fragment resumes
     */
    public MessageCallback host;

    /**
     * Url to load the link
     */
    public String url;

    /**
     * Emits the urls the web view is redirected to
     */
    public BehaviorSubject<Object> urlSubject;

    /**
     * Origin of fragment creation, used for analytical purposes
     */
    private String source;

    /**
     * Root layout view of the fragment
     */
    private View rootView;

    /**
     * WebView object used in the fragment
     */
    public WebView webView;

    /**
     * Context to be used with argument context
     */
    private Context context;

    private Subscription linkSubscription;

    /**
     * Subscribed to the loader's page-finished events on each resume. It drops an event only when
     * all of these hold: the user is authenticated, the current url has an account, the finished
     * page equals the current url, and that url is a commerce login page. Every other finished
     * page is forwarded to urlSubject.
     */
    private rx.functions.Action1 redirectHandler = new rx.functions.Action1() {
        @Override
        public void call(Object value) {
            String newURL = (String) value;
            boolean commerceLoginUrl = loader.isCommerceLoginUrl(url);

            boolean ecomGMConditionFullfilled = org.koin.java.KoinJavaComponent.get(IsUserAuthenticatedUseCase.class).value() && appConfig.hasAccount(url)
                                                && newURL.equals(url) && commerceLoginUrl;

            if (!ecomGMConditionFullfilled) {
                emitUrl(newURL);
            }
        }
    };

    /**
     * Created in onCreateView, which the lifecycle runs before the onResume and onPause that use
     * it.
     */
    private LoaderWebViewClient loader;

    /**
     * Returns the protocol and host of the given link, or the link itself when it is malformed
     */
    private String getOrigin(String link) {
        try {
            URL url = new URL(link);
            // Keeps only the scheme and host, so any port, path and query in the link are dropped.
            return url.getProtocol() + "://" + url.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return link;
    }



    /**
     * Builds the extra headers for the current request, adding the authorization header
     * when it is required
     *
     * @return single that emits the headers to send with the request
     */
    private Single<Map<String, String>> buildAuthHeaders() {
        final Map<String, String> headers = new ArrayMap<>();

        // The connectivity check and the choice of branch run when this method is called, not on
        // the io scheduler that loadWithHeaders applies afterwards.
        ConnectivityRepository connectionLogic = new ConnectivityRepository();
        boolean isOnline = connectionLogic.isOnline(context);


        if (appConfig.isAuthenticatedUser()) {
            return assistController.getAuthHeader(isOnline)
                    .map(new Function<String, Map<String, String>>() {
                        @Override
                        public Map<String, String> apply(String value) {
                            // The same map instance is filled and emitted. Unauthenticated users
                            // get that map empty.
                            headers.put("Authorization", value);

                            return headers;
                        }
                    });
        }
        else {
            return Single.just(headers);
        }
    }

    private boolean hasNoRewriteParam(String url){
        // Only a no_rewrite value of true, in any letter case, counts. Values such as 1 or yes
        // return false, as does a missing parameter.
        String paramValue= Uri.parse(url).getQueryParameter("no_rewrite");
        if(paramValue != null && !paramValue.isEmpty() && paramValue.equalsIgnoreCase("true")){
            return true;
        }
        return false;
    }

    private boolean isGmCommerce() {
        IsUserAuthenticatedUseCase getIsUserAuthenticatedUseCase = org.koin.java.KoinJavaComponent.get(IsUserAuthenticatedUseCase.class);
        boolean isUserAuthenticated = getIsUserAuthenticatedUseCase.value();

        // Both conditions must hold; the supplier check compares the code looked up for GM with
        // CE.
        return isUserAuthenticated && SupplierCode.fromCode("GM") == SupplierCode.CE;
    }



    /**
     * Triggers the call to load current webview url when all the logic required to add extra headers
     * is done (or its omitted).
     *
     */
    private void loadWithHeaders() {
        // The subscription is kept in disposables so that onPause can cancel a header load still
        // in flight.
        disposables.add(buildAuthHeaders()
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(onHeadersReady(), onHeadersError()));
    }

    private Consumer<Map<String, String>> onHeadersReady() {
        return new Consumer<Map<String, String>>() {
            @Override
            public void accept(Map<String, String> header) throws Throwable {
                loadUrlWithHeaders(header);
            }
        };
    }

    private Consumer<Throwable> onHeadersError() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                org.koin.java.KoinJavaComponent.get(Logger.class).logTagged(
                        "WebViewFragment", 'e', "onUrlWithExtraHeadersNotLoaded: " + throwable.getLocalizedMessage());
                // A failed header lookup is logged, and the page still loads, only without extra
                // headers.
                loadUrlWithHeaders(new ArrayMap<String, String>());
            }
        };
    }

    /**
     * Triggers the call to {@link WebView#loadUrl(String, Map)}; used by the consumer of the
     * headers single
     */
    private void loadUrlWithHeaders(Map<String, String> header) throws Throwable {
        // The headers may arrive after the activity is finishing or destroyed; in that case the
        // load is skipped.
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            webView.loadUrl(url, header);
        }
    }


    private void logUrlUsage() {
        // Categorizes whatever url holds at call time. In onCreateView that is the incoming link,
        // before region resolution or redirect rewriting.
        String urlPageCategory = AppUtils.getPageCategory(url);
        org.koin.java.KoinJavaComponent.get(AnalyticsController.class).trackUsage("Web View", urlPageCategory);
    }

    private void trackWebViewSource(String source) {
        if ("banner webview".equalsIgnoreCase(source)) {
        }
        else if ("card webview".equalsIgnoreCase(source)) {
        }
        else if ("cart webview".equalsIgnoreCase(source)) {
        }
        else if ("shop webview".equalsIgnoreCase(source)) {
        }
        else if ("privacy webview".equalsIgnoreCase(source)) {
        }
        else if ("terms webview".equalsIgnoreCase(source)) {
        }
    }

    private void emitUrl(String redirect) {
        // urlSubject is not assigned in this class, so the owner must set it before any redirect
        // arrives. As a BehaviorSubject, it also replays the latest url to later subscribers.
        urlSubject.onNext(redirect);
    }

    private io.reactivex.rxjava3.disposables.CompositeDisposable disposables = new io.reactivex.rxjava3.disposables.CompositeDisposable();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web_view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        assistController = org.koin.java.KoinJavaComponent.get(ContractorAssistController.class);
        appConfig = org.koin.java.KoinJavaComponent.get(SessionViewModel.class);
        normalizer = org.koin.java.KoinJavaComponent.get(StringNormalizer.class);
        if (savedInstanceState != null) {
            // These keys match those written in onSaveInstanceState, so a recreated fragment gets
            // back the already processed url.
            source = savedInstanceState.getString("source");
            url = savedInstanceState.getString("urlString");
        }
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        context = getActivity();
        webView = rootView.findViewById(R.id.fragment_webview_adressbar_wv);

        if (savedInstanceState != null) {
            // On restore, the web view's saved state is reused and only a new loader client is
            // attached; url is not rebuilt.
            webView.restoreState(savedInstanceState);
            boolean headerNotNeeded = appConfig.hasAccount(url)
                                      && SupplierCode.fromCode("GM")
                                      == SupplierCode.CE;
            // headerNotNeeded is passed to the injected LoaderWebViewClient as its definition
            // parameter.
            loader = org.koin.java.KoinJavaComponent.inject(LoaderWebViewClient.class, null, kotlin.LazyThreadSafetyMode.SYNCHRONIZED, () -> org.koin.core.parameter.DefinitionParametersKt.parametersOf(headerNotNeeded)).getValue();
            webView.setWebViewClient(loader);
        } else {
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(true);
            webSettings.setDomStorageEnabled(true);

            String uriCheck = null;

            Uri data = getActivity().getIntent().getData();
            // Verify to load direct intents or not
            if (data != null && data.toString().contains("LaunchGM")) {
                if (data.toString().contains("ECommerce")) {
                    // url becomes the text after the first value= and before any later value=.
                    // Without that marker, url keeps its earlier value.
                    String[] dataStrings = data.toString().split("value=");
                    if (dataStrings.length > 1) {
                        url = dataStrings[1];
                    }
                    logUrlUsage();

                    // A null region result leaves url unchanged.
                    Pair<String, Boolean> processedUrl = appConfig.resolveRegion(url);
                    if (processedUrl != null) {
                        url = processedUrl.first;
                    }

                    UserRole role = appConfig.getUserRole();

                    // For e-commerce users, a same-site link is wrapped into a referer redirect on
                    // the same origin unless no_rewrite=true is present. uriCheck keeps the
                    // unwrapped url for the UTM step.
                    if (role == UserRole.E_COMMERCE && AppUtils.isSameSiteUrl(context, url) && !hasNoRewriteParam(url)) {
                        String domain = getOrigin(url);
                        uriCheck = url;
                        // The result is the origin, then the normalized redirect path with
                        // ?referer= appended, then the whole resolved url in Base64.
                        url = domain + normalizer.normalize(ApiConfig.REFERER_REDIRECT_PATH + "?referer=") + AppUtils.encodeBase64(url);
                    }
                }
            } else {
                Bundle bundle = getArguments();
                if (bundle != null) {
                    // A url already set on the field takes priority over the argument, and the
                    // argument defaults to an empty string.
                    url = (url == null) ? bundle.getString("urlString", "") : url;

                    logUrlUsage();

                    source = bundle.getString("source", "");

                    String redirectPath = bundle.getString("urlRedirect", "");
                    // Falls back to the redirect path the session config gives for the url before
                    // region resolution, and to an empty string when that is null.
                    redirectPath = redirectPath.isEmpty() ? appConfig.getRedirectPath(url) : redirectPath;
                    redirectPath = redirectPath == null ? "" : redirectPath;
                    Pair<String, Boolean> processedUrl = appConfig.resolveRegion(url);
                    if (processedUrl != null) {
                        url = processedUrl.first;
                    }

                    String normalizedRedirect = normalizer.normalize(redirectPath);
                    UserRole role = appConfig.getUserRole();

                    // Unlike the deep-link path, this rewrite needs no same-site check, only a
                    // non-empty redirect path. The encoded payload is the region-resolved url.
                    if (role == UserRole.E_COMMERCE && normalizedRedirect != null && !normalizedRedirect.equals("")) {
                        uriCheck = url;
                        String domain = getOrigin(url);
                        url = domain + normalizedRedirect + AppUtils.encodeBase64(url);
                    }
                }
            }

            // Computed on the final url, after any rewrite.
            boolean headerNotNeeded = appConfig.hasAccount(url)
                                      && SupplierCode.fromCode("GM")
                                      == SupplierCode.CE;
            loader = org.koin.java.KoinJavaComponent.inject(LoaderWebViewClient.class, null, kotlin.LazyThreadSafetyMode.SYNCHRONIZED, () -> org.koin.core.parameter.DefinitionParametersKt.parametersOf(headerNotNeeded)).getValue();
            webView.setWebViewClient(loader);
            webView.setWebChromeClient(new WebChromeClient());
            // Page scripts can reach the bridge as window.androidInterface.
            webView.addJavascriptInterface(new JavaScriptBridge(), "androidInterface");


            if (url != null && !url.isEmpty()) {
                // uriCheck is null unless a redirect rewrite happened; in that case it holds the
                // url from before the rewrite.
                url = NameFormatter.appendUtmToUrl(url, uriCheck, assistController.getStoredUserId(), source);
                // isGmCommerce decides whether account parameters are appended. The values come
                // from the session's account number and refresh token.
                url = NameFormatter.appendAccountAndShipTo(
                        // Check AccountNumber parameter only if user is logged in and is CE commerce
                        isGmCommerce(), url,
                        org.koin.java.KoinJavaComponent.get(SessionViewModel.class).getAccountNumber(),
                        org.koin.java.KoinJavaComponent.get(SessionViewModel.class).getRefreshToken());

                org.koin.java.KoinJavaComponent.get(Logger.class).logTagged("WebViewFragment", 'd', "Loading webpage: " + url);
            }
        }

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused, the loading indicator is off, redirect forwarding stops and pending header
        // loads are cancelled.
        loader.loadingIndicatorEnabled = false;
        if (linkSubscription != null) {
            linkSubscription.unsubscribe();
        }
        disposables.clear();

        loader.hideLoader();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads url and resubscribes redirectHandler, because onPause released
        // both.
        if (url != null && !url.isEmpty()) {
            loader.loadingIndicatorEnabled = true;
            linkSubscription = loader.pageFinishedSubject.subscribe(redirectHandler);

            if (host != null) {
                host.onSuccess("");
            }

            trackWebViewSource(source);
            // Pages on other sites load directly without extra headers; same-site pages wait for
            // the authorization header.
            if (!AppUtils.isSameSiteUrl(getActivity(), url)) {
                webView.loadUrl(url);
            } else {
                loadWithHeaders();
            }
        } else {
            // With no url to show, the fragment opens the home page instead.
            context.startActivity(HomePageActivity.createIntent(context));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("source", source);
        // Stores the decorated url, so a restored fragment does not repeat the rewriting done in
        // onCreateView.
        outState.putString("urlString", url);
    }

    /**
     * Page JavaScript reaches the methods here through the androidInterface name.
     */
    private class JavaScriptBridge {

        @JavascriptInterface
        public void userLogout(final String clickType) {
            String logoutReason = "CALLED FROM JAVA SCRIPT INTERFACE";
            LogoutUseCase logoutUseCase = org.koin.java.KoinJavaComponent.get(LogoutUseCase.class);
            logoutUseCase.logout(logoutReason);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
