/*
 * Binds a parts response to a RecyclerView list. Row 0 shows the part's number and description,
 * plus an image when the part has supersedes. Every later row shows a model number and model
 * description. All rows share one layout and one view type, and onBindViewHolder switches which
 * child views are visible. Each branch therefore sets all four visibilities, so a recycled view
 * never keeps the other branch's state. The position field is shared state: getItemViewType and
 * onBindViewHolder write it, and onCreateViewHolder reads it.
 */
package com.selveno.presentation.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.parts.model.PartModelResponse;

import app.res.ids.ResourceIds;

import com.selveno.presentation.listviewholders.PartsViewHolder;

import java.util.List;

public class ResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The holder of the latest bind, reassigned on every call to onBindViewHolder.
     */
    private PartsViewHolder holder;
    private Activity activity;
    /**
     * The position most recently passed to getItemViewType or onBindViewHolder.
     */
    private int position;
    private List<PartModelResponse.PartModelItem> items;

    /**
     * Keeps a reference to the response's parts list, so the row count follows that list; data
     * must not be null.
     */
    public ResultsAdapter(Activity activity, PartModelResponse data) {
        items = data.parts;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Records the requested position as a side effect for onCreateViewHolder, and returns the
     * single view type 1 for every row.
     */
    public int getItemViewType(int position) {
        this.position = position;
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Every bound row is marked selected, whichever branch follows.
        holder.itemView.setSelected(true);
        this.position = position;
        ((PartsViewHolder) holder).item = items.get(position);

        // The first row describes the part itself, the following rows list models.
        if (position == 0){

            this.holder = (PartsViewHolder) holder;
            this.holder.partTitleView.setText(items.get(position).partNumber);
            this.holder.partBrandView.setText(items.get(position).partDescription);
            // The supersede image appears only on row 0, and only when hasSupersedes is true;
            // otherwise it is hidden so a reused view does not carry it over.
            if (items.get(position).hasSupersedes){
                this.holder.partImageView.setVisibility(View.VISIBLE);
            } else {
                this.holder.partImageView.setVisibility(View.GONE);
            }
            this.holder.partNumberView.setVisibility(View.GONE);
            this.holder.partBrandView.setVisibility(View.VISIBLE);
            this.holder.partContainer.setVisibility(View.VISIBLE);
        } else {
            this.holder = (PartsViewHolder) holder;
            this.holder.partTitleView.setText(items.get(position).modelNumber);
            this.holder.partNumberView.setText(items.get(position).modelDescription);
            this.holder.partNumberView.setVisibility(View.VISIBLE);
            this.holder.partBrandView.setVisibility(View.GONE);
            this.holder.partImageView.setVisibility(View.GONE);
            this.holder.partContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = (((LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(ResourceIds.parts_row, parent, false));
        // The holder gets the item of the most recently requested position.
        return new PartsViewHolder(view, items.get(position), activity);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {

        super.onViewAttachedToWindow(holder);

    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {

        super.onViewDetachedFromWindow(holder);

    }

    /**
     * The adapter position serves as the item id, so ids follow row order rather than item
     * identity.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
