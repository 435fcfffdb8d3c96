/*
 * Renders typeahead search results in a ListView, using one of four row builders chosen by the
 * searchType string given at construction. getView casts the result at each position to the model
 * type that searchType implies and passes it to the matching builder. Each builder inflates a
 * fresh row and fills its title and subtitle. For selectable results, a tap emits the result
 * object through the clicks PublishSubject. Document results can instead produce a row whose
 * button opens the full search screen directly.
 */
package com.es.CEdev.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.parts.model.SupersedesResponse;
import app.domain.navigation.SearchNavigator;
import com.es.CEdev.R;
import app.res.ids.ResourceIds;

import com.es.CEdev.utils.RobotoFonts;
import com.selveno.domain.models.documents.DataTypeaheadDocs;
import com.selveno.domain.models.partsList.typeahead.TypeaheadData;
import com.selveno.domain.models.productSearch.productSearchSuccess.DataProductSearch;

import java.util.ArrayList;

public class TypeaheadResultsAdapter extends BaseAdapter {

    private Context context;
    /**
     * Fixed for the adapter's life. It must match the type of every object in results, or the cast
     * in getView throws ClassCastException.
     */
    private String searchType;
    private ArrayList<Object> results;
    /**
     * Subscribers receive the tapped result object itself, typed as Object, so they must know
     * which model type the current searchType produces.
     */
    public rx.subjects.PublishSubject<Object> clicks;

    /**
     * Instantiate the adapter that toggles resources/layouts
     * @param context Current activity context
     * @param results The objects to select from
     * @param searchType The type of object to evaluate
     */
    public TypeaheadResultsAdapter(Context context, ArrayList<Object> results, String searchType) {
        this.context = context;
        this.searchType = searchType;
        this.results = results;
        this.clicks = rx.subjects.PublishSubject.create();
    }

