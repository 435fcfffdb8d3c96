/*
 * Draws branch locations as pins on an embedded Google map and opens a branch's details when its
 * info window is tapped. Creation loads the saved branch as the preferred one and creates the
 * MapView. Each time the map becomes ready, the five controller subscriptions are dropped and
 * bound again to that map; this happens again on every resume because getMapAsync is repeated
 * there, and pause drops them. A branch-list event clears the map and redraws the preferred pin
 * plus up to fourteen list pins, while error events show the dismissible error bar. Marker titles
 * are the key used to find a branch again on tap, and the selected pin is tracked so only one
 * shows the active icon.
 */
package com.selveno.presentation.coreFragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.es.CEdev.customViews.BranchInfoWindowAdapter;
import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.utils.MapIcons;
import com.es.CEdev.utils.PermissionHelper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.selveno.domain.models.branchInformation.DataBranchInformation;
import com.selveno.presentation.activity.BranchInformationActivity;

import com.es.CEdev.R;
import app.res.ids.ResourceIds;
import app.controller.BranchInformationController;
import app.push.Logger;

import org.koin.java.KoinJavaComponent;
import rx.Subscription;
import rx.functions.Action1;

import java.util.ArrayList;

public class BranchMapViewFragment extends BaseFragment implements OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMarkerClickListener {

    public static final String TAG = BranchMapViewFragment.class.getSimpleName();

    /**
     * Replaced wholesale on each branch-list event, so findBranch only knows branches from the
     * latest list.
     */
    private ArrayList<DataBranchInformation> branches = new ArrayList<>();
    private Context appContext;
    private BranchInformationController branchRepository;
    private Logger logger;

    private LinearLayout errorLayout;
    private ImageButton closeButton;
    private TextView errorText;

    /**
     * Starts as the controller's saved branch and is overwritten by preferred-branch events; it is
     * checked first when resolving a tapped marker.
     */
    private DataBranchInformation preferredBranch;

    /**
     * The pin currently showing the active icon; reset whenever the map is cleared because that
     * marker no longer exists.
     */
    private Marker selectedMarker = null;

    private Subscription lookupSubscription;
    private Subscription failureSubscription;

    private Subscription preferredBranchSubscription;
    private Subscription preferredFailureSubscription;

    private Subscription reloadSubscription;

    View rootView;
    private MapView mapView;

    /**
     * Linear, case-insensitive scan on branch name where the first match wins; result comes back
     * unchanged when nothing matches, so the caller supplies the fallback.
     */
    private DataBranchInformation findBranch(String key, DataBranchInformation result) {
        for (DataBranchInformation branch : branches) {
            if (key.equalsIgnoreCase(branch.name)) {
                result = branch;
                break;
            }
        }
        return result;
    }

    /**
     * The preferred branch takes priority over a same-named list entry; with no preferred branch
     * only the list is searched.
     */
    private DataBranchInformation resolveBranch(String key, DataBranchInformation result) {
        return preferredBranch != null && key.equalsIgnoreCase(preferredBranch.name) ? preferredBranch : findBranch(key, result);
    }

    /// Returns a new instance of this fragment.
    public static BranchMapViewFragment newInstance() {
        return new BranchMapViewFragment();
    }

    /**
     * Starts the error bar hidden with a default lookup-error text and wires the close button; the
     * failure handlers later write into these same views.
     */
    private void initViews() {
        // initialize views that are used multiple times
        errorLayout = (LinearLayout) rootView.findViewById(R.id.error_layout);
        errorLayout.setVisibility(View.GONE);

        errorText = rootView.findViewById(R.id.error_text);
        errorText.setText(getResources().getString(R.string.branch_lookup_error));

        closeButton = rootView.findViewById(R.id.close_button);

        closeButton.setOnClickListener(closeClickListener);
    }

