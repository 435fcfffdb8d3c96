/*
 * Builds the request parameters for server-driven page layouts, fetches layouts through
 * GenericLayoutService, and publishes successful layouts on genericLayoutSubject. When a fetch
 * fails, it publishes a locally built layout on bannerSubject instead: the fallback layout when
 * the device is offline, or a fixed home layout when it is online and the page is home.
 * DailyGiveawayController also calls buildRequestParams, which reads session, preference and
 * static AppConfig state on every call and can write AppConfig.baseUrl. The subscribe and observe
 * schedulers are injected, so the creator chooses the threading for layout requests.
 */
package app.controller;

import android.content.Context;

import com.es.CEdev.utils.PreferencesStore;
import com.selveno.domain.models.bannerModels.BannerData;
import com.selveno.domain.models.bannerModels.BannerModel;
import com.selveno.domain.models.genericLayout.GenericLayoutData;
import com.selveno.domain.models.genericLayout.SuccessGenericLayout;
import com.selveno.domain.models.userInfo.CustomerInfoData;

import app.api.LocaleProvider;
import app.callback.GenericLayoutService;
import app.config2.AppConfig;
import app.api.response.Marker;
import app.api.response.SessionManager;
import app.api.response.SessionViewModel;
import app.common.core.network.ConnectivityRepository;
import app.push.Logger;

import org.koin.java.KoinJavaComponent;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Interceptor;

public class GenericPageController implements Marker {
    public Scheduler subscribeScheduler;
    public Scheduler observeScheduler;
    private Context context;
    public Interceptor interceptor;
    public Logger logger;
    /**
     * genericLayoutSubject carries server layouts. bannerSubject carries the locally built layouts
     * after a failed request, so screens that want the offline or home fallback must subscribe to
     * it as well.
     */
    public PublishSubject<SuccessGenericLayout> genericLayoutSubject;
    public PublishSubject<Object> bannerSubject;
    public PublishSubject<BannerModel> bannerModelSubject;
    public PublishSubject<Object> layoutErrorSubject;
    public PublishSubject<?> wildcardSubject;
    public PublishSubject<Object> errorSubject;
    private LocaleProvider deviceInfo;

    private static String TAG = "GenericPageController";

    /**
     * Interceptor and Logger come from Koin, so a Koin context must be running before
     * construction. The schedulers are stored as given and applied in requestGenericPageLayout.
     */
    public GenericPageController(Context context, Scheduler subscribeScheduler, Scheduler observeScheduler, LocaleProvider deviceInfo) {
        this.context = context;
        this.subscribeScheduler = subscribeScheduler;
        this.observeScheduler = observeScheduler;
        this.deviceInfo = deviceInfo;
        genericLayoutSubject = PublishSubject.create();
        bannerSubject = PublishSubject.create();
        bannerModelSubject = PublishSubject.create();
        layoutErrorSubject = PublishSubject.create();
        wildcardSubject = PublishSubject.create();
        errorSubject = PublishSubject.create();
        interceptor = KoinJavaComponent.get(Interceptor.class);
        logger = KoinJavaComponent.get(Logger.class);
    }

    /**
     * Fixed layout published when a home request fails while the device is online. It has four
     * modules with only their ids set, in the order tools, nearest_branch, home_feedback,
     * home_faq.
     */
    public SuccessGenericLayout homeLayout() {
        GenericLayoutData tools = new GenericLayoutData();
        tools.setId("tools");

        GenericLayoutData nearestBranchModuleData = new GenericLayoutData();
        nearestBranchModuleData.setId("nearest_branch");

        GenericLayoutData homeFeedBackModuleData = new GenericLayoutData();
        homeFeedBackModuleData.setId("home_feedback");

        GenericLayoutData homeFaqModuleData = new GenericLayoutData();
        homeFaqModuleData.setId("home_faq");

        List<GenericLayoutData> list = new ArrayList<>();
        list.add(tools);
        list.add(nearestBranchModuleData);
        list.add(homeFeedBackModuleData);
        list.add(homeFaqModuleData);

        SuccessGenericLayout layoutResponse = new SuccessGenericLayout();
        layoutResponse.setData(list);
        return layoutResponse;
    }

    /**
     * Builds a model with a single banner whose image url and link url are both the string "-1",
     * the same value buildRequestParams uses for an unknown region.
     */
    public BannerModel defaultBanner() {
        BannerData bannerData = new BannerData();
        String bannerUrl = "-1";
        bannerData.setImageUrl(bannerUrl);
        bannerData.url = bannerUrl;

        List<BannerData> bannerDataList = new ArrayList<>();
        bannerDataList.add(bannerData);
        BannerModel bannerModel = new BannerModel();
        bannerModel.setBanners(bannerDataList);
        return bannerModel;
    }

