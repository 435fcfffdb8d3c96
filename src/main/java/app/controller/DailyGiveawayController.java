/*
 * Wraps the daily giveaway network calls and publishes their results through public PublishSubject
 * pairs, one success subject and one error subject per operation, so screens must subscribe to the
 * subjects before they trigger a request. Each request method gets the GiveawayService from Koin,
 * runs the call on the io scheduler, delivers on the Android main thread, logs the outcome, and
 * pushes either the unwrapped payload or the error to the matching subject. Because these are
 * PublishSubjects, a subscriber that attaches after a result arrives misses it.
 * findCurrentGiveaway is a pure date match, and the local profile methods read and write through
 * the injected PreferencesStore.
 */
package app.controller;

import android.content.Context;

import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.PreferencesStore;
import com.es.CEdev.utils.RetrofitInterceptor;
import com.selveno.domain.models.genericLayout.SuccessGenericLayout;
import com.selveno.domain.models.giveaway.DailyGiveawayLeaderBoardResponse;
import com.selveno.domain.models.giveaway.GiveawayBonusPreview;
import com.selveno.domain.models.giveaway.GiveawayChoiceResponse;
import com.selveno.domain.models.giveaway.GiveawayList;
import com.selveno.domain.models.giveaway.GiveawayPrize;
import com.selveno.domain.models.giveaway.GiveawayRegistration;
import com.selveno.domain.models.giveaway.GiveawayRegistrationRequest;
import com.selveno.domain.models.giveaway.GiveawayStatusResponse;

import app.api.ApiConfig;
import app.callback.GenericLayoutService;
import app.callback.GiveawayService;
import app.push.Logger;
import app.network.RetrofitFactory;

import org.koin.java.KoinJavaComponent;