    /**
     * Requires a non-empty list because it reads index 0; the caller checks the size. The first
     * branch gets a pin and the camera centres on it at zoom 7, then addRemainingMarkers adds the
     * rest. Each snippet carries the branch serialized as JSON by Gson.
     */
    private void showBranchMarkers(ArrayList<DataBranchInformation> branches, GoogleMap map) {
        Gson gson = new Gson();

        String data = gson.toJson(branches.get(0));
        LatLng latLng = new LatLng(branches.get(0).latitude, branches.get(0).longitude);
        map.addMarker(new MarkerOptions()
                .icon(MapIcons.getInactivePinIcon())
                .position(latLng)
                .title(branches.get(0).name)
                .snippet(data));

        /** move the camera so our selected marker will be in view */
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 7.0f));

        /** calculate # of branches to show markers for (maximum)*/
        addRemainingMarkers(branches, map, gson);

        /** show user's location on the map */
        PermissionHelper helper = KoinJavaComponent.get(PermissionHelper.class);

        // The my-location layer is turned on only when coarse location permission is already
        // granted; nothing here requests it.
        if (helper.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            map.setMyLocationEnabled(true);
        }
    }

    private void addRemainingMarkers(ArrayList<DataBranchInformation> branches,
                                     GoogleMap map,
                                     Gson gson) {
        /** calculate # of branches to show markers for (maximum)*/

        int numInfoWindows = 14;

        // Caps list pins at fourteen including the one already added: with 20 branches the loop
        // covers indices 1 to 13 for 14 pins; with 5 branches it covers 1 to 4 for 5 pins.
        if (branches.size() <= numInfoWindows) {
            numInfoWindows = branches.size();
        }

        /** note: index is initialized to 1, because the first item was added already */
        for (int branchIndex = 1; branchIndex < numInfoWindows; branchIndex++) {
            String data = gson.toJson(branches.get(branchIndex));

            MarkerOptions markerOptions = new MarkerOptions()
                    .icon(MapIcons.getInactivePinIcon())
                    .position(new LatLng(branches.get(branchIndex).latitude,
                            branches.get(branchIndex).longitude))
                    .title(branches.get(branchIndex).name)
                    .snippet(data);

            map.addMarker(markerOptions);
        }
    }

    /**
     * Binds the controller's five subjects; the branch-list handler captures this map, so the
     * subscription made after a resume draws on the newly delivered map.
     */
    private void subscribeToData(GoogleMap map) {
        lookupSubscription = branchRepository.branchesSubject.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                // The list returned by removeCurrentBranch becomes the new branches, replacing
                // what the previous event stored.
                branches = branchRepository.removeCurrentBranch((ArrayList<DataBranchInformation>) o);

                logger.logTagged(TAG, 'd', "lookupSuccessHandler");

                // Clearing first stops pins from piling up across repeated events; it also removes
                // the selected pin, hence the reset.
                map.clear();
                selectedMarker = null;

                Gson gson = new Gson();

                // show the preferred branch marker
                if (preferredBranch != null) {
                    // The preferred pin is drawn apart from the list, so the map shows the
                    // preferred pin plus at most fourteen list pins.
                    String data = gson.toJson(preferredBranch);
                    LatLng latLng = new LatLng(preferredBranch.latitude, preferredBranch.longitude);
                    map.addMarker(new MarkerOptions()
                            .icon(MapIcons.getInactivePinIcon())
                            .position(latLng)
                            .title(preferredBranch.name)
                            .snippet(data));
                }

                // With an empty list only the preferred pin is drawn and the camera is not moved.
                if (branches.size() > 0) {
                    showBranchMarkers(branches, map);
                }
            }
        });

        preferredBranchSubscription = branchRepository.preferredBranchSubject.subscribe(preferredBranchSuccessHandler);
        reloadSubscription = branchRepository.failureSubject.subscribe(reloadHandler);
        failureSubscription = branchRepository.errorSubject.subscribe(lookupFailureHandler);
        preferredFailureSubscription = branchRepository.errorMessageSubject.subscribe(preferredBranchFailureHandler);
    }

    /**
     * The null checks cover the first onMapReady, when nothing has been subscribed yet.
     */
    private void unsubscribeAll() {

        if (preferredBranchSubscription != null) {
            preferredBranchSubscription.unsubscribe();
        }

        if (preferredFailureSubscription != null) {
            preferredFailureSubscription.unsubscribe();
        }

        if (failureSubscription != null) {
            failureSubscription.unsubscribe();
        }

        if (lookupSubscription != null) {
            lookupSubscription.unsubscribe();
        }

        if (reloadSubscription != null) {
            reloadSubscription.unsubscribe();
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        map.setInfoWindowAdapter(new BranchInfoWindowAdapter(getActivity()));
        map.setOnInfoWindowClickListener(this);
        map.setOnMarkerClickListener(this);

        // Unsubscribing before subscribing keeps a single set of handlers even though this
        // callback runs again after each resume.
        unsubscribeAll();
        subscribeToData(map);
    }

    @Override
    public int getLayoutResId() {
        return ResourceIds.fragment_branch_map;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // A blank branch is the fallback sent when the tapped title matches neither the preferred
        // branch nor any list entry.
        DataBranchInformation branchInformation = new DataBranchInformation();

        branchInformation = resolveBranch(marker.getTitle(), branchInformation);

        Intent details = new Intent(getActivity(), BranchInformationActivity.class);
        // SINGLE_TOP hands the intent to a details activity already at the top of the stack
        // instead of launching another copy.
        details.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        details.putExtra("currentFragment"   , "branchDetails");
        details.putExtra("branchDetailsData" , branchInformation);

        startActivity(details);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getActivity().getApplicationContext();
        logger = KoinJavaComponent.get(Logger.class);

        branchRepository = KoinJavaComponent.get(BranchInformationController.class);
        // Seeds the preferred branch before any subscription exists, so the first list event can
        // already draw its pin.
        preferredBranch = branchRepository.getSavedBranch();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(getLayoutResId(), container, false);

        Bundle mapViewBundle = null;
        if (savedInstanceState != null) {
            // The map's saved state is read from this key when a saved bundle exists; otherwise
            // the MapView is created with null.
            mapViewBundle = savedInstanceState.getBundle("MapViewBundleKey");
        }

        mapView = rootView.findViewById(R.id.map_view);
        // A MapView needs its host to forward lifecycle calls; this one and the overrides below
        // pass on start, resume, pause, stop, destroy and low memory.
        mapView.onCreate(mapViewBundle);
        mapView.getMapAsync(this);

        initViews();

        return rootView;
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onPause() {
        // Subscriptions end on pause so no handler touches the map or views while the fragment is
        // in the background; onResume binds them again through getMapAsync.
        mapView.onPause();
        super.onPause();

        unsubscribeAll();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // Requesting the map again triggers onMapReady, which is what subscribes again after a
        // pause.
        mapView.getMapAsync(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }

    /**
     * Expects an Exception from the error subject; its message replaces the error text, then the
     * bar is shown and the failure logged.
     */
    private Action1<Object> lookupFailureHandler = new Action1<Object>() {
        @Override
        public void call(Object o) {
            errorLayout.setVisibility(View.VISIBLE);

            Exception exception = (Exception) o;
            errorText.setText(exception.getMessage());

            logger.logCaught(TAG, 'e', "lookupFailureHandler " +
                    exception.getMessage(), true);
        }
    };

    /**
     * Only hides the bar; the text stays until the next failure replaces it.
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            errorLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Expects a String from the error-message subject and shows it as the error text.
     */
    private Action1<Object> preferredBranchFailureHandler = new Action1<Object>() {
        @Override
        public void call(Object o) {
            errorLayout.setVisibility(View.VISIBLE);
            String message = (String)o;
            errorText.setText(message);

            logger.logCaught(TAG, 'e', "preferredBranchFailureHandler " +
                    message, true);
        }
    };

    /**
     * Only updates the field; the new preferred pin appears on the next branch-list event, which
     * redraws the whole map.
     */
    private Action1<Object> preferredBranchSuccessHandler = new Action1<Object>() {
        @Override
        public void call(Object o) {
            preferredBranch = (DataBranchInformation)o;
            preferredBranch = branchRepository.normalizeAddress(preferredBranch);

            logger.logTagged(TAG, 'd', "preferredBranchSuccessHandler");
        }
    };

    /**
     * A failure event makes the controller save its default branch; the controller is fetched from
     * Koin here rather than taken from branchRepository.
     */
    private Action1<Object> reloadHandler = new Action1<Object>() {
        @Override
        public void call(Object o) {
            KoinJavaComponent.get(BranchInformationController.class).saveDefaultBranch();
        }
    };


    /**
     * Moves the active icon to the tapped pin and restores the previous one. Returning false lets
     * the map's default handling run, which centres the marker and opens its info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (selectedMarker != null) {
            selectedMarker.setIcon(MapIcons.getInactivePinIcon());
        }
        marker.setIcon(MapIcons.getActivePinIcon());
        selectedMarker = marker;

        return false;
    }
}
