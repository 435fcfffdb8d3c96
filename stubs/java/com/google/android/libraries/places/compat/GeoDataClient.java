// Stand-in for the Google Places compatibility library's GeoDataClient (not served): place autocomplete; no Places server is reachable here, so every query completes with no predictions.
package com.google.android.libraries.places.compat;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;

public class GeoDataClient {

    GeoDataClient(@NonNull Context context) {
    }

    @NonNull
    public Task<AutocompletePredictionBufferResponse> getAutocompletePredictions(@Nullable String query,
            @Nullable LatLngBounds bounds, @Nullable AutocompleteFilter filter) {
        return Tasks.forResult(new AutocompletePredictionBufferResponse(Collections.<AutocompletePrediction>emptyList()));
    }
}
