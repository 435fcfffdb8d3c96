/*
 * Shows claims in a RecyclerView, grouped under status headers, with a text filter on the owner
 * name. It keeps two lists. The first, items, is the caller's raw claim list, held by reference
 * and changed in place. The second, filteredItems, is the grouped list from
 * AppUtils.groupClaimsByStatus, and every position, view type and bind reads from it.
 * Construction, addItems and filter results each rebuild filteredItems, from items or from a
 * filtered subset, and then notify the RecyclerView. View types 1, 2 and 3 must mean the same
 * thing in getItemViewType, onCreateViewHolder and onBindViewHolder. A delete goes through a
 * ClaimSyncManager taken from Koin and also removes the claim from both lists.
 */
package com.selveno.presentation.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.customViews.SwipeRevealLayout;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.ImageLoader;
import com.es.CEdev.utils.RobotoFonts;
import com.selveno.domain.models.claims.Claim;
import com.selveno.domain.models.claims.ClaimsItem;

import app.res.ids.R;
import app.controller.ClaimSyncManager;

import org.koin.java.KoinJavaComponent;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * This class provides views of claim items and their status headers
 */

public class ClaimsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private Context context;

    /**
     * items is the caller's own list, not a copy, so addItems and deletes change it for the caller
     * too. filteredItems holds the grouped rows, including the header entries, that the
     * RecyclerView actually displays.
     */
    private List<ClaimsItem> items, filteredItems;
    private Typeface typeface;
    private OnClaimSelectedListener listener;

    public ClaimsAdapter(
            Context context,
            List<ClaimsItem> items,
            OnClaimSelectedListener listener) {
        this.context = context;
        this.listener = listener;
        this.items = items;

        // Grouping happens here once; items itself stays ungrouped and is only regrouped by
        // addItems or by filtering.
        filteredItems = AppUtils.groupClaimsByStatus(items);
        typeface = RobotoFonts.loadRobotoRegular(context);
    }

    /**
     * Holder for view type 2; it shows a status title and icon set by updateStatusView.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView iconView;

        public HeaderViewHolder(View view) {
            super(view);

            titleView = view.findViewById(R.id.claimSectionHeaderTitle);
            titleView.setTypeface(typeface);

            iconView = view.findViewById(R.id.iconView);
        }
    }

    /**
     * Holder for view type 1, a claim with no status, whose swipe layout reveals a delete button.
     */
    public class SwipeDeleteClaimViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView,
                addressView,
                numberView,
                dateView;
        private SwipeRevealLayout swipeLayout;
        private View deleteButtonView;

        public SwipeDeleteClaimViewHolder(View view) {
            super(view);

            nameView = view.findViewById(R.id.claimUserName);
            addressView = (TextView) view.findViewById(R.id.claimUserAddress);
            numberView = (TextView) view.findViewById(R.id.claimNumber);
            dateView = (TextView) view.findViewById(R.id.claimSubmitDate);

            nameView.setTypeface(typeface);
            addressView.setTypeface(typeface);
            numberView.setTypeface(typeface);
            dateView.setTypeface(typeface);

            view.findViewById(R.id.claimItemRootView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, so the right item is found even
                    // after rows above it were removed.
                    listener.onClaimSelected(filteredItems.get(getAdapterPosition()));
                }
            });

            swipeLayout = view.findViewById(R.id.swipeLayout);
            deleteButtonView = itemView.findViewById(R.id.deleteButtonView);
            deleteButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This is the row's current position in filteredItems, read at click time.
                    int position = getAdapterPosition();

                    // The sync manager is looked up from Koin on each delete; the claim is deleted
                    // through it before any local list changes.
                    ClaimSyncManager claimSyncManager = KoinJavaComponent.get(ClaimSyncManager.class);
                    claimSyncManager.deleteClaim(filteredItems.get(position).claim);
                    // The match uses reference identity on the claim object, and only the first
                    // match is removed. This loop must run before filteredItems.remove below,
                    // because it reads filteredItems.get(position).
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).claim == filteredItems.get(position).claim) {
                            items.remove(i);
                            break;
                        }
                    }

                    // Only this one row is removed. filteredItems is not regrouped, so the header
                    // rows stay as they are until the next filter or addItems call.
                    filteredItems.remove(position);

                    swipeLayout.close(false);
                    notifyItemRemoved(position);
                }
            });
        }
    }

    /**
     * Holder for view type 3, a claim that has a status; it has no delete handler, only the
     * selection click.
     */
    public class SwipeClaimViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView, addressView, numberView, dateView;
        private SwipeRevealLayout swipeLayout;

        public SwipeClaimViewHolder(View view) {
            super(view);

            nameView = view.findViewById(R.id.claimUserName);
            addressView = (TextView) view.findViewById(R.id.claimUserAddress);
            numberView = (TextView) view.findViewById(R.id.claimNumber);
            dateView = (TextView) view.findViewById(R.id.claimSubmitDate);

            nameView.setTypeface(typeface);
            addressView.setTypeface(typeface);
            numberView.setTypeface(typeface);
            dateView.setTypeface(typeface);

            swipeLayout = view.findViewById(R.id.swipeLayout);

            view.findViewById(R.id.claimItemRootView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClaimSelected(filteredItems.get(getAdapterPosition()));
                }
            });
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charsSequence) {
                // performFiltering runs on a worker thread and reads items directly, while
                // publishResults below runs on the main thread.
                String charString = charsSequence.toString();
                List<ClaimsItem> result;
                // An empty query returns items itself rather than a copy.
                if (charString.isEmpty()) {
                    result = items;
                } else {
                    ArrayList<ClaimsItem> filteredList = new ArrayList<>();
                    for (ClaimsItem tmp : items) {
                        // The match is a case-insensitive substring of the owner in the default
                        // locale. For example, the query "smi" matches an owner containing
                        // "Smith". Items with a null owner are dropped for every non-empty query.
                        if (tmp.owner != null && (tmp.owner.toLowerCase(Locale.getDefault()).contains(charString.toLowerCase(Locale.getDefault()))
                                || tmp.owner.contains(charsSequence))) {
                            filteredList.add(tmp);
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // For an empty query the values are items itself, so this cast needs the caller's
                // list to be an ArrayList even though that branch does not use it.
                ArrayList<ClaimsItem> filteredList = (ArrayList<ClaimsItem>) filterResults.values;

                // An empty query regroups from the full items list; any other query regroups only
                // the matches. Both then redraw the whole list.
                if (!charSequence.toString().isEmpty()) {
                    filteredItems =
                            AppUtils.groupClaimsByStatus(filteredList);
                    notifyDataSetChanged();
                } else {
                    filteredItems = AppUtils.groupClaimsByStatus(items);
                    notifyDataSetChanged();
                }
            }
        };
    }

    // 2: status header, 1: claim without status, 3: claim with status
    @Override
    public int getItemViewType(int position) {
        // showHeader is checked first, so a header entry gives 2 whatever its status. Among
        // claims, a null status gives 1 and any other status gives 3.
        if (filteredItems.get(position).showHeader) {
            return 2;
        } else if (filteredItems.get(position).status == null) {
            return 1;
        }

        return 3;
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    /**
     * The new claims are appended to the caller's list and the whole list is regrouped. Any text
     * filter in effect is no longer reflected until the filter runs again.
     */
    public void addItems(List<ClaimsItem> newItems) {
        this.items.addAll(newItems);
        this.filteredItems = AppUtils.groupClaimsByStatus(items);

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 1) {
            // The name line uses the company name when it is non-empty, otherwise the last name,
            // and falls back to the unit's serial number when that is also null or empty. The same
            // rule is repeated for view type 3.
            Claim.ClaimCustomerDetails claimItem = filteredItems.get(position).claim.customerDetails;
            String company = claimItem.companyName != null && !claimItem.companyName.isEmpty() ?
                    claimItem.companyName : claimItem.lastName;

            ((SwipeDeleteClaimViewHolder) holder).nameView.setText(company == null || company.isEmpty()? filteredItems.get(position).claim.unitDetails.serialNumber: company);
            ((SwipeDeleteClaimViewHolder) holder).addressView.setText(filteredItems.get(position).address);
            ((SwipeDeleteClaimViewHolder) holder).numberView.setText(filteredItems.get(position).number != null && !filteredItems.get(position).number.isEmpty() ? context.getResources().getString(R.string.claim_number) + " " + filteredItems.get(position).number : "");
            ((SwipeDeleteClaimViewHolder) holder).dateView.setText(filteredItems.get(position).date);
            ((SwipeDeleteClaimViewHolder) holder).swipeLayout.close(false);
        } else if (viewType == 3) {
            Claim.ClaimCustomerDetails claimItem = filteredItems.get(position).claim.customerDetails;

            String company = claimItem.companyName != null && !claimItem.companyName.isEmpty()
                    ? claimItem.companyName
                    : claimItem.lastName;

            ((SwipeClaimViewHolder) holder).nameView.setText(company == null || company.isEmpty()? filteredItems.get(position).claim.unitDetails.serialNumber: company);
            ((SwipeClaimViewHolder) holder).addressView.setText(filteredItems.get(position).address);
            ((SwipeClaimViewHolder) holder).numberView.setText(filteredItems.get(position).number != null && !filteredItems.get(position).number.isEmpty() ? context.getResources().getString(R.string.claim_number) + " " + filteredItems.get(position).number : "");
            ((SwipeClaimViewHolder) holder).dateView.setText(filteredItems.get(position).date);
            ((SwipeClaimViewHolder) holder).swipeLayout.close(false);

        } else {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;

            String status = filteredItems.get(position).status;

            updateStatusView(
                    headerHolder.iconView,
                    headerHolder.titleView,
                    status);
        }
    }

    /**
     * Matches the status case-insensitively into six groups, each setting one icon and one title.
     * The groups are: shared or transferred; not_shared or saved; local; approved, paid, closed or
     * corrected; incomplete or under review; rejected or duplicate. Any other status leaves the
     * icon and title from the holder's last use. A null status throws a NullPointerException, so
     * header entries must carry a status.
     */
    private void updateStatusView(
            ImageView iconView,
            TextView titleView,
            String status) {
        ImageLoader imageLoader =
                KoinJavaComponent.get(ImageLoader.class);

        if (status.equalsIgnoreCase("shared") ||
                status.equalsIgnoreCase("transferred")) {
            int iconLocalId = R.drawable.ic_moved;

            imageLoader.loadResourceSafely(
                    context,
                    iconLocalId,
                    iconView);

            titleView.setText(
                    context.getResources().getString(R.string.shared));
        } else if (status.equalsIgnoreCase("not_shared") ||
                status.equalsIgnoreCase("saved")) {
            int iconLocalId = R.drawable.ic_cloud_upload;

            imageLoader.loadResourceSafely(
                    context,
                    iconLocalId,
                    iconView);

            titleView.setText(
                    context.getResources().getString(R.string.saved_draft));
        } else if (status.equalsIgnoreCase("local")) {
            int iconLocalId = R.drawable.ic_cloud_upload;

            imageLoader.loadResourceSafely(
                    context,
                    iconLocalId,
                    iconView);

            titleView.setText(
                    context.getResources().getString(R.string.local_draft));

        } else if (status.equalsIgnoreCase("approved") ||
                status.equalsIgnoreCase("paid") ||
                status.equalsIgnoreCase("closed") ||
                status.equalsIgnoreCase("corrected")) {
            int iconLocalId = R.drawable.ic_tick;

            imageLoader.loadResourceSafely(
                    context,
                    iconLocalId,
                    iconView);

            titleView.setText(
                    context.getResources().getString(R.string.approved));
        } else if (status.equalsIgnoreCase("incomplete") ||
                status.equalsIgnoreCase("under review")) {
            int iconLocalId = R.drawable.ic_warning;

            imageLoader.loadResourceSafely(
                    context,
                    iconLocalId,
                    iconView);

            titleView.setText(
                    context.getResources().getString(R.string.in_review));
        } else if (status.equalsIgnoreCase("rejected") ||
                status.equalsIgnoreCase("duplicate")) {
            int iconLocalId = R.drawable.ic_warning;

            imageLoader.loadResourceSafely(
                    context,
                    iconLocalId,
                    iconView);

            titleView.setText(
                    context.getResources().getString(R.string.rejected));
        }
    }

    /**
     * Maps view type 1 and unknown types to the delete-capable claim row, 2 to a header, and 3 to
     * the claim row without delete.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1: {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.claims_invoice_block, parent, false);

                return new SwipeDeleteClaimViewHolder(v);
            }

            case 2: {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.claims_header_layout, parent, false);

                return new HeaderViewHolder(v);
            }

            case 3: {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.swipe_to_delete_layout, parent, false);

                return new SwipeClaimViewHolder(v);
            }

            default: {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.claims_invoice_block, parent, false);

                return new SwipeDeleteClaimViewHolder(v);
            }
        }
    }

    /**
     * Implemented by the caller and invoked with the tapped claim row's ClaimsItem from
     * filteredItems.
     */
    public interface OnClaimSelectedListener {
        void onClaimSelected(ClaimsItem item);
    }
}
