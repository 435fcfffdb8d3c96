/*
 * Shows a list of OrderNotificationTarget rows in a RecyclerView, picking one of three row layouts
 * from each target's listener key. getItemViewType maps the key to a view type, and
 * onCreateViewHolder inflates the matching layout and holder. onBindViewHolder works out the same
 * type again to cast the holder back, so the two if-chains must stay in step. Switch rows write
 * their toggled state straight into the bound NotificationOption through an Rx subscription, which
 * onViewRecycled releases. Card rows clear their disposables on recycle. One Roboto typeface,
 * loaded in the constructor, is shared by switch rows and card rows.
 */
package com.selveno.presentation.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.enums.OrderNotificationKey;
import app.res.ids.R;

import com.es.CEdev.adapters.cards.NotificationCardHolder;
import com.es.CEdev.utils.RobotoFonts;
import com.selveno.domain.models.notification.NotificationOption;
import com.selveno.domain.models.orders.OrderNotificationTarget;

import java.util.List;

public class NotificationOptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Every holder reads this list by adapter position when it binds, so the list must keep the
     * same order as the rows on screen.
     */
    private List<OrderNotificationTarget> orders;
    private Activity activity;
    private Typeface  typeface;

    public NotificationOptionAdapter(Activity activity, List<OrderNotificationTarget> orders) {
        this.activity = activity;
        this.orders = orders;
        typeface = RobotoFonts.loadRobotoRegular(activity);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_option_item_switch, parent, false);
            return new SwitchViewHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification_orders, parent, false);
            // The card holder is given the activity, the shared typeface and a true flag, on top
            // of the inflated view.
            return new NotificationCardHolder(activity, view, typeface, true);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_option_item, parent, false);
            return new TextViewHolder(view);
        }
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    // 1: switch option, 3: notification type card, 2: plain text option
    @Override
    public int getItemViewType(int position) {
        if (this.orders.get(position).getListener() == OrderNotificationKey.ORDER_NOTIFICATION_OPTION) {
            return 1;
        } else if (this.orders.get(position).getListener() == OrderNotificationKey.ORDER_NOTIFICATION_TYPE) {
            return 3;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type comes from the data at this position, not from holder.getItemViewType(), so
        // each cast below expects the holder that onCreateViewHolder made for that same type.
        int type = getItemViewType(position);
        if (type == 1) {
            ((SwitchViewHolder) holder).bind();
        } else if (type == 3) {
            NotificationCardHolder h = (NotificationCardHolder) holder;
            // The card is bound with the target's type, not with the target itself.
            h.bind(this.orders.get(h.getAdapterPosition()).getType());
        } else {
            ((TextViewHolder) holder).bind();
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Both checks are independent; a holder matches at most one of them, and plain text
        // holders hold nothing that needs releasing.
        if (holder instanceof NotificationCardHolder) {
            ((NotificationCardHolder) holder).disposables.clear();
        }
        if (holder instanceof SwitchViewHolder) {
            SwitchViewHolder switchViewHolder = (SwitchViewHolder) holder;
            // This ends the subscription made in bind, so the listener that still refers to the
            // old row's NotificationOption stops getting switch changes before the holder is
            // reused.
            switchViewHolder.subscription.unsubscribe();
        }
    }

    public class TextViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        public TextViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_option_name);
        }

        public void bind() {
            int position = getAdapterPosition();
            OrderNotificationTarget option = orders.get(position);
            // getId() is passed to getString, so it must be a string resource id, not a model key.
            textView.setText(activity.getString(option.getId()));
        }

    }

    public class SwitchViewHolder extends RecyclerView.ViewHolder {

        private Switch switchView;
        /**
         * This is set only in bind, so it stays null until the holder is first bound.
         */
        private rx.Subscription subscription;

        public SwitchViewHolder(@NonNull View itemView) {
            super(itemView);
            switchView = itemView.findViewById(R.id.sw_option);
            switchView.setTypeface(typeface);
        }

        private rx.functions.Action1<Boolean> createCheckedListener(NotificationOption option) {
            return new rx.functions.Action1<Boolean>() {
                @Override
                public void call(Boolean checked) {
                    // This changes the shared model object in place; the adapter saves nothing
                    // itself.
                    option.enabled = checked;
                }
            };
        }

        public void bind() {
            int position = getAdapterPosition();
            NotificationOption option = orders.get(position).getOption();
            switchView.setText(option.name);
            // The checked state is set before the subscription exists, so restoring it here does
            // not go through the listener.
            switchView.setChecked(option.enabled);
            subscription = com.jakewharton.rxbinding.widget.RxCompoundButton.checkedChanges(switchView).subscribe(createCheckedListener(option));
        }
    }
}
