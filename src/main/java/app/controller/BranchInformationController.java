/*
 * Keeps the user's saved branch and a current pair of coordinates, requests branch data from a
 * BranchService taken from Koin, and republishes each result on Rx subjects that screens subscribe
 * to. Request methods run the call on subscribeScheduler, deliver on observeScheduler, and push
 * successes and failures onto separate subjects instead of returning them. findBranches wraps the
 * same flow in an RxJava 3 Single by listening on branchesResponseSubject and errorSubject.
 * Coordinates start from stored branch preferences or fixed fallbacks and are overwritten by
 * fetchDeviceLocation. applyBranch persists a chosen branch, recomputes the region flag and
 * refreshes tags; the remaining methods format hours, market-dependent distances and static map
 * URLs.
 */
package app.controller;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

import com.es.CEdev.utils.NameFormatter;
import com.es.CEdev.utils.LocationHelper;
import com.es.CEdev.utils.PreferencesStore;
import com.es.CEdev.utils.RetrofitInterceptor;
import com.selveno.domain.models.branchInformation.Address;
import com.selveno.domain.models.branchInformation.BranchDetail;
import com.selveno.domain.models.branchInformation.BranchInformation;
import com.selveno.domain.models.branchInformation.DataBranchInformation;
import com.selveno.domain.models.userInfo.AccountRegion;

import com.es.CEdev.R;
import app.push.Logger;
import app.callback.BranchService;
import app.api.ApiConfig;
import app.api.LocaleProvider;
import app.model.enums.SupplierCode;
import app.api.response.BranchLookup;
import app.api.response.SessionViewModel;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;

