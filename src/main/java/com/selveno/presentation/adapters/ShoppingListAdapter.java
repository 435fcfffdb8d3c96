/*
 * Shows shopping list entries as one of two row kinds. Entries with a sort order become message
 * rows, whose text is that sort order used as a string resource id. The rest show the request
 * date, the item count and a status whose colors follow the status code. Each view holder looks up
 * its entry by adapter position inside bind, and tapping an entry row emits that entry on
 * clickSubject.
 */
package com.selveno.presentation.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.ResourceStringProvider;
import com.es.CEdev.utils.RobotoFonts;
import com.selveno.domain.models.stock.scanAndStockTruck.ShoppingListItem;
import com.selveno.domain.models.stock.stockCardList.StockListItem;

import com.es.CEdev.R;
import app.res.ids.ResourceIds;

import rx.subjects.PublishSubject;

import java.util.List;
import java.util.Locale;

public class ShoppingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ShoppingListItem> items;
    private Activity context;
    private Typeface typeface;
    private StockListItem stock;
    /**
     * Emits the tapped entry; as a PublishSubject it delivers only clicks made after a subscriber
     * joins.
     */
    public PublishSubject<ShoppingListItem> clickSubject;

    public ShoppingListAdapter(Activity activity, List<ShoppingListItem> items,
                               StockListItem stock) {
        this.context = activity;
        this.items = items;
        this.stock = stock;
        typeface = RobotoFonts.loadRobotoRegular(activity);
        clickSubject = PublishSubject.create();
    }

    @Override
    public int getItemCount() {
        // One row per entry, with no header or footer.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 有訊息資源時為訊息列
        return items.get(position).getSortOrder() != null ? 2 : 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holders read their own position inside bind rather than taking the position parameter.
        if(getItemViewType(position) == 1) {
            ((ShoppingItemViewHolder)holder).bind();
        }
        else { // 2
            ((MessageViewHolder)holder).bind();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view;
        // Each type inflates its own layout, matching the holder cast in onBindViewHolder.
        if(viewType == 2) {
            view = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.messageLayout, parent, false);
            return new MessageViewHolder(view);
        }
        else { // 1
            view = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.shoppingItemLayout, parent, false);
            return new ShoppingItemViewHolder(view);
        }
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {

        private TextView textLabel;

        public MessageViewHolder(@NonNull View view) {
            super(view);
            textLabel = view.findViewById(R.id.messageTextLabel);
        }

        public void bind() {

            int position = getAdapterPosition();
            ShoppingListItem item = items.get(position);
            // The sort order's int value is passed to getString as a string resource id.
            textLabel.setText(context.getString(item.getSortOrder().intValue()));
        }
    }

    public class ShoppingItemViewHolder extends RecyclerView.ViewHolder {

        TextView dateLabel;
        TextView statusLabel;
        TextView countLabel;
        ConstraintLayout me;

        public ShoppingItemViewHolder(@NonNull View view) {
            super(view);

            statusLabel = view.findViewById(R.id.shoppingStatusLabel);
            dateLabel = view.findViewById(R.id.shoppingDateLabel);
            countLabel = view.findViewById(R.id.shoppingCountLabel);
            // Root container of the row, which receives the click listener in bind.
            me = view.findViewById(R.id.shoppingItemContainer);
            applyTypeface();
        }

        /**
         * The status is lowercased with the default locale, so "A" becomes "a". Codes a, w, m and
         * p each pick their own colors, and x, t, o, r and 3 share the neutral style; any other
         * code keeps the colors already set.
         */
        private void applyStatusStyle(ShoppingListItem item) {

            // 依狀態代碼設定顏色
            Drawable drawable = countLabel.getBackground();
            switch (item.status.toLowerCase(Locale.getDefault())) {
                case "a":
                    applyColorStyle(drawable, R.color.activeStatusText, R.color.badgeTypeA, R.color.activeCountText);
                    break;
                case "w":
                    applyColorStyle(drawable, R.color.activeStatusText, R.color.accentStatus, R.color.activeCountText);
                    break;
                case "m":
                    applyColorStyle(drawable, R.color.accentStatus, R.color.accentStatus, R.color.activeCountText);
                    break;
                case "p":
                    applyColorStyle(drawable, R.color.activeStatusText, R.color.badgeTypeP, R.color.activeCountText);
                    break;
                case "x":
                case "t":
                case "o":
                case "r":
                case "3":
                    applyNeutralStyle(drawable);
                    break;
            }

        }

        private void applyTypeface() {

            dateLabel.setTypeface(typeface);
            statusLabel.setTypeface(typeface);
            countLabel.setTypeface(typeface);
        }

        /**
         * All three parts take inactive colors: status text, badge tint and count text.
         */
        private void applyNeutralStyle(Drawable drawable) {

            statusLabel.setTextColor(ContextCompat.getColor(context, R.color.inactiveStatusText));
            AppUtils.tintDrawable(context, drawable, R.color.inactiveBadge);
            countLabel.setTextColor(ContextCompat.getColor(context, R.color.inactiveCountText));
        }

        /**
         * statusColor colors the status text, labelColor tints the badge and countColor colors the
         * count.
         */
        private void applyColorStyle(Drawable drawable,
                                     int statusColor,
                                     int labelColor,
                                     int countColor) {

            statusLabel.setTextColor(ContextCompat.getColor(context, statusColor));
            AppUtils.tintDrawable(context, drawable, labelColor);
            countLabel.setTextColor(ContextCompat.getColor(context, countColor));
        }

        public void bind() {

            int position = getAdapterPosition();
            ShoppingListItem item = items.get(position);

            // The request date is formatted through AppUtils.formatDateTimeUtc.
            String requestDate = AppUtils.formatDateTimeUtc(context, item.requestDate);
            dateLabel.setText(requestDate);
            // itemCount is boxed; its int value becomes a decimal string, so 7 gives "7".
            String itemCount = Integer.toString(item.itemCount.intValue());
            countLabel.setText(itemCount);
            // A new provider on each bind supplies the strings that formatStatus needs.
            ResourceStringProvider provider = new ResourceStringProvider(context);
            statusLabel.setText(item.formatStatus(provider));
            applyStatusStyle(item);
            // The listener captures this bind's entry, so a click emits the entry shown at the
            // last bind.
            me.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickSubject.onNext(item);
                }
            });
        }


    }

}
