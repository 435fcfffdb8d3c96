/*
 * Lists pending jobs, one row per PendingJobItem, showing its name and a tinted count badge, and
 * opens TruckListForPendingJobActivity when a row is tapped. The type, name and supplier branch
 * list passed to the constructor are the same for every row. They go into the launch Intent
 * together with the tapped job's id. Each bind marks its holder as not recyclable, fills the views
 * and sets a new click listener that keeps the bound position.
 */
package com.selveno.presentation.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.res.ids.R;

import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.RobotoFonts;
import com.selveno.domain.models.stock.scanAndStockTruck.PendingJobItem;
import com.selveno.domain.models.stock.stockCardList.SupplierForConduit;
import com.selveno.presentation.activity.TruckListForPendingJobActivity;

import java.util.ArrayList;
import java.util.List;

public class PendingJobAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<PendingJobItem> items;
    private Activity activity;
    private Typeface typeface;
    private String type;
    /**
     * Each onCreateViewHolder call overwrites this, so it only ever refers to the holder created
     * most recently.
     */
    private PendingJobViewHolder viewHolder;
    private String name;
    /**
     * This is an ArrayList because Bundle.putParcelableArrayList needs that type.
     */
    private ArrayList<SupplierForConduit> supplierBranches;

    public PendingJobAdapter(Activity activity, List<PendingJobItem> items,
                             String type, String name,
                             ArrayList<SupplierForConduit> supplierBranches) {

        this.activity = activity;
        this.items = items;
        this.type = type;
        typeface = RobotoFonts.loadRobotoRegular(activity);
        this.name = name;
        this.supplierBranches = supplierBranches;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transfer_pending_job, parent, false);
        viewHolder = new PendingJobAdapter.PendingJobViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holders marked this way are kept out of RecyclerView's recycled pool, so a row that
        // leaves the screen is not reused for another position.
        holder.setIsRecyclable(false);
        PendingJobViewHolder viewHolder = (PendingJobViewHolder) holder;
        viewHolder.bindItem(position);
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is looked up by the position captured at bind time, so if the list
                // changes, the rows must be bound again or a tap opens the wrong job.
                PendingJobItem item = items.get(position);

                Intent intent = new Intent(activity, TruckListForPendingJobActivity.class);
                // The flag is needed when startActivity is called on a context that is not an
                // activity; here it is set on every launch.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("stockListJobIdKey", item.jobId);
                intent.putExtra("stockListTypeKey", type);
                intent.putExtra("stockListNameKey", name);
                // The branch list goes into a nested Bundle, so the receiving screen must read
                // commonBundleForAllScanAndStockItems first and then take the list out of it.
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("stockConduitSupplierBranchInfo",
                        supplierBranches);
                intent.putExtra("commonBundleForAllScanAndStockItems",
                        bundle);
                activity.startActivity(intent);
            }
        });
    }

    public class PendingJobViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView countView;
        ConstraintLayout container;

        public PendingJobViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_tv_job_title);
            countView = itemView.findViewById(R.id.item_tv_job_count);
            container = itemView.findViewById(R.id.item_transfer_pending_job_constraint_layout);
            applyTypefaces();
        }

        private void bindItem(int position) {
            PendingJobItem item = items.get(position);

            titleView.setText(item.jobName);
            // The int is turned into a string because setText(int) would treat the number as a
            // string resource id.
            String pendingCount = Integer.toString(item.count);
            countView.setText(pendingCount);
            // The badge colour comes from tinting the count view's existing background drawable
            // each time a row is bound.
            Drawable d = countView.getBackground();
            AppUtils.tintDrawable(activity, d, R.color.job_count_badge);
        }

        private void applyTypefaces() {
            titleView.setTypeface(typeface);
            countView.setTypeface(typeface);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // There is a single view type, which matches the single layout inflated in
        // onCreateViewHolder.
        return 0;
    }
}
