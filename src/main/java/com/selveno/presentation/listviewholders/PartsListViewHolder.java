/*
 * Shows one parts-list entry as a row and fills in its stock line and discount badge as the
 * entry's inventory and pricing subjects emit. bind writes the name and brand text and drops the
 * subscriptions of the item the recycled row showed before. It then hides both late-filled views
 * and subscribes the two handler fields to the new item's subjects. The inventory handler passes
 * each value to showInventory, which picks one stock line by priority, while the badge handler
 * only reveals the badge. A tap requests the part list and opens the detail screen, or calls
 * notifySignOut when offline.
 */
package com.selveno.presentation.listviewholders;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.ImageLoader;
import com.es.CEdev.utils.RobotoFonts;
import com.selveno.domain.models.productDetail.inventorySuccess.DataInventory;
import com.selveno.domain.models.partsList.PartsListStore;
import com.selveno.presentation.activity.SearchDetailFragmentActivity;

import app.common.core.R;
import app.controller.ContractorAssistController;
import app.controller.PartsListController;
import app.controller.ProductDetailsController;
import app.common.core.network.ConnectivityRepository;

import org.koin.java.KoinJavaComponent;

import rx.Subscription;
import rx.functions.Action1;

public class PartsListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Last inventory value delivered, stored even when it is null.
     */
    Object inventoryValue;
    DataInventory inventory;
    private Subscription inventorySubscription;
    private Subscription badgeSubscription;

    public PartsListStore item;
    TextView nameView;
    TextView brandView;
    TextView priceView;
    TextView badgeView;

    private Context context;
    String source;
    private ContractorAssistController accountService;
    public ImageLoader imageLoader;

    String partKey;

    /**
     * Held in a field so that every bind subscribes the same handler instance; it records the
     * value and then renders it.
     */
    private Action1<Object> inventoryHandler = new Action1<Object>() {
        @Override
        public void call(Object hashChangedObject) {
            inventoryValue = hashChangedObject;
            showInventory(hashChangedObject);
        }
    };

    /**
     * Any non-null pricing value reveals the badge; its text is never set here, so it keeps
     * whatever the layout holds.
     */
    private Action1<Object> badgeHandler = new Action1<Object>() {
        @Override
        public void call(Object hashChangedObject) {
            showBadge(hashChangedObject);
        }
    };

    /**
     * bind replaces the item passed here. The click listener is attached only once because onClick
     * reads the item field at tap time.
     */
    public PartsListViewHolder(View view, PartsListStore partsListBG, String mSource, Context mContext) {
        super(view);
        context = mContext;
        this.item = partsListBG;
        source = mSource;

        imageLoader = KoinJavaComponent.get(ImageLoader.class);
        accountService = KoinJavaComponent.get(ContractorAssistController.class);

        brandView = view.findViewById(R.id.productTitle);
        nameView = view.findViewById(R.id.productName);
        priceView = view.findViewById(R.id.productPrice);
        badgeView = view.findViewById(R.id.productDiscount);

        nameView.setTypeface(RobotoFonts.loadRobotoBoldAlt(context));
        brandView.setTypeface(RobotoFonts.loadRobotoRegular(context));
        priceView.setTypeface(RobotoFonts.loadRobotoRegular(context));
        priceView.setVisibility(View.GONE);

        badgeView.setTypeface(RobotoFonts.loadRobotoBoldAlt(context));
        badgeView.setVisibility(View.GONE);

        view.setOnClickListener(this);
    }

    /**
     * A null value is ignored, which leaves the stock line as bind left it. Exactly one line is
     * chosen, in this order: branch stock, local stock, next arrival, then out of stock. For
     * example, with branch 0, local 3 and next arrival 5, the row shows 3 followed by the local
     * stock label, in the local stock color.
     */
    private void showInventory(Object hashChangedObject) {
        if (hashChangedObject != null) {
            inventory = (DataInventory) hashChangedObject;
            ProductDetailsController productDetailsController = KoinJavaComponent.get(ProductDetailsController.class);
            // The branch count comes from the product details controller using partKey; the local
            // and next-arrival counts are read directly from the inventory.
            int branchQty = productDetailsController.getBranchQuantity(partKey, inventory);
            int localQty = inventory.stock.quantity;
            int nextArrivalQty = inventory.nextArrivalQuantity;


            if (branchQty > 0) {
                priceView.setText(branchQty + " " + context.getResources().getText(R.string.branchStockLabel));
                priceView.setTextColor(AppUtils.getColorCompat(context, R.color.branchStockColor));
            } else if (localQty > 0) {
                priceView.setText(localQty + " " + context.getResources().getText(R.string.localStockLabel));
                priceView.setTextColor(AppUtils.getColorCompat(context, R.color.localStockColor));
            } else if (nextArrivalQty > 0) {
                priceView.setText(nextArrivalQty + " " + context.getResources().getText(R.string.nextArrivalLabel));
                priceView.setTextColor(AppUtils.getColorCompat(context, R.color.nextArrivalColor));
            } else {
                // When the part has showStatusNote set, the out-of-stock text is parsed as HTML so
                // the status note label after the dash takes the colour named by the
                // statusNoteColor resource.
                if (item.getPartsData().showStatusNote) {
                    priceView.setText(Html.fromHtml(0 + " " + context.getResources().getText(R.string.outOfStockLabel) + " " +
                            "- <font color=" + context.getResources().getString(R.string.statusNoteColor) + ">" + context.getResources().getString(R.string.statusNoteLabel) + "</font>"));
                } else {
                    priceView.setText(0 + " " + context.getResources().getText(R.string.outOfStockLabel));
                }
                priceView.setTextColor(AppUtils.getColorCompat(context, R.color.outOfStockColor));
            }

            priceView.setVisibility(View.VISIBLE);
        }
    }

    private void showBadge(Object hashChangedObject) {
        if (hashChangedObject != null) {
            badgeView.setVisibility(View.VISIBLE);
        }
    }

    public void bind(final PartsListStore partsListBG) {
        item = partsListBG; // -Set data object for this view.

        nameView.setText(partsListBG.getPartsData().criteriaKey);
        // The brand is prefixed only when the description does not already contain it. Brand
        // "Brand" with description "Brand 3 ton" is shown as it is, while "3 ton" becomes "Brand 3
        // ton".
        if (partsListBG.getPartsData().modelDescription.contains(partsListBG.getPartsData().brandKey)) {
            brandView.setText(partsListBG.getPartsData().modelDescription);
        } else {
            brandView.setText(partsListBG.getPartsData().brandKey + " " + partsListBG.getPartsData().modelDescription);
        }

        // Without these unsubscribes, a recycled row would keep receiving updates for the item it
        // showed before and would overwrite the new item's stock line and badge.
        if (inventorySubscription != null) {
            inventorySubscription.unsubscribe();
        }
        if (badgeSubscription != null) {
            badgeSubscription.unsubscribe();
        }
        // Both views stay hidden until the new item's subjects deliver a non-null value, so the
        // stock line and badge of the previous item never show for this one.
        priceView.setVisibility(View.GONE);
        badgeView.setVisibility(View.GONE);

        inventorySubscription = item.inventorySubject.subscribe(inventoryHandler); // -Check the results of a subscribed event.
        badgeSubscription = item.pricingSubject.subscribe(badgeHandler); // -Check the results of a subscribed event.
    }

    @Override
    public void onClick(View view) {
        ConnectivityRepository connectivityService = new ConnectivityRepository(); // -Check for internet connection.
        if (connectivityService.isConnected(context)) {
            PartsListController partsListController = KoinJavaComponent.get(PartsListController.class);
            // The subjects are reset before the request so that the detail screen opened below
            // subscribes to fresh subjects that carry this part's list.
            partsListController.resetSubjects();
            partsListController.requestPartList(item.getPartsData().criteriaKey);

            Intent intent = new Intent(context, SearchDetailFragmentActivity.class);
            intent.putExtra("currentFragment", "productDetailsParts");
            intent.putExtra("partsListBrandKey", item.getPartsData().brandKey);
            intent.putExtra("partsListModelDescription", item.getPartsData().modelDescription);
            intent.putExtra("partsListCriteriaKey", item.getPartsData().criteriaKey);
            context.startActivity(intent);
        } else {
            accountService.notifySignOut();
        }
    }
}
