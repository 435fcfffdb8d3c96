/*
 * Adapts a list of strings for a dropdown. Each row shows the item, plus a model name looked up in
 * preferences when one exists. Taps are published as events rather than handled here: the info
 * button emits the row's item on selectedSubject, and a tap on the row emits it on clickSubject.
 * The filter never narrows the list, so filtering just refreshes the full set. The superclass is
 * given no items, so the count and the items are read from the list held here.
 */
package com.es.CEdev.adapters.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.es.CEdev.R;
import app.res.ids.ResourceIds;

import com.es.CEdev.utils.PreferencesStore;
import com.es.CEdev.utils.RobotoFonts;

import org.koin.java.KoinJavaComponent;
import rx.subjects.PublishSubject;

import java.util.List;

public class SelectableStringAdapter extends ArrayAdapter<String> implements Filterable {

    private Context context;
    private int resourceId;
    private int dropDownResource;
    private List<String> items;
    private TextView labelView;
    private ImageButton infoButton;

    /**
     * These are public PublishSubjects, so a subscriber receives only the taps that happen after
     * it subscribes.
     */
    public PublishSubject<Object> selectedSubject;
    public PublishSubject<Object> clickSubject;

    /**
     * Whatever the constraint, the result is the whole list, and publishing only triggers a
     * redraw.
     */
    Filter filter = new Filter() {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();
            results.values = items;
            results.count = items.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            notifyDataSetChanged();
        }
    };
    public SelectableStringAdapter(Context context, int frontalResource, int dropDownResource, List<String> items) {
        // The superclass gets no data. That is why getItem and getCount are overridden to read
        // items.
        super(context, frontalResource, dropDownResource);
        this.context = context;
        this.resourceId = frontalResource;
        this.dropDownResource = dropDownResource;
        this.items = items;
        selectedSubject = PublishSubject.create();
        clickSubject = PublishSubject.create();
    }

    @Override
    @Nullable
    public String getItem(int position) {
        // An out-of-range position throws IndexOutOfBoundsException from List.get.
        return items.get(position);
    }

    /**
     * The list held before is emptied in place before the new one is stored, unless it is the same list.
     */
    public void setItems(List<String> items) {
        if (this.items != items) {
            this.items.clear();
        }
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return filter;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View itemView = convertView;

        if (itemView == null) {
            LayoutInflater inflater = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            // New rows come from spinnerNumberedListItem. A recycled convertView is reused, and
            // its label and listeners are set again below.
            itemView = inflater.inflate(ResourceIds.spinnerNumberedListItem, parent, false);
        }

        PreferencesStore prefs = KoinJavaComponent.get(PreferencesStore.class);
        String modelName = prefs.getModelName(context, items.get(position));
        String label;

        // An empty model name leaves the bare item, so "X" stays "X". Otherwise "X" with model
        // name "Y" becomes "X - Y".
        if (modelName.length() == 0) {
            label = items.get(position);
        } else {
            label = items.get(position) + " - " + modelName;
        }

        if (label != null) {
            // infoButton and labelView keep only the views of the row bound most recently.
            infoButton = itemView.findViewById(R.id.itemInfoButton);
            infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener captures position and reads the list when tapped. If setItems
                    // has replaced the list since then, it emits the item at that position in the
                    // new list.
                    selectedSubject.onNext(items.get(position));
                }
            });
            labelView = itemView.findViewById(R.id.itemLabel);
            labelView.setTypeface(RobotoFonts.loadRobotoRegular(context));
            if (labelView != null) {
                labelView.setText(label);
            }
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickSubject.onNext(items.get(position));
            }
        });

        return itemView;
    }
}
