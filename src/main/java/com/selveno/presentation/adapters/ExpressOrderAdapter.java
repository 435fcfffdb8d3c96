/*
 * Binds express order lines into rows built from express_order_layout. Each row shows the item
 * number as its title, the description, a quantity line, a details line, an optional availability
 * line and one copyable row per part number. The constructor's statusText and showShipping apply
 * to every row. Tapping the description or the details opens an in-app product search for the
 * row's item number, using the app's URI scheme. Content descriptions number the rows from 1
 * rather than from 0.
 */
package com.selveno.presentation.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.ClipboardUtils;
import com.es.CEdev.utils.RobotoFonts;
import com.selveno.domain.models.orders.ExpressOrderItem;

import app.api.ApiConfig;

import app.res.ids.R;

import java.util.List;

/**
 * This class provides express order view items.
 */

public class ExpressOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list, held by reference; getItemCount and every bind read it directly.
     */
    private List<ExpressOrderItem> orders;
    /**
     * Shared by all rows; it supplies the availability wording and affects which details format is
     * used.
     */
    private String statusText;
    private Context context;

    private boolean
            showQuantity,
            showActions,
            showShipping;

    public ExpressOrderAdapter(
            Context context,
            List<ExpressOrderItem> orders,
            String statusText,
            boolean showQuantity,
            boolean showActions,
            boolean showShipping) {
        this.orders = orders;
        this.statusText = statusText;
        this.context = context;
        this.showQuantity = showQuantity;
        this.showActions = showActions;
        this.showShipping = showShipping;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.express_order_layout, parent, false);

        return new ExpressOrderViewHolder(v);
    }

    private void openProductSearch(int position) {
        String product = orders.get(position).itemNumber;
        // The item number is URI-encoded into the query. For example, an item number of "A 1"
        // gives q=A%201 after the scheme's Search path.
        Uri ourl = Uri.parse(ApiConfig.appScheme + "://Search?type=ProductSearch&q=" + Uri.encode(product));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(ourl);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void onLabelClick(int position, View v) {
        openProductSearch(position);
    }

    private void onDetailClick(int position, View v) {
        openProductSearch(position);
    }

    private void bindAvailability(
            RecyclerView.ViewHolder holder,
            int position) {
        ExpressOrderViewHolder orderViewHolder = (ExpressOrderViewHolder) holder;
        // The line is shown only for a non-null, non-zero status quantity; otherwise it is set to
        // GONE, which also hides it on a recycled row that showed it before.
        if (orders.get(position).statusQuantity != null && orders.get(position).statusQuantity != 0) {
            String status = statusText != null ? statusText : "";
            // For example, a statusText of "Partially Shipped" with a quantity of 3 shows "3
            // Shipped", and "Short Picked" shows "3 Not Available". replaceAll treats these as
            // regexes, but they contain no special characters.
            status = status.replaceAll("Partially ", "");
            status = status.replaceAll("Short Picked", "Not Available");
            String displayText = orders.get(position).statusQuantity + " " + status;
            orderViewHolder.statusView.setText(displayText);
            orderViewHolder.statusView.setContentDescription(
                    String.format(context.getString(R.string.status_view_content), position + 1));
            orderViewHolder.statusView.setTextColor(
                    AppUtils.getColorCompat(context, R.color.CEDEV_BLACK));
            orderViewHolder.statusView.setVisibility(View.VISIBLE);
        } else {
            orderViewHolder.statusView.setVisibility(View.GONE);
        }
    }

    private void bindQuantity(
            RecyclerView.ViewHolder holder,
            int position) {
        ExpressOrderViewHolder orderViewHolder = (ExpressOrderViewHolder) holder;

        // A null quantity is shown as 0 in the quantity_value_express format.
        String
                msg = context.getResources().getString(R.string.quantity_value_express),
                text = String.format(
                        msg,
                        String.valueOf(orders.get(position).quantity != null ? orders.get(position).quantity : 0));

        orderViewHolder.quantityView.setText(text);
        orderViewHolder.quantityView.setContentDescription(
                String.format(context.getString(R.string.quantity_view_content), position + 1));
    }

    private void bindDetails(
            RecyclerView.ViewHolder holder,
            int position) {
        bindQuantity(holder, position);

        ExpressOrderViewHolder orderViewHolder = (ExpressOrderViewHolder) holder;
        String
                msg = context.getResources().getString(R.string.details_text),
                detailsText;

        // The details_value_content format is used when showShipping is set or statusText is
        // non-empty; otherwise the details_text format is used. Either format receives the shipped
        // quantity, with null shown as 0.
        if (!showShipping) {
            if (statusText != null && !statusText.isEmpty()) {
                msg = context.getResources().getString(R.string.details_value_content);
            }
        } else {
            msg = context.getResources().getString(R.string.details_value_content);
        }

        detailsText = String.format(
                msg,
                String.valueOf(orders.get(position).shippedQuantity != null ? orders.get(position).shippedQuantity : 0));

        orderViewHolder.detailsView.setText(detailsText);
        orderViewHolder.detailsView.setContentDescription(String.format(context.getString(R.string.details_view_content), position + 1));
        // The lambda captures the bind-time position and replaces any listener left from the
        // holder's previous row.
        orderViewHolder.detailsView.setOnClickListener((View.OnClickListener) view -> onDetailClick(position, view));

        // The quantity is bound at the start of this method and the availability line at the end,
        // so one call fills all three text views.
        bindAvailability(holder, position);
    }

    private void bindPartLinks(
            RecyclerView.ViewHolder holder,
            int position) {
        View itemView = (((ExpressOrderViewHolder) holder).itemView);
        LinearLayout layout = itemView.findViewById(R.id.expressOrderLinkLayout);

        // Clearing first is needed because holders are recycled; without it, part links from
        // earlier rows would pile up.
        layout.removeAllViews();

        List<String> partNumberList = orders.get(position).partNumbers;

        if (partNumberList != null) {
            for (String partNumber : partNumberList) {
                // Null or empty part numbers are skipped, so a row can end up with no links.
                if (partNumber != null && !partNumber.isEmpty()) {
                    /**
                     * add part number link
                     */
                    addPartLink(
                            holder,
                            position,
                            layout,
                            partNumber);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ExpressOrderViewHolder orderViewHolder = (ExpressOrderViewHolder) holder;

        // The "Item: " prefix is a fixed literal, not a string resource.
        orderViewHolder.titleView.setText("Item: " + orders.get(position).itemNumber);
        orderViewHolder.titleView.setContentDescription(
                String.format(context.getString(R.string.title_view_content), position + 1));

        orderViewHolder.actionView.setText(orders.get(position).description);
        orderViewHolder.actionView.setContentDescription(
                String.format(context.getString(R.string.action_view_content), position + 1));

        bindDetails(holder, position);

        // Like the details listener, this one captures the bind-time position and opens the same
        // product search.
        orderViewHolder.actionView.setOnClickListener(
                (View.OnClickListener) view -> onLabelClick(position, view));

        bindPartLinks(holder, position);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    /**
     * Inflates one part-number row and appends it to the given layout. With no parent passed to
     * inflate, the row root's own layout attributes are not turned into layout params, and addView
     * applies the LinearLayout's defaults.
     */
    public void addPartLink(
            RecyclerView.ViewHolder holder,
            int position,
            LinearLayout layout,
            String partNumber) {
        String text = context.getResources().getString(R.string.part_number_label) +
                " " + partNumber;

        LayoutInflater inflater =
                LayoutInflater.from(context);
        ViewGroup parentView = null;

        View view = inflater.inflate(R.layout.part_number_item, parentView, false);

        TextView textView =
                (TextView) view.findViewById(R.id.partNumberTextView);
        textView.setText(text);

        Button copyButton = view.findViewById(R.id.copyButton);
        copyButton.setTypeface(RobotoFonts.loadRobotoRegular(context));

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the bare part number, without the label prefix shown in the text view.
                ClipboardUtils.copyToClipboard(
                        context,
                        partNumber);

                Toast.makeText(
                        context,
                        context.getResources().getString(R.string.copied),
                        Toast.LENGTH_LONG).
                        show();
            }
        });

        layout.addView(view);
    }

    /**
     * Holds the row's five text views; the part links are looked up from itemView on each bind
     * instead of being held here.
     */
    public class ExpressOrderViewHolder extends RecyclerView.ViewHolder {
        TextView
                titleView,
                actionView,
                detailsView,
                quantityView,
                statusView;

        public ExpressOrderViewHolder(View view) {
            super(view);

            titleView = view.findViewById(R.id.itemTitle);
            actionView = (TextView) view.findViewById(R.id.itemActionTitle);
            quantityView = (TextView) view.findViewById(R.id.quantityView);
            detailsView = (TextView) view.findViewById(R.id.detailsView);
            statusView = (TextView) view.findViewById(R.id.statusTextView);
            statusView = (TextView) view.findViewById(R.id.statusTextView);
        }
    }
}