    /**
     * Offline layout of three modules in the list order banner, tools, retryConnection. That order
     * follows the add calls, not the order in which the objects are created. The banner module's
     * url is taken from the image url of defaultBanner().
     */
    public SuccessGenericLayout fallbackLayout() {
        GenericLayoutData bannerData = new GenericLayoutData();
        bannerData.setId("banner");
        bannerData.url = defaultBanner().getImageUrl();

        GenericLayoutData connectivityData = new GenericLayoutData();
        connectivityData.setId("retryConnection");

        GenericLayoutData toolData = new GenericLayoutData();
        toolData.setId("tools");

        List<GenericLayoutData> list = new ArrayList<>();
        list.add(bannerData);
        list.add(toolData);
        list.add(connectivityData);

        SuccessGenericLayout response = new SuccessGenericLayout();
        response.setData(list);
        return response;
    }

    /**
     * Always puts view_name, region_code, app_version, device_os and branch_id in the map.
     * Customer flags and preview_date are added only when they are available.
     */
    public HashMap<String, Object> buildRequestParams(final String pageName) {
        HashMap<String, Object> params = new HashMap<String, Object>();

        SessionManager sessionViewModel = KoinJavaComponent.get(SessionViewModel.class);
        String phoneRegion = sessionViewModel.formatStatus(false);
        String emailRegion = sessionViewModel.formatStatus(true);
        // The phone-based value wins, then the email-based one, and otherwise the region stays
        // "-1". For example, with phone null and email non-null the email value is used, and with
        // both null the result is "-1".
        String regionCode = "-1";
        if (phoneRegion == null) {
            if (emailRegion != null) {
                regionCode = emailRegion;
            }
        } else {
            regionCode = phoneRegion;
        }

        // The value from zoneNameFor is sent as app_version after the build-suffix literal is
        // removed. A version string without that suffix passes through unchanged.
        String appVersion = deviceInfo.zoneNameFor(context);

        params.put("view_name", pageName);
        params.put("region_code", regionCode);
        params.put("app_version", appVersion.replace(".JENKINS_BUILD", ""));
        params.put("device_os", "android");
        CustomerInfoData infoData = sessionViewModel.getCustomerInfo();

        // Each customer flag is added only when customer info exists and that flag is non-null, so
        // the key is missing from the map rather than set to null.
        if (infoData != null) {
            if (infoData.hasEcommerceAccount != null) {
                params.put("has_ecommerce_account", infoData.hasEcommerceAccount);
            }

            if (infoData.hasBranchEmail != null) {
                params.put("has_branch_email", infoData.hasBranchEmail);
            }
        }

        PreferencesStore preferencesStore = KoinJavaComponent.get(PreferencesStore.class);

        // AppConfig.baseUrl is static state used here to hold the preview date. When previews are
        // enabled and it is empty, it is filled from the stored preview date and then stays set
        // for later calls. Any non-empty value is then sent as preview_date.
        if (preferencesStore.getPassPreviewDate(context) && AppConfig.baseUrl.equalsIgnoreCase("")) {
            AppConfig.baseUrl = preferencesStore.getShowPreviewDate(context);
        }

        if (!AppConfig.baseUrl.equalsIgnoreCase("")) {
            params.put("preview_date", AppConfig.baseUrl);
        }

        // branch_id comes from a second Koin lookup of PreferencesStore and is put in the map as
        // returned.
        params.put("branch_id", KoinJavaComponent.get(PreferencesStore.class).getMyBranchId(context));
        return params;
    }

    /**
     * The parameters are built on the calling thread at call time. Only the fetch itself runs on
     * subscribeScheduler, with results delivered on observeScheduler.
     */
    public void requestGenericPageLayout(final String pageName) {
        GenericLayoutService genericLayoutService = KoinJavaComponent.get(GenericLayoutService.class);
        Observable<SuccessGenericLayout> responseObservable = genericLayoutService.fetchModules(buildRequestParams(pageName));

        responseObservable.subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .subscribe(new Subscriber<SuccessGenericLayout>() {
                    @Override
                    public void onCompleted() {
                        logger.logTagged(TAG, 'v', "onComplete/requestGenericPageLayout");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After logging, a substitute is chosen: offline gives fallbackLayout,
                        // online with page home gives homeLayout, and any other online page gets
                        // no emission on any subject.
                        logger.logCaught(TAG, 'e',e.getMessage(), true);
                        // update grid with default
                        ConnectivityRepository cm = KoinJavaComponent.get(ConnectivityRepository.class);
                        if (!cm.isConnected(context)) {
                            bannerSubject.onNext(fallbackLayout());
                        } else if (pageName.equalsIgnoreCase("home")) {
                            bannerSubject.onNext(homeLayout());
                        }
                    }

                    @Override
                    public void onNext(SuccessGenericLayout successGenericLayout) {
                        logger.logTagged(TAG, 'v',"onSuccess/requestGenericPageLayout");
                        genericLayoutSubject.onNext(successGenericLayout);
                    }
                });
    }
}
