/*
 * Shows product typeahead suggestions under an AutoCompleteTextView, but only while a flag driven
 * by the constructor's suggestionsEnabledSubject is true. The filter subscribes to the
 * SearchController's productSuggestions stream, starts a search for the typed text, and
 * immediately returns the current items list. The stream's later emission refills items in place
 * and redraws the dropdown. setInputView must be called before any row is clicked, because the
 * click handler writes the chosen text into that view and moves the cursor to the end.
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

import com.selveno.domain.models.productSearch.productSearchSuccess.DataProductSearch;
import com.selveno.domain.models.productSearch.productSearchSuccess.SuccessResultsProductSearch;

import app.controller.SearchController;
import app.model.enums.SearchMode;

import java.util.ArrayList;
import java.util.List;

public class TypeaheadAdapter extends ArrayAdapter<String> implements Filterable {

    private List<String> items;
    private Context context;
    private AutoCompleteTextView inputView;
    // The listener of the latest search; each new search replaces it.
    private rx.Subscription suggestionSubscription;
    /**
     * Starts false, so no search runs until the subject emits true; each later emission overwrites
     * it.
     */
    private boolean suggestionsEnabled = false;

    public TypeaheadAdapter(Context context, int textViewResourceId, List<String> items, rx.subjects.PublishSubject<Boolean> suggestionsEnabledSubject) {

        super(context, textViewResourceId, items);

        this.context = context;

        this.items = items;

        // Every value the subject emits after this subscription becomes the new flag; as with any
        // PublishSubject subscriber, earlier values are not seen.
        suggestionsEnabledSubject.subscribe(new rx.functions.Action1<Boolean>() {

            @Override
            public void call(Boolean enabled) {

                suggestionsEnabled = enabled;
            }
        });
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

        // A click copies the row's text into the input, closes the dropdown and hides the keyboard
        // when the input method service is available.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                inputView.setText(items.get(position));

                // Puts the cursor after the last character. For example, "AB12 | Pump" has length
                // 11, so the selection is set to 11.
                inputView.setSelection(items.get(position).length());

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

    Filter suggestionFilter = new Filter() {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults filterResults = new FilterResults();

            // When suggestions are disabled or the constraint is null, no request is made and the
            // list is returned unchanged.
            if (constraint != null && suggestionsEnabled) {

                try {

                    SearchController sC = org.koin.java.KoinJavaComponent.get(SearchController.class);
                    // Dropping the previous subscription first means only the listener for this
                    // search rewrites items; without it, each keystroke would add one more
                    // listener.
                    if (suggestionSubscription != null) {
                        suggestionSubscription.unsubscribe();
                    }
                    suggestionSubscription = sC.productSuggestions.subscribe(new rx.functions.Action1<Object>() {

                        @Override
                        public void call(Object o) {

                            SuccessResultsProductSearch data = (SuccessResultsProductSearch) o;

                            ArrayList<String> typeaheadData = new ArrayList<>();

                            if (data.getProducts() != null && data.getProducts().size() > 0) {

                                for (DataProductSearch item : data.getProducts()) {

                                    // Each suggestion is the mpn, a bar, then the title, as in
                                    // "AB12 | Pump".
                                    typeaheadData.add(item.getMpn()+" | "+item.getTitle());
                                }

                                // Cleared and refilled in place because the base adapter and the
                                // filter results hold this same list object.
                                items.clear();
                                items.addAll(typeaheadData);

                                notifyDataSetChanged();

                            } else {

                                items.clear();

                                notifyDataSetInvalidated();
                            }
                        }
                    });

                    // Results of this call arrive only through the listener attached above;
                    // nothing is returned here.
                    sC.searchProductSuggestionsByQueryDefault(String.valueOf(constraint), 30, SearchMode.TYPEAHEAD);

                } catch (Exception e) {

                    // Any exception while looking up the controller, subscribing or starting the
                    // search empties the list.
                    items.clear();

                    notifyDataSetInvalidated();
                }
            }

            // The values are whatever items holds right now, which may still be the previous
            // search's suggestions.
            filterResults.values = items;
            filterResults.count = items.size();

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Only redraws; the list was already changed in place by the listener or the catch
            // block.
            notifyDataSetChanged();
        }
    };
}
