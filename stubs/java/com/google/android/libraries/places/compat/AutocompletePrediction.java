// Stand-in for the Google Places compatibility library's AutocompletePrediction (not served): one suggested place, its texts styled where they match the query.
package com.google.android.libraries.places.compat;

import android.text.style.CharacterStyle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.data.Freezable;

public interface AutocompletePrediction extends Freezable<AutocompletePrediction> {

    @NonNull
    CharSequence getFullText(@Nullable CharacterStyle matchStyle);

    @NonNull
    CharSequence getPrimaryText(@Nullable CharacterStyle matchStyle);

    @NonNull
    CharSequence getSecondaryText(@Nullable CharacterStyle matchStyle);
}