import rx.Observable;
import rx.Subscriber;
import rx.subjects.PublishSubject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class DailyGiveawayController {
    /**
     * Success subjects emit once for each onNext of their request and error subjects once for each
     * onError. Nothing here calls onCompleted on any subject, so subscriptions stay open across
     * repeated requests.
     */
    public PublishSubject<Object> submitProfileSuccess = PublishSubject.create();
    public PublishSubject<Object> submitProfileError = PublishSubject.create();

    public PublishSubject<Object> getProfileSuccess = PublishSubject.create();
    public PublishSubject<Object> getProfileError = PublishSubject.create();

    public PublishSubject<GiveawayList.GiveawayEvent> prizeSuccess = PublishSubject.create();
    public PublishSubject<Object> prizeError = PublishSubject.create();

    public PublishSubject<Object> dropdownError = PublishSubject.create();
    public PublishSubject<Object> dropdownSuccess = PublishSubject.create();

    /**
     * The bonus entry and leaderboard error subjects carry the Throwable itself. The other error
     * subjects carry only e.getMessage().
     */
    public PublishSubject<GiveawayStatusResponse> bonusEntrySuccess;
    public PublishSubject<Object> bonusEntryError;

    public PublishSubject<DailyGiveawayLeaderBoardResponse> leaderboardSuccess;
    public PublishSubject<Object> leaderboardError;

    private Context context;

    public Logger logger;

    public RetrofitInterceptor headerInterceptor;

    /**
     * Both are resolved from Koin in the constructor. appUtils holds the PreferencesStore that
     * backs the local profile and the stored preview date read below.
     */
    public ContractorAssistController preferences;
    public PreferencesStore appUtils;

    /**
     * A Koin context must already be running, because Logger, ContractorAssistController and
     * PreferencesStore are looked up here. The header interceptor is built directly from the
     * context, and within this class it is used by getCongratulationsModules.
     */
    public DailyGiveawayController(Context context) {
        this.context = context;
        this.headerInterceptor = new RetrofitInterceptor(context);
        logger = KoinJavaComponent.get(Logger.class);
        preferences = KoinJavaComponent.get(ContractorAssistController.class);
        appUtils = KoinJavaComponent.get(PreferencesStore.class);

        bonusEntrySuccess = PublishSubject.create();
        bonusEntryError = PublishSubject.create();

        leaderboardSuccess = PublishSubject.create();
        leaderboardError = PublishSubject.create();
    }

    /**
     * This builds its own client instead of using KoinJavaComponent.get(GiveawayService.class), so it sends to
     * ApiConfig.baseUrl with the "dg_popup" page params. It returns the chain without subscribing
     * to it, and its callbacks only log.
     */
    public Observable<SuccessGenericLayout> getCongratulationsModules() {
        GenericPageController genericPageController = KoinJavaComponent.get(GenericPageController.class);
        HashMap<String, Object> params = genericPageController.buildRequestParams("dg_popup");
        // BASIC logs the request and response lines only. The header interceptor is added after
        // the logger, so the logged request is the one seen before RetrofitInterceptor adds its
        // headers.
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .addInterceptor(headerInterceptor).build();

        Observable<SuccessGenericLayout> observable = RetrofitFactory
                .create(GenericLayoutService.class, ApiConfig.baseUrl, client)
                .fetchModules(params);

        // No subscribeOn or observeOn is applied here, unlike the other request methods, so
        // threading is left to the caller.
        return observable.doOnCompleted(new rx.functions.Action0() {
            @Override
            public void call() {
                logger.logTagged("DailyGiveawayController", 'v', "onCompleted/getCongratulationsModules");
            }
        }).doOnError(new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                logger.logTagged("DailyGiveawayController", 'e', "onCompleted/getCongratulationsModules");
            }
        });
    }

    /**
     * Only the choices field of the response is published on dropdownSuccess, not the whole
     * GiveawayChoiceResponse. A failure publishes the error message string on dropdownError.
     */
    public void getDropdownOptions() {
        GiveawayService giveawayService = KoinJavaComponent.get(GiveawayService.class);
        giveawayService.fetchDgProfile()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GiveawayChoiceResponse>() {
                    @Override
                    public void onCompleted() {
                        logger.logTagged("DailyGiveawayController", 'v', "onCompleted/getDropdownOptions");
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.logTagged("DailyGiveawayController", 'v', "onError/getDropdownOptions");
                        dropdownError.onNext(e.getMessage());
                    }

                    @Override
                    public void onNext(GiveawayChoiceResponse response) {
                        logger.logTagged("DailyGiveawayController", 'v', "onSuccess/getDropdownOptions");
                        dropdownSuccess.onNext(response.choices);
                    }
                });
    }

    /**
     * Both arguments go straight to fetchLeaderboard. The whole response is forwarded on
     * leaderboardSuccess. A failure is logged through logCaught and forwarded as the Throwable on
     * leaderboardError.
     */
    public void getLeaderBoardParticipants(Integer previousEventId, String previousEventDate) {
        GiveawayService giveawayService = KoinJavaComponent.get(GiveawayService.class);

        giveawayService.fetchLeaderboard(previousEventId, previousEventDate)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DailyGiveawayLeaderBoardResponse>() {
                    @Override
                    public void onNext(DailyGiveawayLeaderBoardResponse response) {
                        logger.logTagged("DailyGiveawayController", 'v',"onSuccess/getLeaderBoardParticipantsRequest");
                        leaderboardSuccess.onNext(response);
                    }

                    @Override
                    public void onCompleted() {
                        logger.logTagged("DailyGiveawayController", 'v',"onComplete/getLeaderBoardParticipantsRequest");
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.logCaught("DailyGiveawayController", 'e',e.getMessage(), true);
                        leaderboardError.onNext(e);
                    }
                });
    }


    /**
     * Returns the first prize whose prizeDate falls on the same day as calendar according to
     * AppUtils.isSameDay, or null when the list is empty or nothing matches. The pattern treats
     * the trailing 'Z' as a literal and no time zone is set on the formatter, so timestamps are
     * read in the device's default zone. For example, with calendar on the 5th, a prize dated the
     * 4th is skipped and the next prize dated the 5th is returned.
     */
    public GiveawayPrize findCurrentGiveaway(List<GiveawayPrize> prizes, Calendar calendar) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", AppUtils.getConfigLocale(context));
        Calendar prizeCalendar = null;
        for (GiveawayPrize prize : prizes) {
            try {
                Date date = sdf.parse(prize.prizeDate);
                prizeCalendar = Calendar.getInstance();
                prizeCalendar.setTime(date);

                if (AppUtils.isSameDay(calendar, prizeCalendar)) {
                    return prize;
                }
            } catch (ParseException e) {
                // A prize whose date fails to parse only has its stack trace printed. The loop
                // then moves on to the next prize.
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Only the first event of the returned list is published on prizeSuccess. An empty events list
     * produces no emission on either prize subject.
     */
    public void getPrize() {
        GiveawayService service = KoinJavaComponent.get(GiveawayService.class);

        service.fetchPrizes()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GiveawayList>() {
                    @Override
                    public void onCompleted() {
                        logger.logTagged("DailyGiveawayController", 'v', "onCompleted/getPrize");
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.logTagged("DailyGiveawayController", 'v', "onError/getPrize");
                        prizeError.onNext(e.getMessage());
                    }

                    @Override
                    public void onNext(GiveawayList data) {
                        logger.logTagged("DailyGiveawayController", 'v', "onSuccess/getPrize");
                        if (data.events.size() > 0) {
                            prizeSuccess.onNext(data.events.get(0));
                        }

                    }
                });
    }

    /**
     * Both ids go straight to fetchUserInfo. The registration field of the response, not the
     * wrapper, is published on getProfileSuccess.
     */
    public void getProfile(String ciiId, String jasAccountNumber) {
        GiveawayService service = KoinJavaComponent.get(GiveawayService.class);

        service.fetchUserInfo(ciiId, jasAccountNumber)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GiveawayRegistrationRequest>() {
                    @Override
                    public void onCompleted() {
                        logger.logTagged("DailyGiveawayController", 'v', "onCompleted/getProfile");
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.logTagged("DailyGiveawayController", 'v', "onError/getProfile");
                        getProfileError.onNext(e.getMessage());
                    }

                    @Override
                    public void onNext(GiveawayRegistrationRequest data) {
                        logger.logTagged("DailyGiveawayController", 'v', "onSuccess/getProfile");
                        getProfileSuccess.onNext(data.registration);
                    }
                });
    }

    /**
     * Reads the profile kept in the PreferencesStore with no network call. saveLocalProfile below
     * writes to the same store and sends nothing to the server.
     */
    public GiveawayRegistration getLocalProfile() {
        return appUtils.getGiveawayProfile(context);
    }

    public void saveLocalProfile(GiveawayRegistration registration) {
        appUtils.saveGiveawayProfile(context, registration);
    }

    /**
     * Mutates the registration passed in: a referralCode that is blank after trimming is replaced
     * with null before sending, and the caller sees that change afterwards. The stored preview
     * date goes as the first argument to saveUserInfo. Unlike getProfile, the whole response
     * wrapper is published on submitProfileSuccess.
     */
    public void submitProfile(GiveawayRegistration registration) {
        GiveawayService service = KoinJavaComponent.get(GiveawayService.class);

        if (registration.referralCode.trim().isEmpty()) {
            registration.referralCode = null;
        }

        // a blank preview date is sent as null
        String previewDate = appUtils.getShowPreviewDate(context);
        if (previewDate.trim().isEmpty()) {
            previewDate = null;
        }

        service.saveUserInfo(previewDate, registration)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GiveawayRegistrationRequest>() {
                    @Override
                    public void onCompleted() {
                        logger.logTagged("DailyGiveawayController", 'v', "onCompleted/submitProfile");
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.logTagged("DailyGiveawayController", 'v', "onError/submitProfile");
                        submitProfileError.onNext(e.getMessage());
                    }

                    @Override
                    public void onNext(GiveawayRegistrationRequest data) {
                        logger.logTagged("DailyGiveawayController", 'v', "onSuccess/submitProfile");
                        submitProfileSuccess.onNext(data);
                    }
                });
    }

    /**
     * Builds a GiveawayBonusPreview with the given type and sets previewDate only when the
     * argument is non-empty. Unlike submitProfile, there is no trim here, so a whitespace-only
     * date is still sent.
     */
    public void submitBonusEntry(String type, String previewDate) {
        GiveawayService service = KoinJavaComponent.get(GiveawayService.class);
        GiveawayBonusPreview bonusPreview = new GiveawayBonusPreview();
        bonusPreview.bonusType = type;
        if (!previewDate.isEmpty()) {
            bonusPreview.previewDate = previewDate;
        }

        service.submitBonusEntry(bonusPreview)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GiveawayStatusResponse>() {
                    @Override
                    public void onNext(GiveawayStatusResponse status) {
                        logger.logTagged("DailyGiveawayController", 'v',"onSuccess/submitBonusEntryRequest");
                        bonusEntrySuccess.onNext(status);
                    }

                    @Override
                    public void onCompleted() {
                        logger.logTagged("DailyGiveawayController", 'v',"onComplete/submitBonusEntryRequest");
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.logCaught("DailyGiveawayController", 'e',e.getMessage(), true);
                        bonusEntryError.onNext(e);
                    }
                });
    }
}
