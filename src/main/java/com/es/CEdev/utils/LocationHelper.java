/*
 * Wraps the Play services fused location and settings clients, plus the platform LocationManager,
 * and publishes location fixes through RxJava BehaviorSubjects. The constructor sets nothing, so
 * setActivity must run first: it creates the subjects, the request, the settings request, the
 * callback and, for a non-null activity, the clients. requestLocationUpdates checks permission,
 * asks the settings client whether the request can be met, and on success registers the callback,
 * whose fixes go to locationSubject. A failed check opens a resolution dialog or shows a toast.
 * locationUpdatesActive records whether updates are registered, and setActivity uses it to
 * register them again for a new activity.
 */
package com.es.CEdev.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import app.push.Logger;
import app.shared.core.AppContext;

import rx.subjects.BehaviorSubject;

import java.text.DateFormat;
import java.util.Date;

public class LocationHelper implements
        com.google.android.gms.location.LocationListener, com.google.android.gms.common.api.ResultCallback<LocationSettingsResult> {

    private static String logTag = "CustomLocationManager";

    /**
     * The task listeners, the resolution dialog and the toast all use this activity, and it can be
     * null after setActivity(null).
     */
    private Activity activity;
    protected LocationRequest locationRequest;
    protected LocationSettingsRequest settingsRequest;
    protected Location lastLocation;
    /**
     * As a BehaviorSubject it replays the latest fix to each new subscriber. initClients replaces
     * it, so subscribers must subscribe again after every setActivity.
     */
    public BehaviorSubject<Location> locationSubject;
    /**
     * Receives the Status when onResult sees RESOLUTION_REQUIRED, so a subscriber can start the
     * resolution.
     */
    public BehaviorSubject<Status> statusSubject;

    /**
     * Null until the first change. setActivity reads it with Boolean.TRUE.equals, so null counts
     * as inactive.
     */
    public Boolean locationUpdatesActive;
    protected String lastUpdateTime;

    private LocationManager locationManager;
    private com.google.android.gms.location.LocationCallback locationCallback;
    private com.google.android.gms.location.SettingsClient settingsClient;
    private com.google.android.gms.location.FusedLocationProviderClient fusedClient;
    private PermissionHelper permissionChecker;
    private Logger logger;

    public BehaviorSubject<Object> settingsDialogSubject;
    public BehaviorSubject<Object> settingsOkSubject;

    public LocationHelper(AppContext context){

    }

    /**
     * The LocationManager is taken from activity, so it is only set when activity is non-null.
     */
    public void initClients(){
        // Each call creates new subjects, which drops the subscribers of the old ones; the Logger
        // and PermissionHelper come from Koin.
        logger = org.koin.java.KoinJavaComponent.get(Logger.class);
        locationSubject = BehaviorSubject.create();
        statusSubject = BehaviorSubject.create();
        settingsDialogSubject = BehaviorSubject.create();
        settingsOkSubject = BehaviorSubject.create();
        if(activity != null) {
            locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        }
        permissionChecker = org.koin.java.KoinJavaComponent.get(PermissionHelper.class);
    }

    @SuppressLint("RestrictedApi")
    private void createLocationRequest(){
        // Asks for high-accuracy fixes about every 2000 ms, accepts them as often as every 1000
        // ms, and only after a move of at least 20 metres.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(2000);
        locationRequest.setSmallestDisplacement(20);
        locationRequest.setFastestInterval(1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    private void buildSettingsRequest(){
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        settingsRequest = builder.build();
    }

    private void createLocationCallback(){
        // Keeps the newest fix and its arrival time as a locale-formatted time string, then emits
        // the fix on locationSubject; getLastLocation is the most recent fix in the batch.
        locationCallback = new com.google.android.gms.location.LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                lastLocation = locationResult.getLastLocation();
                lastUpdateTime = DateFormat.getTimeInstance().format(new Date());
                Log.d(logTag, "currentLocation Lat = " + lastLocation.getLatitude() + ", Lon = " + lastLocation.getLongitude());
                locationSubject.onNext(lastLocation);
            }
        };
    }

    /**
     * The false second argument lets any provider be picked, whether enabled or not.
     * locationManager is only set once setActivity has received a non-null activity.
     */
    public String getBestProvider(){
        Criteria criteria = new Criteria();
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setSpeedRequired(true);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(false);

        String best = locationManager.getBestProvider(criteria, false);
        Log.d("Best Provider = ", best);

        return best;
    }

    private boolean isGpsEnabled() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * True only when coarse permission is granted and the GPS provider is enabled, so this gives
     * false with network-only location even when permission is granted.
     */
    public boolean hasLocationPermission(){
        return permissionChecker.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                && isGpsEnabled();
    }

    public boolean isLocationEnabled(){
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    @Override
    public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
        Status status = locationSettingsResult.getStatus();
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                settingsOkSubject.onNext(true);
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                logger.logTagged(logTag, 'e', "Location settings are not satisfied. Show the user a dialog to" +
                        "upgrade location settings");

                statusSubject.onNext(status);

                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                Log.i(logTag, "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                break;
        }
    }

    public void requestLocationUpdates(){
        // Without fine permission nothing is requested and locationUpdatesActive keeps its value.
        if(!permissionChecker.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)){
            Log.e(logTag, "Need ACCESS_FINE_LOCATION permissions to get location updates.");
            return;
        }

        // The settings check runs asynchronously, and both listeners are bound to the activity, so
        // Play services drops them when it stops.
        settingsClient.checkLocationSettings(settingsRequest)
                .addOnSuccessListener(activity, new com.google.android.gms.tasks.OnSuccessListener<com.google.android.gms.location.LocationSettingsResponse>() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onSuccess(com.google.android.gms.location.LocationSettingsResponse locationSettingsResponse) {
                        Log.d(logTag, "All location settings are satisfied.");

                        if(!permissionChecker.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)){
                            Log.e(logTag, "Need ACCESS_COARSE_LOCATION permissions to get location updates.");
                            return;
                        }

                        // Task listeners bound to an activity run on the main thread, so
                        // Looper.myLooper() delivers fixes there. The flag is set once
                        // registration has been issued.
                        fusedClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
                        locationUpdatesActive = true;
                    }
                })
                .addOnFailureListener(activity, new com.google.android.gms.tasks.OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                Log.i(logTag, "Location settings are not satisfied. Attempting to upgrade " +
                                        "location settings ");
                                try {
                                    // Show the dialog that lets the user change the location settings.
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    // The activity receives the user's answer to the dialog under
                                    // request code 1.
                                    rae.startResolutionForResult(activity, 1);
                                } catch (IntentSender.SendIntentException sie) {
                                    Log.e(logTag, "PendingIntent unable to execute request.");
                                }

                                break;
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                                Log.e(logTag, errorMessage);
                                Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
                                // Only this case marks updates inactive; the resolution case and
                                // unknown codes leave the flag unchanged.
                                locationUpdatesActive = false;
                                break;
                            default:
                                Log.e(logTag, "Unrecognized LocationSettingsStatusCodes");
                        }
                    }
                });
    }

    /**
     * onComplete runs whether the removal succeeded or failed, but only while the activity-bound
     * listener is still attached.
     */
    public void stopLocationUpdates(){
        fusedClient
                .removeLocationUpdates(locationCallback)
                .addOnCompleteListener(activity, new com.google.android.gms.tasks.OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull com.google.android.gms.tasks.Task<Void> task) {
                        locationUpdatesActive = false;
                    }
                });
    }

    @SuppressLint("MissingPermission")
    public Location getLastKnownLocation(){
        if(!permissionChecker.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)){
            return null;
        }

        Location loc = null;
        if(getBestProvider().equals(LocationManager.GPS_PROVIDER)){
            loc = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        }

        if(loc!=null){
            locationSubject.onNext(loc);
        }

        return loc;
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
        locationSubject.onNext(location);
        logger.logTagged(logTag, 'v', "onLocationChanged :  lat = " + location.getLatitude() + " lon = " + location.getLongitude());
    }

    public void setActivity(@Nullable Activity activity) {
        // Captured first, because the flag is reset below, and it decides whether updates are
        // requested again at the end.
        boolean wasActive = Boolean.TRUE.equals(locationUpdatesActive);
        // The old callback has to be removed from the old client here, before
        // createLocationCallback replaces the reference and it can no longer be removed.
        if(fusedClient != null && locationCallback != null) {
            // Updates registered through the previous client are requested again below.
            fusedClient.removeLocationUpdates(locationCallback);
            if(wasActive) {
                locationUpdatesActive = false;
            }
        }
        this.activity = activity;
        // Order matters: initClients makes the subjects the callback emits on, the request is
        // built before the settings request that wraps it, and the clients are assigned before
        // requestLocationUpdates uses them.
        initClients();
        createLocationRequest();
        buildSettingsRequest();
        createLocationCallback();

        // With a null activity the previous clients are kept and nothing is requested again.
        if(activity!=null) {
            settingsClient = com.google.android.gms.location.LocationServices.getSettingsClient(activity);
            fusedClient = com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(activity);
        }

        if(wasActive && activity != null) {
            requestLocationUpdates();
        }
    }
}