import rx.Scheduler;
import rx.Subscriber;
import rx.subjects.PublishSubject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BranchInformationController implements BranchLookup {
    public static String TAG = "BranchInformationController";
    /**
     * Height multipliers and pixel padding for static map images; the compact pair applies when
     * market is 2, e.g. height 500 gives 500*0.4+120 = 320 by default or 500*0.35+10 = 185
     * compact.
     */
    public final double defaultMapFactor = 0.4;
    public final double compactMapFactor = 0.35;
    public final int defaultMapPadding = 120;
    public final int compactMapPadding = 10;
    public Context context;
    public RetrofitInterceptor prefs;
    public Scheduler subscribeScheduler;
    public Scheduler observeScheduler;
    /**
     * Publish subjects deliver only to subscribers present at emission time, so a screen must
     * subscribe before starting the matching request or it misses the result.
     */
    public PublishSubject<Object> branchesSubject;
    public PublishSubject<Object> branchesErrorSubject;
    public PublishSubject<BranchInformation> branchesResponseSubject;
    public PublishSubject<Throwable> errorSubject;
    public PublishSubject<Object> branchDetailsSubject;
    public PublishSubject<Object> branchDetailsErrorSubject;
    public PublishSubject<Object> nearestBranchSubject;
    public PublishSubject<Object> errorMessageSubject;
    public PublishSubject<Object> failureSubject;
    public PublishSubject<DataBranchInformation> preferredBranchSubject;
    public PublishSubject<Throwable> preferredBranchErrorSubject;

    /**
     * Behavior subjects replay their latest value to new subscribers, so a late subscriber still
     * sees the last location signal.
     */
    public rx.subjects.BehaviorSubject<Object> locationUpdateSubject;
    public rx.subjects.BehaviorSubject<Object> locationSubject;

    public PreferencesStore branchStorage;
    private LocaleProvider localeProvider;
    public Logger logger;

    /**
     * Read by requestPreferredBranch and the BranchLookup getters; set in the constructor and
     * replaced by fetchDeviceLocation.
     */
    public double myLatitude;
    public double myLongitude;


    public BranchInformationController(Context appContext, Scheduler subscribeScheduler, Scheduler observeScheduler, LocaleProvider localeProvider) {

        context = appContext;
        prefs = new RetrofitInterceptor(appContext);
        this.subscribeScheduler = subscribeScheduler;
        this.observeScheduler = observeScheduler;
        this.localeProvider = localeProvider;
        branchesSubject = PublishSubject.create();
        branchesErrorSubject = PublishSubject.create();
        branchesResponseSubject = PublishSubject.create();
        errorSubject = PublishSubject.create();
        branchDetailsSubject = PublishSubject.create();
        branchDetailsErrorSubject = PublishSubject.create();
        nearestBranchSubject = PublishSubject.create();
        errorMessageSubject = PublishSubject.create();
        failureSubject = PublishSubject.create();
        preferredBranchSubject = PublishSubject.create();
        preferredBranchErrorSubject = PublishSubject.create();
        locationUpdateSubject = rx.subjects.BehaviorSubject.create();
        locationSubject = rx.subjects.BehaviorSubject.create();
        // Storage and logger come from the Koin container rather than the constructor, so Koin
        // must be started before this controller is created.
        branchStorage = org.koin.java.KoinJavaComponent.get(PreferencesStore.class);
        logger = org.koin.java.KoinJavaComponent.get(Logger.class);

        // The stored values must be Double for these keys; a stored coordinate of exactly 0 counts
        // as unset and falls back to the fixed value that saveDefaultBranch also writes.
        Map<String, Object> values = branchStorage.getMyBranchPreferences(appContext);
        myLatitude = values.containsKey("my_branch_lat") && (double) values.get("my_branch_lat") != 0
                ? (double) values.get("my_branch_lat")
                : 26.318740;

        // Same rule as the latitude: a missing key or a stored 0 selects the fixed fallback
        // longitude.
        myLongitude = values.containsKey("my_branch_lon") && (double) values.get("my_branch_lon") != 0
                ? (double) values.get("my_branch_lon")
                : -80.131583;
    }

    // Forwards the next branch lookup result or error to the emitter, then starts the lookup.
    private void subscribeToBranches(double latitude, double longitude, int branchCount, SingleEmitter emitter) throws Throwable {
        // Handlers are attached before requestBranchesNear runs, so the lookup result cannot be
        // delivered before the emitter is listening. A Throwable pushed to errorSubject as a value
        // becomes an error on the emitter. Both are released once the emitter is done.
        rx.Subscription response = branchesResponseSubject.subscribe(emitter::onSuccess, (Throwable e) -> emitter.onError(e));
        rx.Subscription error = errorSubject.subscribe((Throwable t) -> emitter.onError(t),
                (Throwable e) -> emitter.onError(e));
        emitter.setCancellable(() -> {
            response.unsubscribe();
            error.unsubscribe();
        });
        requestBranchesNear(latitude, longitude, branchCount);
    }

    /**
     * Treats branch.distance as meters, converts to miles and rounds to two decimals, e.g. 16093 m
     * * 0.000621371 = 9.9997 gives 10.0.
     */
    public double distanceInMiles(DataBranchInformation branch) {
        double miles = .000621371 * (branch.distance);
        return NameFormatter.roundTwoDecimals(miles);
    }


    /**
     * Edits the passed list in place and returns that same list; entries are matched by branchId
     * against the saved id, and nothing is removed when hasSavedBranch is false, which includes
     * the "-1" placeholder.
     */
    public ArrayList<DataBranchInformation> removeCurrentBranch(ArrayList<DataBranchInformation> branches) {
        if (hasSavedBranch()) {
            String currentBranchId = getCurrentBranchId();
            for (int i = 0; i < branches.size(); i++) {
                DataBranchInformation branch = branches.get(i);
                if (branch.branchId.equals(currentBranchId)) {
                    branches.remove(i);
                }
            }
            return branches;
        }
        return branches;
    }

    /**
     * Fetches a single branch by id; success publishes the detail's inner branch on
     * branchDetailsSubject, failure publishes only the error message string on
     * branchDetailsErrorSubject.
     */
    public void requestBranchDetails(String branchId) {
        org.koin.java.KoinJavaComponent.get(BranchService.class)
                .fetchBranch(branchId)
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .subscribe(new Subscriber<BranchDetail>() {

                    @Override
                    public void onNext(BranchDetail branchDetail) {
                        logger.logTagged(TAG, 'v', "onSuccess/requestBranchDetails");
                        branchDetailsSubject.onNext(branchDetail.branch);
                    }

                    @Override
                    public void onCompleted() {
                        logger.logTagged(TAG, 'v', "onComplete/requestBranchDetails");
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.logCaught(TAG, 'e', "onError/requestBranchDetails " + e.getMessage(), true);
                        branchDetailsErrorSubject.onNext(e.getMessage());
                    }
                });
    }

    /**
     * Uses the list endpoint with coordinates and keeps only the first branch; an empty or null
     * list is reported as a fixed message on branchDetailsErrorSubject, so both detail requests
     * report through the same pair of subjects.
     */
    public void requestBranchDetailsById(String branchId, double latitude, double longitude) {
        org.koin.java.KoinJavaComponent.get(BranchService.class)
                .fetchBranches(branchId, latitude, longitude)
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .subscribe(new Subscriber<BranchInformation>() {

                    @Override
                    public void onNext(BranchInformation branchInformation) {
                        logger.logTagged(TAG, 'v', "onSuccess/requestBranchDetails");
                         if ((branchInformation.getBranches() != null) && (branchInformation.getBranches().size() > 0)){
                             branchDetailsSubject.onNext(branchInformation.getBranches().get(0));
                         }else{
                             branchDetailsErrorSubject.onNext("branchInformation null/empty");
                         }

                    }

                    @Override
                    public void onCompleted() {
                        logger.logTagged(TAG, 'v', "onComplete/requestBranchDetails");
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.logCaught(TAG, 'e', "onError/requestBranchDetails " + e.getMessage(), true);
                        branchDetailsErrorSubject.onNext(e.getMessage());
                    }
                });
    }

    /**
     * Each success is published twice, the bare branch list on branchesSubject and the full
     * response on branchesResponseSubject, which findBranches listens to; each failure likewise
     * goes out as a message and as the Throwable itself.
     */
    public void requestBranchesLookup(double latitude, double longitude, HashMap<String, Object> options) {
        org.koin.java.KoinJavaComponent.get(BranchService.class)
                .fetchNearbyBranches(latitude, longitude, options)
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .subscribe(new Subscriber<BranchInformation>() {

                    @Override
                    public void onNext(BranchInformation branchInformationList) {
                        logger.logTagged(TAG, 'v', "requestBranchesLookup/onSuccess");
                        List<DataBranchInformation> branchList = branchInformationList.getBranches();
                        branchesSubject.onNext(branchList);
                        // The list subject fires first, so screens update before a pending
                        // findBranches Single completes.
                        branchesResponseSubject.onNext(branchInformationList);
                    }

                    @Override
                    public void onCompleted() {
                        logger.logTagged(TAG, 'v', "requestBranchesLookup/onComplete");
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.logCaught(TAG, 'e', "requestBranchesLookup/onError " + e.getMessage(), true);
                        branchesErrorSubject.onNext(e.getMessage());
                        // errorSubject receives the Throwable as a value, which
                        // subscribeToBranches turns into an error on its emitter.
                        errorSubject.onNext(e);
                    }
                });
    }

    /**
     * The query gets its limit and any market or region filter from buildBranchQuery before the
     * lookup.
     */
    public void requestBranchesNear(double latitude, double longitude, int branchCount) {
        HashMap<String, Object> options = buildBranchQuery(branchCount);
        requestBranchesLookup(latitude, longitude, options);
    }

    /**
     * Requests at most one branch; null region arguments are left out of the query instead of
     * being sent empty.
     */
    public void requestNearestBranch(double latitude, double longitude, String regionCode, String excludeRegionCodes) {
        BranchService branchService;
        HashMap<String, Object> options;

        options = new HashMap<>();
        branchService = org.koin.java.KoinJavaComponent.get(BranchService.class);

        if (regionCode != null) {
            options.put("region_code", regionCode);
        }
        if (excludeRegionCodes != null) {
            options.put("exclude_region_codes", excludeRegionCodes);
        }
        options.put("limit", 1);

        branchService.fetchNearbyBranches(latitude, longitude, options)
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .subscribe(new Subscriber<BranchInformation>() {

                    @Override
                    public void onNext(BranchInformation branchList) {
                        List<DataBranchInformation> branches;
                        if (branchList.getBranches() != null) {
                            branches = branchList.getBranches();
                        } else {
                            branches = new ArrayList<>();
                        }
                        // A null or empty list publishes null on nearestBranchSubject, so
                        // subscribers must treat a null branch as none found.
                        DataBranchInformation nearestBranch = branches.size() > 0 ? branches.get(0) : null;
                        nearestBranchSubject.onNext(nearestBranch);
                        logger.logTagged(TAG, 'v', "requestBranchesLookup/onSuccess");
                    }

                    @Override
                    public void onCompleted() {
                        logger.logTagged(TAG, 'v', "requestBranchesLookup/onComplete");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network failures here go only to errorMessageSubject as a message;
                        // errorSubject and failureSubject are not touched.
                        errorMessageSubject.onNext(e.getMessage());
                        logger.logCaught(TAG, 'e', "requestBranchesLookup/onError " + e.getMessage(), true);
                    }
                });

    }

    /**
     * Nearest branch with no region filters.
     */
    public void requestNearestBranchAt(double latitude, double longitude) {
        requestNearestBranch(latitude, longitude, null, null);
    }

    /**
     * Uses whatever coordinates are current: stored branch coordinates or fallbacks until
     * fetchDeviceLocation has received a fix.
     */
    public void requestPreferredBranch(String preferredBranchId) {
        requestPreferredBranchDetails(preferredBranchId, myLatitude, myLongitude);
    }

    /**
     * On a non-empty response the first branch becomes the user's saved branch and is announced on
     * nearestBranchSubject and preferredBranchSubject. An empty response, or any exception while
     * handling it such as a null branch list, sends the localized unavailable text to
     * errorMessageSubject, a Throwable to preferredBranchErrorSubject and true to failureSubject.
     */
    public void requestPreferredBranchDetails(String branchID, double latitude, double longitude) {
        BranchService branchService = org.koin.java.KoinJavaComponent.get(BranchService.class);
        branchService.fetchBranches(branchID, latitude, longitude)
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .subscribe(new Subscriber<BranchInformation>() {

                    @Override
                    public void onNext(BranchInformation branchInformation) {
                        DataBranchInformation branch = null;
                        try {
                            if (branchInformation != null && branchInformation.getBranches().size() > 0) {
                                branch = branchInformation.getBranches().get(0);
                                // Storage is written before publishing, so subscribers that read
                                // the saved branch already see the new one.
                                applyBranch(branch);
                                nearestBranchSubject.onNext(branch);
                                preferredBranchSubject.onNext(branch);
                                logger.logTagged(TAG, 'v', "onSuccess/requestPreferredBranchDetails");
                            } else {
                                errorMessageSubject.onNext(context.getString(R.string.preferred_branch_unavailable));
                                preferredBranchErrorSubject.onNext(new Throwable(context.getString(R.string.preferred_branch_unavailable)));
                                failureSubject.onNext(true);
                                logger.logCaught(TAG, 'e', "onFailure/requestPreferredBranchDetails", true);
                            }
                        } catch (Exception e) {
                            errorMessageSubject.onNext(context.getString(R.string.preferred_branch_unavailable));
                            preferredBranchErrorSubject.onNext(new Throwable(context.getString(R.string.preferred_branch_unavailable)));
                            failureSubject.onNext(true);
                            logger.logCaught(TAG, 'e', "onFailure/requestPreferredBranchDetails DataBranchInformation error", true);
                        }

                    }

                    @Override
                    public void onCompleted() {
                        logger.logTagged(TAG, 'v', "onComplete/requestPreferredBranchDetails");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport errors publish the message and the original Throwable but not
                        // failureSubject, unlike the empty-response path.
                        logger.logCaught(TAG, 'e', "onFailure/requestPreferredBranchDetails " + e.getMessage(), true);
                        errorMessageSubject.onNext(e.getMessage());
                        preferredBranchErrorSubject.onNext(e);
                    }
                });
    }

    /**
     * Writes a separate slot from the user's branch; getStoredBranch reads it back.
     */
    public void storeBranch(DataBranchInformation branch) {
        branchStorage.saveDalratroNearestBranch(context, branch);
    }

    /**
     * Placeholder with id and region "-1" and the same fixed coordinates as the constructor
     * fallback; hasSavedBranch and getBranchDisplayName treat id "-1" as no saved branch.
     */
    public void saveDefaultBranch() {
        DataBranchInformation itsBranch = new DataBranchInformation();
        itsBranch.branchId = "-1";
        itsBranch.regionCode = "-1";
        itsBranch.latitude = 26.318740;
        itsBranch.longitude = -80.131583;
        applyBranch(itsBranch);
    }


    /**
     * Persists location, name and full record, then recomputes the region flag only when an
     * account region is stored, then refreshes tags; with a region present updateTags runs twice,
     * once inside updatePreferredFlag.
     */
    public void applyBranch(DataBranchInformation branch) {
        branchStorage.saveMyBranchLocation(context, branch.branchId, branch.regionCode, branch.latitude, branch.longitude);
        branchStorage.setMyBranchName(context, branch.name);
        branchStorage.saveMyBranch(context, branch);

        if (branchStorage.getAccountRegion(context) != null) {
            updatePreferredFlag(branchStorage.getAccountRegion(context).regionCode);
        }
        org.koin.java.KoinJavaComponent.get(UAirshipTagController.class).updateTags();
    }

    /**
     * Reads the branch back from storage, so it must run after saveMyBranch and needs a saved
     * branch with a region code; the comparison ignores case, e.g. saved "ch10" against user
     * "CH10" stores true.
     */
    public void updatePreferredFlag(String userRegion) {
        boolean isPreferredBranch = getSavedBranch().regionCode.equalsIgnoreCase(userRegion);
        branchStorage.setBranchRegion(context, isPreferredBranch);
        org.koin.java.KoinJavaComponent.get(UAirshipTagController.class).updateTags();
    }

    /**
     * Applies the last known fix at once when one exists, then subscribes for updates; each call
     * adds another subscription because the returned Subscription is not stored.
     */
    public void fetchDeviceLocation(Activity activity) {
        LocationHelper location = org.koin.java.KoinJavaComponent.get(LocationHelper.class);

        Location lastLocation = location.getLastKnownLocation();
        if (lastLocation != null) {
            myLatitude = lastLocation.getLatitude();
            myLongitude = lastLocation.getLongitude();

            logger.logTagged(TAG, 'd',"Setup lat and long requesting fasted way: " +
                    "Lat = " + myLatitude + " Lon = " + myLongitude);
        }

        location.locationSubject.subscribe(new rx.functions.Action1<Location>() {
            @Override
            public void call(Location location) {
                logger.logTagged(TAG, 'd',"Updated Location in BranchInfo controller: " +
                        "Lat =  " + location.getLatitude() + " Lon = " + location.getLongitude());

                myLatitude = location.getLatitude();
                myLongitude = location.getLongitude();
                // The emitted string is only a signal; listeners read the new values through
                // getLatitude and getLongitude.
                locationUpdateSubject.onNext("Update now");
            }
        });
    }

    /**
     * Reads a four-digit 24-hour time and reformats it for the app locale, e.g. "1230" becomes
     * "12:30 PM" in English. Throws ParseException when the text does not match.
     */
    public String formatTime(String timeInString) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", localeProvider.localeFor(context));
        SimpleDateFormat dateFormat = new SimpleDateFormat("HHmm", localeProvider.localeFor(context));
        // The input must match "HHmm", e.g. "0830"; the same app locale is used for parsing and
        // output.
        Date strippedDate = dateFormat.parse(timeInString);
        return sdf.format(strippedDate);
    }

    public boolean isLocationPermitted() {
        return branchStorage.getDebugUsePreferredBranchCoordinates(context);
    }

    /**
     * Each subscription to the returned Single starts a fresh lookup; the response and error
     * subjects are shared by all lookups, so the first response published after subscribing
     * completes it, whichever call produced it.
     */
    @Override
    public Single<BranchInformation> findBranches(double latitude, double longitude, int branchCount) {
        return Single.create((emitter) -> {
            subscribeToBranches(latitude, longitude, branchCount, emitter);
        });
    }

    @Override
    public String getCurrentBranchId() {
        // Returns "-1" while the placeholder from saveDefaultBranch is the saved branch.
        return branchStorage.getMyBranchId(context);
    }

    @Override
    public double getLongitude() {
        return myLongitude;
    }

    @Override
    public double getLatitude() {
        return myLatitude;
    }

    /**
     * Meters to miles rounded to two decimals, e.g. 1609.34 gives 1.0; a null argument fails on
     * unboxing.
     */
    @Override
    public double distanceTo(Float meters) {
        return NameFormatter.roundTwoDecimals(meters * .000621371);
    }

    @Override
    public DataBranchInformation getBranchInformation() {
        return branchStorage.getMyBranch(context);
    }

    /**
     * True for the "-1" placeholder as well, unlike hasSavedBranch.
     */
    public boolean hasBranch() {
        return getBranchInformation() != null;
    }

    public String getBranchName() {
        // Requires a saved branch; with none the field access throws.
        return getBranchInformation().name;
    }

    /**
     * Uses "-" as separator, which only matters when prefix is false.
     */
    public String formatHours(Context context, int day, DataBranchInformation branch, boolean prefix) throws ParseException {
        return formatHoursRange(context, day, branch, prefix, "-");
    }

    /**
     * day uses java.util.Calendar DAY_OF_WEEK numbering, 1 = Sunday to 7 = Saturday; any other
     * value leaves both times empty and yields the no-hours text. branch.hours must be non-null
     * for days 1 to 7.
     */
    public String formatHoursRange(Context context, int day,
                                   DataBranchInformation branch, boolean prefix, String separator) throws ParseException {
        String noHourMsg = context.getResources().getString(R.string.no_hours_available);
        String closedStr = context.getResources().getString(R.string.hours_label);
        String startTime = "";
        String closeTime = "";

        switch (day) {
            case 1:
                startTime = branch.hours.getSundayOpen();
                closeTime = branch.hours.getSundayClose();
                break;
            case 2:
                startTime = branch.hours.getMondayOpen();
                closeTime = branch.hours.getMondayClose();
                break;
            case 3:
                startTime = branch.hours.getTuesdayOpen();
                closeTime = branch.hours.getTuesdayClose();
                break;
            case 4:
                startTime = branch.hours.getWednesdayOpen();
                closeTime = branch.hours.getWednesdayClose();
                break;
            case 5:
                startTime = branch.hours.getThursdayOpen();
                closeTime = branch.hours.getThursdayClose();
                break;
            case 6:
                startTime = branch.hours.getFridayOpen();
                closeTime = branch.hours.getFridayClose();
                break;
            case 7:
                startTime = branch.hours.getSaturdayOpen();
                closeTime = branch.hours.getSaturdayClose();
                break;

        }
        // Hours are shown only when both times are non-empty. With prefix the separator argument
        // is ignored and " - " is used after the hours_label text; e.g. open "0800", close "1700",
        // prefix false, separator "to" gives "08:00 AM to 05:00 PM" in English.
        if (!(startTime == null) && !(closeTime == null) && !(startTime.equals("")) && !(closeTime.equals("")))
            return (prefix == true)
                    ? (closedStr + ": " + formatTime(startTime) + " - " + formatTime(closeTime))
                    : ((formatTime(startTime) + " " + separator + " " + (formatTime(closeTime) + "")));
        else
            return (prefix == true) ? closedStr + ": " + noHourMsg : noHourMsg;
    }

    /**
     * Meters to kilometers rounded to two decimals, e.g. 1500 gives 1.5.
     */
    public double kilometersFromMeters(float meters) {
        return NameFormatter.roundTwoDecimals(meters * .001);
    }

    /**
     * Whole-number label from branch.distance: a US market, matched ignoring case, shows miles,
     * any other market kilometers, e.g. 16093 m gives 10.0 miles and "10" plus the miles text; a
     * missing settingMarket is logged and gives an empty string.
     */
    public String formatDistanceLabel(DataBranchInformation branchInformation) {

        Map<String, String> map = branchStorage.getSettings(context);
        String market = map.get("settingMarket");
        if (market == null) {
            logger.logCaught(TAG, 'e', "Market is null. It happen when" +
                            " app can not retrieve language and market from counduit starting.",
                    true);
            return "";
        }

        if (market.equalsIgnoreCase("US")) {
            int distance = (int) Math.round(distanceInMiles(branchInformation));
            String milesStr = context.getResources().getString(R.string.distance_miles);
            return String.valueOf(distance) + " " + milesStr;
        } else {
            int distance = (int) Math.round(distanceInKilometers(branchInformation));
            return String.valueOf(distance) + " " + context.getResources().getString(R.string.kilometers_unit);
        }
    }

    /**
     * Like formatDistanceLabel but for a given meter count, keeping two decimals and using the
     * miles_unit text instead of distance_miles.
     */
    public String formatDistance(Float meters) {
        Map<String, String> map = branchStorage.getSettings(context);
        String market = map.get("settingMarket");
        if (market == null) {
            logger.logCaught(TAG, 'e', "Market is null. It happen when" +
                            " app can not retrieve language and market from counduit starting.",
                    true);
            return "";
        }

        if (market.equalsIgnoreCase("US")) {
            return String.valueOf(distanceTo(meters)) + " " + context.getResources().getString(R.string.miles_unit);
        } else {
            return String.valueOf(kilometersFromMeters(meters)) + " " + context.getResources().getString(R.string.kilometers_unit);
        }
    }

    public Float milesToMeters(Float miles) {
        // E.g. 2 miles gives 3218.68 meters; the product is a float.
        return miles * 1609.34f;
    }

    public DataBranchInformation getStoredBranch() {
        // Reads the slot written by storeBranch, not the user's saved branch.
        return branchStorage.getDalratroNearestBranch(context);
    }

    /**
     * Always sets limit and adds at most one region_code, checked in this order: market CIAC,
     * market Mexico, the supplier-code comparison, then an account region of exactly "CH10"
     * (case-sensitive). Market names match ignoring case; any other case sends no region filter.
     */
    public HashMap<String, Object> buildBranchQuery(int count) {
        HashMap<String, Object> params = new HashMap<>();

        params.put("limit", count);
        Map<String, String> map = branchStorage.getSettings(context);
        String market = map.get("settingMarket");
        AccountRegion accountRegion = branchStorage.getAccountRegion(context);
        if (market != null && market.equalsIgnoreCase("CIAC")) {
            params.put("region_code", "2CIA");
        } else if (market != null && market.equalsIgnoreCase("Mexico")) {
            params.put("region_code", "10MX");
        } else if ("GM".equalsIgnoreCase(SupplierCode.HM.toString())) {
            params.put("region_code", "1HOM");
        } else if (accountRegion != null) {
            String userRegion = accountRegion.regionCode;
            if (userRegion != null) {
                if (userRegion.equals("CH10")) {
                    params.put("region_code", "CH10");
                }
            }
        }
        return params;
    }

    public DataBranchInformation getSavedBranch() {
        return branchStorage.getMyBranch(context);
    }

    /**
     * The same preferences map the constructor reads the branch coordinates from.
     */
    public Map<String, Object> getAppSettings() {
        return branchStorage.getMyBranchPreferences(context);
    }


    /**
     * Returns the saved branch's name, or the default branch name when no branch is saved.
     * */
    public String getBranchDisplayName() {

        // The stored name is replaced when hasSavedBranch is false, which includes the "-1"
        // placeholder, not only a missing branch.
        String branchName = branchStorage.getMyBranchName(context);

        if (hasSavedBranch() == false) {
            branchName = context.getResources().getString(R.string.default_branch_name);
        }
        return branchName;
    }

    /**
     * Returns a Static Maps image URL centered on the branch's street address when showAddress is
     * set, otherwise on its coordinates, with one marker at the same spot. Only spaces are escaped
     * as %20; a null address line or city becomes the text "null", while state and postal code
     * must be non-null.
     */
    public String buildStaticMapUrl(DataBranchInformation branch, int width, int height, int market, boolean showAddress) {
        String lat = String.valueOf(branch.latitude);
        String lon = String.valueOf(branch.longitude);
        String addressLine = String.valueOf(branch.address.getAddressLine()).replace(" ", "%20");
        String city = String.valueOf(branch.address.getCity()).replace(" ", "%20");
        String state = branch.address.getState().replace(" ", "%20");
        String postalState = branch.address.getPostalCode().replace(" ", "%20");
        String address = addressLine + "%20" + city + ",%20" + state + "%20" + postalState;
        // Distance bands in miles pick the zoom, upper bound included: up to 10 keeps 15, e.g.
        // exactly 20 gives 11, 150 gives 7 and 250 gives 6.
        double distance = distanceInMiles(branch);
        int zoom = 15;
        double size = defaultMapFactor;
        int padding = defaultMapPadding;

        // Zoom out further the farther away the branch is
        if (10 < distance && distance <= 20) {
            zoom = 11;
        } else if (20 < distance && distance <= 100) {
            zoom = 8;
        } else if (100 < distance && distance <= 200) {
            zoom = 7;
        } else if (200 < distance) {
            zoom = 6;
        }

        if (market == 2) {
            size = compactMapFactor;
            padding = compactMapPadding;
        }

        // Only the height is scaled and padded; width passes through, e.g. height 600 by default
        // gives (int)(600*0.4)+120 = 360.
        int adjustedHeight = (int) (height * size) + padding;

        if (showAddress) {
            // %7C is the encoded pipe that separates the marker options; scale=2 asks for a
            // double-density image.
            return "http://maps.googleapis.com/maps/api/staticmap?center=" +
                    address +
                    "&zoom=" + zoom +
                    "&scale=2" +
                    "&size=" + width + "x" + adjustedHeight +
                    "&maptype=roadmap" +
                    "&format=png" +
                    "&visual_refresh=true" +
                    "&markers=size:mid%7Ccolor:0xfb250d%7Clabel:%7C" + address +
                    "&key=" + ApiConfig.mapsApiKey;
        }
        return "http://maps.googleapis.com/maps/api/staticmap?center=" +
                lat + ",+" + lon +
                "&zoom=" + zoom +
                "&scale=2" +
                "&size=" + width + "x" + adjustedHeight +
                "&maptype=roadmap" +
                "&format=png" +
                "&visual_refresh=true" +
                "&markers=size:mid%7Ccolor:0xfb250d%7Clabel:%7C" + lat + ",+" + lon +
                "&key=" + ApiConfig.mapsApiKey;
    }

    /**
     * Same URL scheme as buildStaticMapUrl built from loose fields, but zoom stays at 15 since no
     * distance is known; state and postalCode must be non-null.
     */
    public String buildStaticMapUrlFromCoords(double latitude, double longitude, String address1, String city,
                                              String state, String postalCode, int width, int height,
                                              int market, boolean showAddress) {
        String lat = String.valueOf(latitude);
        String lon = String.valueOf(longitude);
        int zoom = 15;
        String add = String.valueOf(address1).replace(" ", "%20");
        String cty = String.valueOf(city).replace(" ", "%20");
        String stt = state.replace(" ", "%20");
        String postal = postalCode.replace(" ", "%20");
        String mapLoc = add + "%20" + cty + ",%20" + stt + "%20" + postal;
        double size = defaultMapFactor;
        int padding = defaultMapPadding;

        if (market == 2) {
            size = compactMapFactor;
            padding = compactMapPadding;
        }
        int adjustedHeight = (int) (height * size) + padding;

        if (showAddress) {
            return "http://maps.googleapis.com/maps/api/staticmap?center=" +
                    mapLoc +
                    "&zoom=" + zoom +
                    "&scale=2" +
                    "&size=" + width + "x" + adjustedHeight +
                    "&maptype=roadmap" +
                    "&format=png" +
                    "&visual_refresh=true" +
                    "&markers=size:mid%7Ccolor:0xfb250d%7Clabel:%7C" + mapLoc +
                    "&key=" + ApiConfig.mapsApiKey;
        }
        return "http://maps.googleapis.com/maps/api/staticmap?center=" +
                lat + ",+" + lon +
                "&zoom=" + zoom +
                "&scale=2" +
                "&size=" + width + "x" + adjustedHeight +
                "&maptype=roadmap" +
                "&format=png" +
                "&visual_refresh=true" +
                "&markers=size:mid%7Ccolor:0xfb250d%7Clabel:%7C" + lat + ",+" + lon +
                "&key=" + ApiConfig.mapsApiKey;
    }


    /**
     * Mutates the passed branch's Address in place and returns the same object; a null branch or
     * null address passes through unchanged, and the name match is case-insensitive through
     * upper-casing.
     */
    public DataBranchInformation normalizeAddress(DataBranchInformation branch) {

        if (branch != null) {
            if (branch.address != null) {
                //For the CE and HM markets, a missing or brand-named address name
                //is replaced with the street address.
                if ((ApiConfig.market.equals(SupplierCode.CE.toString()) || ApiConfig.market.equals(SupplierCode.HM.toString()))
                        && (branch.address.getName() == null ||
                        branch.address.getName().toUpperCase(Locale.getDefault()).contains("BRAND ALPHA") ||
                        branch.address.getName().toUpperCase(Locale.getDefault()).contains("BRAND BETA") ||
                        branch.address.getName().toUpperCase(Locale.getDefault()).contains("BRAND GAMMA"))) {


                    Address branchAddress = branch.address;
                    branchAddress.setName(branch.address.getAddressLine());
                }

            }
        }
        return branch;
    }

    public boolean isBranchOutsideRegion() {
        // True only in the CE market when the session has biometrics enabled, a real branch is
        // saved and the region flag stored by updatePreferredFlag is false.
        return ApiConfig.market.equals(SupplierCode.CE.toString()) && org.koin.java.KoinJavaComponent.get(SessionViewModel.class).isBiometricEnabled() && hasSavedBranch() && branchStorage.getBranchRegion(context) == false;
    }

    public boolean hasSavedBranch(){
        // Needs a stored record whose id is not the "-1" placeholder; getCurrentBranchId must
        // return non-null or equals throws.
        return (getSavedBranch() != null && getCurrentBranchId().equals("-1") == false);
    }

    /**
     * Compares a radius in meters with branch.distance in the market's unit, both rounded to two
     * decimals, equal counting as within, e.g. US with 16093.4 m (10.0 miles) and a branch at 8046
     * m (5.0 miles) emits true. A missing market yields an error Single rather than false.
     */
    public Single<Boolean> isWithinRange(Float meters, DataBranchInformation branch) {
        Map<String, String> map = branchStorage.getSettings(context);
        String market = map.get("settingMarket");
        if (market == null) {
            logger.logCaught(TAG, 'e', "Market is null. It happen when" +
                            " app can not retrieve language and market from counduit starting.",
                    true);
            return Single.error(new Throwable("An error occurred retrieving the app market"));
        }

        if (market.equalsIgnoreCase("US")) {
            return Single.just(distanceTo(meters) >= distanceInMiles(branch));
        } else {
            return Single.just(kilometersFromMeters(meters) >= distanceInKilometers(branch));
        }
    }

    public double distanceInKilometers(DataBranchInformation branch) {
        // Meters to kilometers rounded to two decimals, e.g. 2500 gives 2.5.
        double kms = 0.001 * (branch.distance);
        return NameFormatter.roundTwoDecimals(kms);
    }
}
