/*
 * Binds product search results to swipeable RecyclerView rows that show a number, title, discount,
 * label, thumbnail and a colored stock status. Status text comes first from the item's own flags.
 * For ordinary items it then comes from an optional inventory map keyed by item id, which can be
 * given at construction or later through setInventory. Row taps and swipe-action taps are
 * published on two PublishSubjects as the ProductSearchItem at the bound position. Both fonts are
 * loaded once in the constructor and applied by each holder as it is created.
 */
package app.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.customViews.SwipeRevealLayout;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.ImageLoader;
import com.es.CEdev.utils.ProductTextBinder;
import com.es.CEdev.utils.RobotoFonts;
import com.selveno.domain.models.productDetail.inventorySuccess.DataInventory;

import app.product.model.ProductSearchItem;
import com.es.CEdev.R;
import app.res.ids.ResourceIds;

import org.koin.java.KoinJavaComponent;

import rx.subjects.PublishSubject;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * The RecyclerView.Adapter for a list of product search results.
 */
public class InventoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Emits the item of a tapped row. Reference-only rows never emit because their content click
     * listener is removed on bind.
     */
    public PublishSubject<ProductSearchItem> onItemClick;
    /**
     * Emits the item whose left action frame was tapped, typed as Object so subscribers receive it
     * without the item type.
     */
    public PublishSubject<Object> onActionClick;
    private List<ProductSearchItem> items;
    private Activity activity;
    /**
     * The regular face is used for the title, discount and status; altTypeface, the bold face, is
     * used for the action label, product number and label.
     */
    private Typeface typeface;
    private Typeface altTypeface;
    /**
     * When false, onBindViewHolder writes the discount text. When true, it leaves discountView as
     * it already is.
     */
    private boolean showDiscount;
    /**
     * Looked up with each item's itemId. While this is null or empty, bindInventory writes
     * nothing, so no inventory status is shown.
     */
    private LinkedHashMap<String, DataInventory> inventoryByPartNumber;

    /**
     * Constructor of a new InventoryAdapter
     *
     * @param a     Current Activity used for the context of this page
     * @param items List of ProductSearchItems to display
     */
    public InventoryAdapter(Activity a, List<ProductSearchItem> items) {
        this.activity = a;
        this.items = items;

        typeface = RobotoFonts.loadRobotoRegular(activity);
        altTypeface = RobotoFonts.loadRobotoBoldAlt(activity);

        onItemClick = PublishSubject.create();
        onActionClick = PublishSubject.create();
    }

    /**
     * Same constructor as above, with saved inventory and a flag that, when set, leaves the discount text unset
     */
    public InventoryAdapter(Activity a, List<ProductSearchItem> items, boolean showDiscount,
                            LinkedHashMap<String, DataInventory> savedInventory) {
        this.activity = a;
        this.items = items;
        this.showDiscount = showDiscount;

        typeface = RobotoFonts.loadRobotoRegular(activity);
        altTypeface = RobotoFonts.loadRobotoBoldAlt(activity);

        onItemClick = PublishSubject.create();
        onActionClick = PublishSubject.create();

        // A null savedInventory leaves the map null, so rows show no inventory status until
        // setInventory supplies a map.
        if (savedInventory != null) {
            inventoryByPartNumber = savedInventory;
        }
    }

    /**
     * Same as the first constructor, with saved inventory
     */
    public InventoryAdapter(Activity a, List<ProductSearchItem> items, LinkedHashMap<String, DataInventory> savedInventory) {
        this.activity = a;
        this.items = items;

        typeface = RobotoFonts.loadRobotoRegular(activity);
        altTypeface = RobotoFonts.loadRobotoBoldAlt(activity);

        onItemClick = PublishSubject.create();
        onActionClick = PublishSubject.create();

        if (savedInventory != null) {
            inventoryByPartNumber = savedInventory;
        }
    }

    /**
     * Publishes the item first and then closes the row's swipe layout so the action frame is
     * hidden again.
     */
    private void onRowSwipeAction(int position, InventoryHolder holder, View view) {
        onActionClick.onNext(items.get(position));
        holder.swipeLayout.close(true);
    }

    private void onRowClick(int position, View view) {
        onItemClick.onNext(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated against the parent for layout params but not attached, because
        // RecyclerView attaches holder views itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(ResourceIds.productSearchRow, parent, false);
        return new InventoryHolder(v);
    }

    /**
     * Each status helper sets both color and text, so a recycled row never keeps the previous
     * row's color. The format strings receive the quantity as their single argument.
     */
    private void setBackorderText(TextView statusView, int backorderQty) {
        statusView.setTextColor(activity.getResources().getColor(R.color.backorderText));
        statusView.setText(String.format(activity.getString(R.string.backorderFormat), backorderQty));
    }

    private void setLowStockText(TextView statusView, int lowStockQty) {
        statusView.setTextColor(activity.getResources().getColor(R.color.lowStockText));
        statusView.setText(String.format(activity.getString(R.string.lowStockFormat), lowStockQty));
    }

    private void setNoStockText(TextView statusView) {
        String noInventoryLabel = activity.getResources().getString(R.string.noInventory);
        statusView.setTextColor(Color.BLACK);
        statusView.setText(noInventoryLabel);
    }

    /**
     * Looks up the item's DataInventory by itemId and picks one status. Reference-only comes
     * first, then backorder, then low stock, then on-hand stock, and finally no stock. For
     * example, backorder 0, low stock 3 and on hand 10 gives the low-stock text with 3. An entry
     * with all quantities at 0 falls through to the no-inventory label.
     */
    private void bindInventory(TextView statusView, int position) {
        if (inventoryByPartNumber != null && inventoryByPartNumber.size() > 0) {
            DataInventory dataInventory = inventoryByPartNumber
                    .get(items.get(position).itemId);

            // A missing entry yields zeros for every quantity and false for the reference flag, so
            // the row shows the no-inventory label. stock.quantity is read only when an entry
            // exists.
            int backorderQty = dataInventory != null ? dataInventory.backorderQuantity : 0;
            int lowStockQty = dataInventory != null ? dataInventory.lowStockQuantity : 0;
            int onHandQty = dataInventory != null ? dataInventory.stock.quantity : 0;
            boolean call = dataInventory != null && dataInventory.referenceOnly;

            if (call) {
                statusView.setTextColor(Color.BLACK);
                statusView.setText(activity.getText(R.string.referenceOnly));
            } else if (backorderQty > 0) {
                setBackorderText(statusView, backorderQty);
            } else if (lowStockQty > 0) {
                setLowStockText(statusView, lowStockQty);
            } else if (onHandQty > 0) {
                setInStockText(statusView, onHandQty);
            } else {
                setNoStockText(statusView);
            }
        }
    }

    private void setInStockText(TextView statusView, int onHandQty) {
        statusView.setTextColor(Color.BLACK);
        statusView.setText(String.format(activity.getString(R.string.inStockFormat), onHandQty));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the map without notifying the adapter. Rows already on screen keep their status
     * until they are rebound, for example after notifyDataSetChanged.
     */
    public void setInventory(LinkedHashMap<String, DataInventory> savedInventory) {
        this.inventoryByPartNumber = savedInventory;
    }

    /**
     * Every view property set in one branch is reset in the other, because holders are recycled
     * between items. Click lambdas capture the position passed to this call.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holderRaw, final int position) {
        final InventoryHolder holder = (InventoryHolder) holderRaw;

        ProductTextBinder.bindProductNumber(holder.priceView, items.get(position));
        holder.unitView.setText(items.get(position).title);

        // The discount text is the item's percentage, a percent sign and the discountSuffix
        // string, for example 15 gives "15% " followed by the suffix.
        if (!showDiscount) {
            holder.discountView.setText((items.get(position).percentage + "% " + activity.getResources().getString(R.string.discountSuffix)));
        }

        if (items.get(position).referenceOnly) {
            holder.nameView.setText(activity.getText(R.string.referenceOnly));
            holder.statusView.setText(activity.getText(R.string.referenceOnly));
            holder.statusView.setTextColor(AppUtils.getColorCompat(activity, R.color.productStatusText));
            holder.statusView.setAlpha(0.54f);
            // Reference-only rows drop the content click, so onItemClick never fires for them.
            holder.contentFrame.setOnClickListener(null);
        } else {
            // The listener is set again here because a reference-only item bound to this holder
            // earlier would have removed it.
            holder.contentFrame.setOnClickListener(view -> onRowClick(position, view));
            holder.nameView.setText("");
            // Alpha is restored because reference-only and online-only rows dim the status to 0.54
            // and the holder may be reused.
            holder.statusView.setAlpha(1f);
            if (items.get(position).onlineOnly) {
                holder.statusView.setText(activity.getText(R.string.onlineOnly));
                holder.statusView.setTextColor(AppUtils.getColorCompat(activity, R.color.productStatusText));
                holder.statusView.setAlpha(0.54f);
            } else {
                // Clearing the status first means it stays empty when bindInventory finds no
                // inventory map and writes nothing.
                holder.statusView.setText("");
                bindInventory(holder.statusView, position);
            }
        }

        holder.availabilityView.setText(items.get(position).label);

        // The image is loaded only for a valid URL; otherwise the thumbnail is cleared.
        if (URLUtil.isValidUrl(items.get(position).imageUrl)) {
            // The ImageLoader is fetched from Koin on each bind that has a valid URL.
            ImageLoader imageLoader = KoinJavaComponent.get(ImageLoader.class);
            imageLoader.loadUrl(activity, items.get(position).imageUrl, holder.thumbnail);
        } else {
            holder.thumbnail.setImageDrawable(null);
        }

        // Set on every bind so the swipe action always publishes the item at this holder's latest
        // position.
        holder.leftActionFrame.setOnClickListener(view -> onRowSwipeAction(position, holder, view));

    }

    /**
     * Declared as an inner class so its constructor can use the adapter's loaded typefaces. It
     * looks up every row view once and applies fonts at creation, not per bind.
     */
    public class InventoryHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView priceView;
        public TextView unitView;
        public TextView availabilityView;
        public TextView discountView;
        public TextView statusView;

        public ImageView thumbnail;

        public FrameLayout leftActionFrame;
        public FrameLayout contentFrame;

        public SwipeRevealLayout swipeLayout;

        public InventoryHolder(View v) {
            super(v);

            leftActionFrame = v.findViewById(R.id.leftActionFrame);
            contentFrame = v.findViewById(R.id.contentFrame);

            swipeLayout = v.findViewById(R.id.swipeLayout);

            nameView = v.findViewById(R.id.actionLabel);
            nameView.setTypeface(altTypeface);
            priceView = v.findViewById(R.id.productNumber);
            priceView.setTypeface(altTypeface);
            unitView = v.findViewById(R.id.productTitle);
            unitView.setTypeface(typeface);
            availabilityView = v.findViewById(R.id.productLabel);
            availabilityView.setTypeface(altTypeface);
            discountView = v.findViewById(R.id.productDiscount);
            discountView.setTypeface(typeface);
            statusView = v.findViewById(R.id.productStatus);
            statusView.setTypeface(typeface);

            thumbnail = v.findViewById(R.id.productImage);
        }

    }
}
