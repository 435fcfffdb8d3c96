// Stand-in for the Google Places compatibility library's Places (not served): gives the GeoDataClient.
package com.google.android.libraries.places.compat;

import android.content.Context;

import androidx.annotation.NonNull;

public final class Places {

    private Places() {
    }

    @NonNull
    public static GeoDataClient getGeoDataClient(@NonNull Context context) {
        return new GeoDataClient(context);
    }
}
