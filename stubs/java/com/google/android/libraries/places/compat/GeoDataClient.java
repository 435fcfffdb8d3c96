// Stand-in for the Google Places compatibility library's GeoDataClient (not served): place autocomplete, asked of the Places web service at the server that the app's setting server_base_url names (here the stand-in server, which matches the typed text against its place names).
package com.google.android.libraries.places.compat;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class GeoDataClient {

    private static final Executor NETWORK = Executors.newCachedThreadPool();

    private final Context context;

    GeoDataClient(@NonNull Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * In this stub, bounds and filter are ignored and only the typed text is sent, so results are
     * neither biased toward the area nor limited to a place type or country, unlike the Places
     * library, which applies both.
     */
    @NonNull
    public Task<AutocompletePredictionBufferResponse> getAutocompletePredictions(@Nullable String query,
            @Nullable LatLngBounds bounds, @Nullable AutocompleteFilter filter) {
        return Tasks.call(NETWORK, () -> {
            String base = context.getString(context.getResources().getIdentifier("server_base_url", "string", context.getPackageName()));
            String input = query == null ? "" : query;
            URL url = new URL(base.replaceAll("/+$", "") + "/maps/api/place/autocomplete/json?input=" + URLEncoder.encode(input, "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            String body;
            try (InputStream in = connection.getInputStream()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            JSONArray found = new JSONObject(body).optJSONArray("predictions");
            List<AutocompletePrediction> predictions = new ArrayList<>();
            for (int i = 0; found != null && i < found.length(); i++) {
                JSONObject prediction = found.getJSONObject(i);
                JSONObject texts = prediction.optJSONObject("structured_formatting");
                predictions.add(new Place(input, prediction.getString("description"),
                        texts == null ? prediction.getString("description") : texts.optString("main_text"),
                        texts == null ? "" : texts.optString("secondary_text")));
            }
            return new AutocompletePredictionBufferResponse(predictions);
        });
    }

    /** A suggested place; the part of each text that matches the query gets the caller's style. */
    private static final class Place implements AutocompletePrediction {
        private final String query;
        private final String full;
        private final String primary;
        private final String secondary;

        Place(String query, String full, String primary, String secondary) {
            this.query = query;
            this.full = full;
            this.primary = primary;
            this.secondary = secondary;
        }

        private CharSequence styled(String text, CharacterStyle style) {
            // Only the first case-insensitive occurrence of the whole query is styled here, while
            // the Places library styles the matched ranges the service reports.
            int at = query.isEmpty() ? -1 : text.toLowerCase().indexOf(query.toLowerCase());
            if (style == null || at < 0) {
                return text;
            }
            SpannableString spanned = new SpannableString(text);
            spanned.setSpan(CharacterStyle.wrap(style), at, at + query.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spanned;
        }

        @NonNull
        @Override
        public CharSequence getFullText(@Nullable CharacterStyle matchStyle) {
            return styled(full, matchStyle);
        }

        @NonNull
        @Override
        public CharSequence getPrimaryText(@Nullable CharacterStyle matchStyle) {
            return styled(primary, matchStyle);
        }

        @NonNull
        @Override
        public CharSequence getSecondaryText(@Nullable CharacterStyle matchStyle) {
            return styled(secondary, matchStyle);
        }

        @Override
        public AutocompletePrediction freeze() {
            return this;
        }

        @Override
        public boolean isDataValid() {
            return true;
        }
    }
}
