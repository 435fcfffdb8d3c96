/*
 * Shows claim entries in a RecyclerView as two kinds of row. Expandable entries become toggle rows
 * with a title, an expand icon and an optional badge, and all others become count rows with a
 * coloured number and a label. Each entry has a state subject. Binding a toggle row emits the
 * entry's current state on it, and each count row subscribes to its own entry's subject,
 * collapsing to zero height on false and wrapping its content on true. Holders are marked
 * non-recyclable, and count-row subscriptions are kept per position so that rebinding replaces the
 * old one.
 */
package app.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.R;
import app.res.ids.ResourceIds;
import app.manufacturer.ClaimsEntry;

import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.RobotoFonts;

import android.util.SparseArray;

import rx.Subscription;
import rx.functions.Action1;

import java.util.List;

public class SectionedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Typeface typeface;
    private Activity activity;
    private List<ClaimsEntry> items;
    /**
     * Keyed by adapter position; holds the live subscription of the count row bound at that
     * position.
     */
    private final SparseArray<Subscription> stateSubscriptions = new SparseArray<>();

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * items is replaced by the list that AppUtils.groupItems returns, and every position lookup
     * uses that list.
     */
    public SectionedAdapter(Activity activity, List<ClaimsEntry> items) {
        this.activity = activity;
        typeface = RobotoFonts.loadRobotoRegular(activity);
        this.items = AppUtils.groupItems(items);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 for toggle rows and 2 for count rows; onCreateViewHolder builds a count holder
        // for any type other than 1.
        if (items.get(position).expandable) {
            return 1;
        }

        return 2;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        // Stops RecyclerView from reusing this holder for another position.
        holder.setIsRecyclable(false);
        if (viewType == 1) {
            ((ToggleViewHolder) holder).titleView.setText(items.get(position).title);
            ((ToggleViewHolder) holder).visible = items.get(position).visible;
            ((ToggleViewHolder) holder).updateState(items.get(position).visible, items.get(position).currentState);

            // Re-emits the stored state when a toggle row binds, so subscribers on this entry's
            // subject are brought back in line with currentState.
            items.get(position).getStateSubject().onNext(items.get(position).currentState);
            if (items.get(position).hasBadge) {
                ((ToggleViewHolder) holder).setBadgeCount(items.get(position).badgeCount);
            }
        } else if (viewType == 2) {
            ((CountViewHolder) holder).countView.setText(String.valueOf(items.get(position).count));

            ((CountViewHolder) holder).countView
                    .setTextColor(AppUtils.getColorCompat(activity, items.get(position).count > 0 ? R.color.countPositive : R.color.countNonPositive));

            ((CountViewHolder) holder).labelView.setText(items.get(position).label);

            // Any earlier subscription for this position is dropped first, so only the most
            // recently bound holder reacts.
            Subscription previousSubscription = stateSubscriptions.get(position);
            if (previousSubscription != null) {
                previousSubscription.unsubscribe();
            }
            stateSubscriptions.put(position, items.get(position).getStateSubject().subscribe(new Action1() {
                @Override
                public void call(Object newValue) {
                    // Saves each emitted state so a later bind reuses it, then sets the height to
                    // 0 to hide the row or to WRAP_CONTENT to show it.
                    items.get(position).currentState = (Boolean) newValue;

                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();

                    params.height = ((Boolean) newValue) ? RecyclerView.LayoutParams.WRAP_CONTENT : 0;
                    holder.itemView.setLayoutParams(params);
                }
            }));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // create a new view
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.toggleRow,
                    parent,
                    false);

            ToggleViewHolder vh = new ToggleViewHolder(view, typeface);
            return vh;
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.countRow,
                    parent,
                    false);

            CountViewHolder vh = new CountViewHolder(view);
            return vh;
        }
    }

    public class ToggleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView, badgeView;
        public RelativeLayout clickArea;
        public  ImageView iconView;
        private boolean expanded;
        public boolean visible;

        public ToggleViewHolder(View v, Typeface robotoRegular) {
            super(v);
            titleView = v.findViewById(R.id.toggleTitle);
            titleView.setTypeface(robotoRegular);

            badgeView = (TextView) v.findViewById(R.id.toggleBadge);
            badgeView.setTypeface(robotoRegular);

            clickArea = v.findViewById(R.id.toggleClickArea);
            clickArea.setVisibility(View.VISIBLE);

            iconView = v.findViewById(R.id.toggleIcon);

            // Taps do nothing unless the entry was bound as visible. The entry receives the new
            // state through setExpanded and currentState before the icon is redrawn.
            clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (visible) {
                        int position = getAdapterPosition();
                        items.get(position).setExpanded(!expanded);
                        items.get(position).currentState = !expanded;

                        expanded = !expanded;

                        updateState(visible, expanded);
                    }
                }
            });
        }

        /**
         * Nothing in this adapter hides the badge again once it has been shown.
         */
        public void setBadgeCount(int count) {
            badgeView.setText(String.valueOf(count));
            badgeView.setVisibility(View.VISIBLE);
        }

        /**
         * Stores the state that the next tap will invert, picks the expanded or collapsed
         * drawable, and hides the icon entirely when the entry is not visible.
         */
        public void updateState(boolean visible, boolean expanded) {
            this.expanded = expanded;

            iconView.setImageDrawable(AppUtils.getDrawableCompat(activity,
                    expanded ? R.drawable.expanded_icon : R.drawable.collapsed_icon));

            iconView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public class CountViewHolder extends  RecyclerView.ViewHolder {
        public TextView labelView, countView;
        public CountViewHolder(View v) {
            super(v);

            labelView = v.findViewById(R.id.countLabel);
            countView = (TextView) v.findViewById(R.id.countValue);
            bindTypefaces();
        }

        /**
         * Binds the appropriate fonts to the text views.
         */
        private void bindTypefaces() {
            // Reuses the Typeface that the adapter loaded once in its constructor.
            Typeface robotoRegular = typeface;
            countView.setTypeface(robotoRegular);
            labelView.setTypeface(robotoRegular);
        }
    }
}
