/*
 * Supplies place autocomplete suggestions to a dropdown. The filter's background pass sends the
 * typed text to the Places GeoDataClient, blocks until the response arrives, and hands the frozen
 * prediction list to publishResults, which swaps it into the adapter. The country restriction
 * comes from the stored market setting. That setting is read once at construction by
 * resolveCountry, which also stores the client that fetchPredictions later uses. Each row shows
 * primary and secondary text with the matched characters in bold, and touching a row pushes the
 * prediction's full text into selectionSubject.
 */
package com.selveno.presentation.search.suggest;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.es.CEdev.utils.PreferencesStore;
import com.google.android.gms.common.data.DataBufferUtils;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.compat.AutocompleteFilter;
import com.google.android.libraries.places.compat.AutocompletePrediction;
import com.google.android.libraries.places.compat.AutocompletePredictionBufferResponse;
import com.google.android.libraries.places.compat.GeoDataClient;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class PlacesAutocompleteAdapter extends ArrayAdapter<AutocompletePrediction> implements Filterable {

    /**
     * One shared bold span, passed to the getPrimaryText, getSecondaryText and getFullText calls,
     * which use it to mark the characters matching the query.
     */
    private static final CharacterStyle BOLD_STYLE = new StyleSpan(Typeface.BOLD);

    /**
     * Emits the full text of a touched row; both constructors create it.
     */
    public rx.subjects.PublishSubject<String> selectionSubject;
    private ArrayList<AutocompletePrediction> predictions;
    private GeoDataClient placesClient;
    private AutocompleteFilter autocompleteFilter;

    /**
     * Restricts predictions to the country of the stored market. resolveCountry runs here because
     * it also sets placesClient, which every later request needs.
     */
    public PlacesAutocompleteAdapter(Context context, GeoDataClient placesClient) {

        super(context, android.R.layout.simple_expandable_list_item_2, android.R.id.text1);

        String country = resolveCountry(context, placesClient);

        autocompleteFilter = new AutocompleteFilter.Builder()
                .setTypeFilter(1005)
                .setCountry(country).setTypeFilter(5).build();

        selectionSubject = rx.subjects.PublishSubject.create();
    }

    /**
     * Builds a country-restricted filter like the other constructor, but with a different sequence
     * of type filter calls.
     */
    public PlacesAutocompleteAdapter(Context context, GeoDataClient placesClient, boolean isAddress) {

        super(context, android.R.layout.simple_expandable_list_item_2, android.R.id.text1);

        String country = resolveCountry(context, placesClient);

        autocompleteFilter = new AutocompleteFilter.Builder()
                .setTypeFilter(1021).setTypeFilter(1005)
                .setCountry(country).build();

        selectionSubject = rx.subjects.PublishSubject.create();
    }

    /**
     * Runs on the filter's worker thread and blocks it for up to 60 seconds while the Places
     * request completes. A wait that fails, times out or is interrupted is only logged, and the
     * result is still read below. If the task failed, getResult throws RuntimeExecutionException;
     * a toast reports it and the method returns null, which performFiltering turns into a count of
     * 0.
     */
    private ArrayList<AutocompletePrediction> fetchPredictions(CharSequence constraint) {

        String location = constraint.toString();
        Task<AutocompletePredictionBufferResponse> results = placesClient
                .getAutocompletePredictions(location, null, autocompleteFilter);

        try {
            Tasks.await(results, 60, TimeUnit.SECONDS);

        } catch (ExecutionException | InterruptedException | TimeoutException exception) {

            exception.printStackTrace();
        }

        try {
            // freezeAndClose copies the predictions into a plain list and releases the response
            // buffer, so the list stays usable afterwards.
            return DataBufferUtils.freezeAndClose(results.getResult());

        } catch (RuntimeExecutionException exception) {

            Toast.makeText(getContext(), "Error contacting API: " + exception.toString(),
                    Toast.LENGTH_SHORT).show();

            return null;
        }
    }

    /**
     * Maps a market name to a country code, ignoring case. For example, "Mexico" gives MX and
     * "canada" gives CA, and any name no branch matches falls back to US.
     */
    private String countryCodeFor(String name){

        if (name.equalsIgnoreCase("Mexico")){

            return "MX";

        } else if (name.equalsIgnoreCase("Canada")){

            return "CA";

        } else if (name.equalsIgnoreCase("CIAC")){

            return "";

        } else {
            return "US";
        }
    }

    /**
     * Reads the settingMarket entry from the settings of the PreferencesStore obtained through
     * Koin. When that entry is absent, the country stays US. As a side effect, it stores
     * placesClient for fetchPredictions.
     */
    @androidx.annotation.NonNull
    private String resolveCountry(Context context, GeoDataClient placesClient) {

        String country = "US";

        PreferencesStore p =  org.koin.java.KoinJavaComponent.get(PreferencesStore.class);
        Map<String, String> map = p.getSettings(context);
        String market = map.get("settingMarket");
        if (market!=null) {
            country = countryCodeFor(market);
        }

        this.placesClient = placesClient;

        return country;
    }

    @Override
    public AutocompletePrediction getItem(int position) {
        return predictions.get(position);
    }

    /**
     * predictions stays null until a filter pass publishes at least one result. Until then the
     * count is zero, and getItem is only valid after that.
     */
    @Override
    public int getCount() {
        return predictions == null ? 0 : predictions.size();
    }

    @Override
    public Filter getFilter() {

        // Each call returns a new Filter, but all of them write to the adapter's shared
        // predictions field.
        return new Filter() {

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Override this method to display a readable result in the AutocompleteTextView when clicked.

                if (resultValue instanceof AutocompletePrediction) {
                    // A null style returns the full text without bold spans, so the input field
                    // receives plain text.
                    return ((AutocompletePrediction) resultValue).getFullText(null);

                } else return super.convertResultToString(resultValue);
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults filterResults = new FilterResults();
                ArrayList<AutocompletePrediction> filterData = new ArrayList<>();

                // A null constraint skips the request and yields an empty list with count 0.
                if (constraint != null) {

                    filterData = fetchPredictions(constraint);
                }

                filterResults.values = filterData;

                if (filterData != null) {
                    filterResults.count = filterData.size();

                } else {
                    filterResults.count = 0;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence contraint, FilterResults results) {

                // Only a non-empty result replaces predictions. An empty or failed search
                // invalidates the view but leaves predictions unchanged, so getCount still reports
                // the earlier size.
                if (results != null && results.count > 0) {

                    predictions = (ArrayList<AutocompletePrediction>) results.values;
                    notifyDataSetChanged();

                } else {
                    notifyDataSetInvalidated();
                }
            }};
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The base adapter inflates or reuses the two-line row; both text views are then set from
        // the prediction.
        View row = super.getView(position, convertView, parent);

        final AutocompletePrediction item = getItem(position);

        TextView textView1 = row.findViewById(android.R.id.text1);

        TextView textView2 = row.findViewById(android.R.id.text2);

        CharacterStyle style = PlacesAutocompleteAdapter.BOLD_STYLE;

        textView1.setText(item.getPrimaryText(style));

        textView2.setText(item.getSecondaryText(style));

        // The text is emitted on every touch event the row receives, so subscribers can get the
        // same text several times in one gesture. Returning false lets the list still handle the
        // event as a click.
        row.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                if (selectionSubject != null) {
                    selectionSubject.onNext(item.getFullText(PlacesAutocompleteAdapter.BOLD_STYLE).toString());
                }

                return false;
            }
        });

        return row;
    }
}