    /**
     * Creates the UI for the product search result
     * @param product DataProductSearch The object
     * @param inflater LayoutInflator inflater The instance
     * @return View The selected view
     */
    private View createProductRow(final DataProductSearch product, LayoutInflater inflater) {
        ResultViewHolder holder = new ResultViewHolder();

        View view = inflater.inflate(ResourceIds.typeaheadResultRow, null);

        holder.container = (LinearLayout) view.findViewById(R.id.resultContainer);
        holder.container.setContentDescription(context.getString(R.string.productRowDescription));

        holder.subtitleText = (TextView) view.findViewById(R.id.resultSubtitle);
        holder.subtitleText.setTypeface(RobotoFonts.loadRobotoRegular(context));

        holder.titleText = (TextView) view.findViewById(R.id.resultTitle);
        holder.titleText.setTypeface(RobotoFonts.loadRobotoRegular(context));

        // A product number of "-1" (compared ignoring case) gets a row that shows only its title,
        // placed in the subtitle view, and has no click listener, so tapping it emits nothing. Any
        // other product shows its title over its part number and emits the product on tap.
        if (!product.getProductNum().equalsIgnoreCase("-1")) {
            holder.titleText.setText(product.getTitle());
            holder.subtitleText.setText(product.getPartNumber());

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    clicks.onNext(product);
                }
            });
        } else {
            holder.subtitleText.setText(product.getTitle());
        }

        return view;

    }

    /**
     * Generates the UI for the a TypeaheadData result
     * @param data The selected item
     * @param inflater The instance
     * @return View The selected view
     */
    private View createTypeaheadRow(final TypeaheadData data, LayoutInflater inflater) {
        ResultViewHolder holder = new ResultViewHolder();

        View view = inflater.inflate(ResourceIds.typeaheadResultRow, null);

        holder.titleText = (TextView) view.findViewById(R.id.resultTitle);
        holder.subtitleText = (TextView) view.findViewById(R.id.resultSubtitle);
        holder.subtitleText.setText(data.text);
        holder.subtitleText.setTypeface(RobotoFonts.loadRobotoRegular(context));
        // A code of "-1" (ignoring case) leaves the row unclickable and shows only the detail as
        // the title.
        if (!data.code.equalsIgnoreCase("-1")) {
            // Avoids showing the code twice. With code "AB12" and detail "AB12 Filter" the title
            // is just the detail, while detail "Filter" gives "AB12 Filter".
            if ((data.detail != null && data.code != null) && data.detail.contains(data.code)) {
                holder.titleText.setText(data.detail);
            } else {
                holder.titleText.setText(data.code + " " + data.detail);
            }
            holder.titleText.setTypeface(RobotoFonts.loadRobotoRegular(context));
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    clicks.onNext(data);
                }
            });
        } else {
            holder.titleText.setText(data.detail);

        }

        return view;
    }


    /**
     * Builds a document result row, or delegates to createSearchMoreRow when the result is flagged
     * searchMore, passing its text as the search term. Otherwise the text goes in the subtitle and
     * the detail in the title. A detail exactly equal to "-1" (a case-sensitive compare here)
     * blanks the title and leaves the row unclickable.
     */
    private View createDocsRow(final DataTypeaheadDocs docs, LayoutInflater inflater) {
        ResultViewHolder holder = new ResultViewHolder();

        View view;

        if(docs.searchMore){
            return createSearchMoreRow(docs.getText(), inflater);
        }

        view = inflater.inflate(ResourceIds.typeaheadResultRow, null);
        holder.titleText = (TextView) view.findViewById(R.id.resultTitle);
        holder.subtitleText = (TextView) view.findViewById(R.id.resultSubtitle);
        holder.subtitleText.setText(docs.getText());
        holder.subtitleText.setTypeface(RobotoFonts.loadRobotoRegular(context));
        holder.titleText.setTypeface(RobotoFonts.loadRobotoRegular(context));
        if (!docs.getDetail().equals("-1")) {
            holder.titleText.setText(docs.getDetail());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clicks.onNext(docs);
                }
            });
        } else {
            holder.titleText.setText("");
        }
        return view;

    }

    /**
     * Generates the row whose button opens a full search for the term
     * @param searchTerm The search term
     * @param inflater The instance
     * @return View The selected view
     */
    private View createSearchMoreRow(final String searchTerm, LayoutInflater inflater) {
        // The row itself gets no click listener and nothing is emitted on clicks. Only the button
        // acts, starting an activity from the adapter's context.
        View view = inflater.inflate(ResourceIds.searchMoreRow, null);
        ((Button) view.findViewById(R.id.searchMoreButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // resolves the search navigator to build the intent
                Intent intent = org.koin.java.KoinJavaComponent.get(SearchNavigator.class).getSearchIntent(context);
                // The SearchNavigator is resolved through Koin at tap time. These extras tell the
                // search screen that the request came from the documents list and which term to
                // search for.
                intent.putExtra("pageComingFromName", "Documents");
                intent.putExtra("searchTerm", searchTerm);
                context.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Builds a superseded-part row whose content description includes the 1-based row number from
     * getView, so the item at position 0 is described with "1". The subtitle shows the item's
     * supersedesPart and the title its manufacturer. Every such row emits its item on tap.
     */
    private View createSupersededRow(final SupersedesResponse.SupersedesItem data, LayoutInflater inflater, String rowNumber) {
        ResultViewHolder holder = new ResultViewHolder();

        View view = inflater.inflate(ResourceIds.typeaheadResultRow, null);
        holder.container = (LinearLayout) view.findViewById(R.id.resultContainer);
        final String entireRowDesc = context.getString(R.string.supersededRowDescription, rowNumber);
        holder.container.setContentDescription(entireRowDesc);

        holder.titleText = (TextView) view.findViewById(R.id.resultTitle);
        
        holder.subtitleText = (TextView) view.findViewById(R.id.resultSubtitle);

        holder.subtitleText.setText(data.supersedesPart);
        holder.subtitleText.setTypeface(RobotoFonts.loadRobotoRegular(context));
        holder.titleText.setText(data.manufacturer);
        
        
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clicks.onNext(data);
            }
        });

        return view;
    }

    /**
     * Updates the adapter's data and recreates the UI
     * @param newResults The new result objects
     */
    public void setResults(ArrayList<Object> newResults) {
        // Keeps a reference to newResults rather than a copy, so later changes the caller makes to
        // that list show up on the next redraw.
        this.results = newResults;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return -1;
    }

    class ResultViewHolder {
        TextView titleText;
        TextView subtitleText;
        LinearLayout container;
    }

    @Override
    public View getView(int itemPosition, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Any searchType other than the four values checked here falls through to the document
        // branch.
        if (searchType.equals("searchProducts") || searchType.equals("searchOutdoorModel")) {

            DataProductSearch product = (DataProductSearch) results.get(itemPosition);
            return createProductRow(product, inflater);
        } else if (searchType.equals("searchBom")) {

            TypeaheadData data = (TypeaheadData) results.get(itemPosition);
            return createTypeaheadRow(data, inflater);
        } else if(searchType.equals("searchSuperseded")) {

            SupersedesResponse.SupersedesItem data = (SupersedesResponse.SupersedesItem) results.get(itemPosition);
            // Adds 1 so row numbers in content descriptions start at 1 instead of 0.
            return createSupersededRow(data, inflater, String.valueOf(itemPosition + 1));

        } else {
           DataTypeaheadDocs data = (DataTypeaheadDocs) results.get(itemPosition);
            return createDocsRow(data, inflater);
        }

    }


}
