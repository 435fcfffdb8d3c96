/*
 * Shows where-used part suggestions under an AutoCompleteTextView. The filter computes nothing
 * itself: it subscribes to the SearchController's whereUsedSuggestions stream, starts a search for
 * the typed text, and returns the current items list at once. When the stream emits, the list is
 * refilled in place and notifyDataSetChanged redraws the dropdown. items is the same list object
 * handed to the base ArrayAdapter. setInputView must be called before any row is clicked, because
 * the click handler writes into that view.
 */
package com.selveno.presentation.search.suggest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.controller.SearchController;
import app.parts.model.PartManufacturerResponse;

import java.util.ArrayList;
import java.util.List;

public class SuggestionAdapter extends ArrayAdapter<String> implements Filterable {

    private List<String> items;
    private Context context;
    private AutoCompleteTextView inputView;
    // The listener of the latest search; each new search replaces it.
    private rx.Subscription suggestionSubscription;

    public SuggestionAdapter(Context context, int textViewResourceId, List<String> items) {

        super(context, textViewResourceId, items);

        this.context = context;

        this.items = items;
    }

    @Override
    @Nullable
    public String getItem(int position) {

        return items.get(position);
    }

    public void setInputView(AutoCompleteTextView inputView){
        this.inputView = inputView;
    }

    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    @NonNull
    public Filter getFilter() {

        return suggestionFilter;
    }

    @Override
    @NonNull
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;

        if (view==null) {

            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = vi.inflate(android.R.layout.simple_list_item_1, parent, false);
        }

        TextView textView = view.findViewById(android.R.id.text1);

        textView.setText(items.get(position));

        // A click copies the row's text into the input, moves the cursor to the start, closes the
        // dropdown and hides the keyboard when the input method service is available.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                inputView.setText(items.get(position));

                inputView.setSelection(0);

                inputView.dismissDropDown();

                InputMethodManager inputManager = (InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);

                if (inputManager != null) {

                    inputManager.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
                }
            }
        });

        return view;
    }

    /**
     * Held in a field, so getFilter returns the same instance on every call.
     */
    Filter suggestionFilter = new Filter() {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults filterResults = new FilterResults();

            // A null constraint skips the search and returns the list as it stands.
            if (constraint != null) {

                try {

                    SearchController sC = org.koin.java.KoinJavaComponent.get(SearchController.class);
                    // Dropping the previous subscription first means only the listener for this
                    // search rewrites items; without it, each keystroke would add one more
                    // listener.
                    if (suggestionSubscription != null) {
                        suggestionSubscription.unsubscribe();
                    }
                    suggestionSubscription = sC.whereUsedSuggestions.subscribe(new rx.functions.Action1<Object>() {

                        @Override
                        public void call(Object o) {

                            PartManufacturerResponse data = (PartManufacturerResponse) o;

                            ArrayList<String> typeaheadData = new ArrayList<>();

                            if (data.parts != null && data.parts.size() > 0) {

                                for (PartManufacturerResponse.PartManufacturerItem item : data.parts) {

                                    // Each suggestion spans two lines. For example, part number
                                    // 123, manufacturer Acme and description Filter give
                                    // "123\nAcme - Filter".
                                    typeaheadData.add(item.partNumber+"\n"+item.manufacturer+" - "+item.partDescription);
                                }

                                // The list is cleared and refilled in place because the base
                                // adapter and the filter results hold this same list object.
                                items.clear();
                                items.addAll(typeaheadData);

                                notifyDataSetChanged();

                            } else {

                                items.clear();

                                notifyDataSetInvalidated();
                            }
                        }
                    });

                    // The search starts only after the listener above is attached; its results
                    // arrive through that listener, not as a return value.
                    sC.searchWhereUsedSuggestions(String.valueOf(constraint));

                } catch (Exception e) {

                    // Any exception while looking up the controller, subscribing or starting the
                    // search empties the list.
                    items.clear();

                    notifyDataSetInvalidated();
                }
            }

            // The values are whatever items holds at this moment, which may still be the previous
            // search's suggestions.
            filterResults.values = items;
            filterResults.count = items.size();

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Only redraws; items was already changed in place by the listener or the catch block.
            notifyDataSetChanged();
        }
    };
}
