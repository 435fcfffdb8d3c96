/*
 * Shows one row of a parts list and handles taps on it. The constructor finds the row's views once
 * and registers the holder as the row's click listener. A tap asks the injected parts list
 * controller to load parts for the row's model number, then opens the search detail activity with
 * the row's brand, model description and model number as extras.
 */
package com.selveno.presentation.listviewholders;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.presentation.activity.SearchDetailFragmentActivity;

import app.main.core.R;

import app.controller.PartsListController;

import app.parts.model.PartModelResponse;

import org.koin.java.KoinJavaComponent;

public class PartsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView partTitleView;
    public TextView partNumberView;
    public TextView partBrandView;
    public ImageView partImageView;
    public LinearLayout partContainer;
    private Context context;
    public PartModelResponse.PartModelItem item;

    /**
     * The item set here is replaced on each bind (ResultsAdapter), so a click uses the row shown.
     */
    public PartsViewHolder(View view, PartModelResponse.PartModelItem itemClick, Context context) {

        super(view);
        this.context = context;
        item = itemClick;

        this.partTitleView = view.findViewById(R.id.partTitleTextView);
        this.partNumberView = view.findViewById(R.id.partNumberTextView);
        this.partBrandView = view.findViewById(R.id.partBrandTextView);
        this.partImageView = view.findViewById(R.id.partImageView);
        this.partContainer = view.findViewById(R.id.partContainer);

        // onClick reads the item field at tap time, so whatever item the field holds then is the
        // one requested and opened.
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The parts request is sent before the activity starts, and item must be non-null or the
        // tap throws here.
        KoinJavaComponent.get(PartsListController.class).requestPartList(item.modelNumber);

        Intent fragment = new Intent(context, SearchDetailFragmentActivity.class);

        // The receiving activity reads these values by these exact key strings, so a renamed key
        // must also be renamed where it is read.
        fragment.putExtra("currentFragment", "productDetailsParts");
        fragment.putExtra("partsListBrandKey", item.brand);
        fragment.putExtra("partsListModelDescription", item.modelDescription);
        fragment.putExtra("partsListCriteriaKey", item.modelNumber);
        context.startActivity(fragment);

    }
}
