/*
 * Builds the stock card: it requests the user's stock lists, splits the result into plain stock
 * lists and replenishments, and fills one container with each kind. Each row opens its matching
 * screen with the list's details and approval flags. loadStockList ties the flow together: it
 * listens once to the repository's result and error subjects, shows a loading indicator, and then
 * either renders the lists or shows an error panel whose reload button calls it again. The size of
 * each successful result is saved and used the next time a holder is built, so an empty card can
 * start collapsed to zero height.
 */
package com.es.CEdev.adapters.cards;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.RobotoFonts;
import com.es.CEdev.utils.StockViewUtils;
import com.es.CEdev.utils.SettingsStore;
import com.selveno.domain.models.stock.stockCardList.StockListItem;
import com.selveno.domain.models.stock.stockCardList.StockListResultData;

import com.es.CEdev.R;
import app.controller.InventoryStockManager;
import app.controller.LoadingIndicator;
import app.model.enums.AppSection;
import app.api.response.SessionViewModel;
import app.ui.nav.NavigationActions;

import org.koin.java.KoinJavaComponent;

import rx.functions.Action1;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StockListCardHolder extends RecyclerView.ViewHolder {


    private View cardView;
    /**
     * Roboto regular, loaded in the constructor and applied to the headers, links and rows.
     */
    private Typeface typeface;
    private InventoryStockManager stockRepository;
    private LoadingIndicator stockSyncManager;
    private Activity activity;
    /**
     * Handles for the current load. Each callback unsubscribes both, and a new loadStockList call
     * overwrites them.
     */
    rx.Subscription stockListSubscription;
    rx.Subscription errorSubscription;
    private TextView firstSectionTitle, secondSectionTitle;
    private TextView firstSectionLink;
    private TextView secondSectionLink, firstSectionMoreLink, secondSectionMoreLink;
    /**
     * Becomes true when a load has more than two items and canOpenCalendar is false; it then caps
     * each section at two rows. Nothing here sets it back to false.
     */
    private boolean showLimited = false;
    /**
     * Looked up again at each render, because the add*ItemView methods append to these fields.
     */
    private LinearLayout firstListContainer;
    private LinearLayout secondListContainer;

    /**
     * Needs an Activity for resources, intents and runOnUiThread. The card starts at the height
     * for the last saved size, so an earlier empty result keeps it collapsed until loadStockList
     * finishes.
     */
    public StockListCardHolder(View itemView, Activity activity) {
        super(itemView);

        this.cardView = itemView;
        this.activity = activity;
        this.typeface = RobotoFonts.loadRobotoRegular(activity);
        this.stockRepository = KoinJavaComponent.get(InventoryStockManager.class);

        stockSyncManager = KoinJavaComponent.get(LoadingIndicator.class);

        bindHeaderViews();
        setCardHeight(KoinJavaComponent.get(SettingsStore.class).getStockListAmount(activity)); // Last time's list's size
    }

    /**
     * Example: size 0 sets the height to 0 and hides the card; size 3 gives WRAP_CONTENT.
     * runOnUiThread applies the change on the main thread, whichever thread calls this. The cast
     * requires the card to sit directly in a RecyclerView.
     */
    private void setCardHeight(int size) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) cardView.getLayoutParams();
                params.height = size == 0 ? 0 : RecyclerView.LayoutParams.WRAP_CONTENT;
                cardView.setLayoutParams(params);
            }
        });
    }

    /**
     * Shows the replenishment layouts, or hides them when passed false.
     */
    private void setSectionVisibility(boolean visible) {

        int visible2 = visible ? View.VISIBLE : View.GONE;
        cardView.findViewById(R.id.replenishment_header_layout).setVisibility(visible2);
        cardView.findViewById(R.id.replenishment_list_layout).setVisibility(visible2);
        cardView.findViewById(R.id.replenishment_footer_layout).setVisibility(visible2);
    }

    /**
     * True when the lowercased selected branch id equals one of the comma-separated lowercased
     * branchIds. Callers pass enterPoNumber as supplier, which only has to be non-null. For
     * example, branchIds "b12,b34" with selected branch "B12" gives true, and a selected "b1" does not.
     */
    private boolean isAutoApprove(String branch, String supplier){

        if(branch != null && supplier != null) {

            String branchLower = branch.toLowerCase(Locale.getDefault());
            String autoApprovalBranchId = KoinJavaComponent.get(app.controller.BranchInformationController.class).getSavedBranch().branchId;
            if(autoApprovalBranchId != null){

                autoApprovalBranchId = autoApprovalBranchId.toLowerCase(Locale.getDefault());
                return (listsBranch(branchLower, autoApprovalBranchId));
            }
        }

        return false;
    }

    /**
     * Uses the same branch match as isAutoApprove, and supplier must also equal the exact string
     * "true". For example, branchIds "b12" with saved branch "B12" and enterPoNumber "True" gives
     * false, because that comparison is case-sensitive.
     */
    private boolean isEnterPoNumberEnabled(String branch, String supplier){

        if(branch != null && supplier != null) {

            String branchLower = branch.toLowerCase(Locale.getDefault());
            String poNumberEnabledBranchId = KoinJavaComponent.get(app.controller.BranchInformationController.class).getSavedBranch().branchId;
            if(poNumberEnabledBranchId != null){

                poNumberEnabledBranchId = poNumberEnabledBranchId.toLowerCase(Locale.getDefault());
                return ((listsBranch(branchLower, poNumberEnabledBranchId)) && supplier.equals("true"));
            }
        }

        return false;
    }

    /**
     * Splits the first argument on commas and trims each piece, but compares the second argument
     * as given, so callers lowercase both first. "b1, b2" matches "b2" but not "B2".
     */
    private boolean listsBranch(String branchIds, String branchId){

        for (String id : branchIds.split(",")) {
            if (id.trim().equals(branchId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both flags compare the item's branchIds against the currently saved branch, read at click
     * time.
     */
    private void putApprovalExtras(Intent intent, StockListItem listItem){

        intent.putExtra("stockListAutoApprove", isAutoApprove(listItem.branchIds, listItem.enterPoNumber));
        intent.putExtra("stockListEnterPoNumber", isEnterPoNumberEnabled(listItem.branchIds, listItem.enterPoNumber));
    }

    private void bindItemStatus(View parentView, final StockListItem listItem){

        TextView statusView = parentView.findViewById(R.id.stock_item_status);
        StockViewUtils.bindStockLabel(activity, statusView, listItem);
    }

    /**
     * The two view-all links go to the stocks section straight away. The two plain links get their
     * listeners in renderStockLists, once the lists are known.
     */
    private void bindHeaderViews() {

        firstSectionTitle = itemView.findViewById(R.id.to_stock_title);
        firstSectionTitle.setTypeface(typeface);
        firstSectionTitle.setText(activity.getResources().getString(R.string.to_stock));
        firstSectionMoreLink = (TextView) itemView.findViewById(R.id.to_stock_view_all);
        firstSectionMoreLink.setTypeface(typeface);
        bindStocksLink(firstSectionMoreLink);

        secondSectionTitle = (TextView) itemView.findViewById(R.id.replenishments_title);
        secondSectionTitle.setTypeface(typeface);
        secondSectionTitle.setText(activity.getResources().getString(R.string.replenishments));
        secondSectionMoreLink = (TextView) itemView.findViewById(R.id.replenishments_view_all);
        secondSectionMoreLink.setTypeface(typeface);
        bindStocksLink(secondSectionMoreLink);

        secondSectionLink = itemView.findViewById(R.id.replenishments_link);
        secondSectionLink.setTypeface(typeface);

        firstSectionLink = itemView.findViewById(R.id.to_stock_link);
        firstSectionLink.setTypeface(typeface);
    }

    /**
     * Replaces the card content with an error panel. The reload button calls loadStockList, which
     * subscribes afresh and repeats the request.
     */
    private void showErrorState(){

        cardView.findViewById(R.id.stock_card_content).setVisibility(View.GONE);
        cardView.findViewById(R.id.stock_card_error).setVisibility(View.VISIBLE);

        cardView.findViewById(R.id.error_header).setBackgroundColor(AppUtils.getColorCompat(activity, R.color.error_highlight));

        TextView errorView = cardView.findViewById(R.id.error_message);
        errorView.setTypeface(RobotoFonts.loadRobotoRegular(activity));
        errorView.setText(activity.getResources().getString(R.string.our_silly_servers_are_out_to_lunch));

        Button reloadButton = cardView.findViewById(R.id.reload_button);
        reloadButton.setText(activity.getResources().getString(R.string.reload));
        reloadButton.setTextColor(AppUtils.getColorCompat(activity, R.color.reload_button_text));
        reloadButton.setTypeface(typeface);
        ViewCompat.setBackgroundTintList(reloadButton, ColorStateList.valueOf(AppUtils.getColorCompat(activity, R.color.error_highlight)));

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                loadStockList();
            }
        });
    }

    /**
     * Clears both containers first, so a reload does not duplicate rows.
     */
    private void renderStockLists(List<StockListItem> listItems) {

        firstListContainer = cardView.findViewById(R.id.to_stock_container);
        firstListContainer.removeAllViews();
        secondListContainer = cardView.findViewById(R.id.replenishments_container);
        secondListContainer.removeAllViews();
        boolean showCards = false;

        LayoutInflater mInflater = LayoutInflater.from(activity);

        int templ = listItems.size();

        // Empty result: one centered message goes into the stock container, and showCards stays
        // false, so the replenishment header, list and footer are hidden. The plain links keep
        // whatever listeners they already had.
        if(templ == 0){ // empty

            TextView noOrders = new TextView(activity);
            noOrders.setText(activity.getResources().getString(R.string.you_don_t_have_any_orders_available));
            noOrders.setTypeface(typeface);
            noOrders.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            // These margins are in pixels, not dp.
            params.setMargins(0,80,0,80);
            noOrders.setLayoutParams(params);
            firstListContainer.addView(noOrders);
        }

        else{ // normal

            // newList collects every replenishment and normalList every other item, including
            // items not drawn when showLimited caps the rows; the plain links receive these full
            // lists.
            ArrayList<StockListItem> newList = new ArrayList<>();
            ArrayList<StockListItem> normalList = new ArrayList<>();

            int rep = 0;
            int stocks = 0;

            // Example with showLimited true and items R, R, R, S: two replenishment rows and one
            // stock row are drawn, while newList holds three items and normalList one.
            for(StockListItem listItem: listItems){

                if(listItem.isReplenishment()){ // replenishment

                    newList.add(listItem);
                    if(!showLimited || rep < 2){
                        addHighlightedItemView(mInflater, listItem, templ);
                        // showCards turns true once a replenishment row is drawn; stock rows alone
                        // leave the replenishment layouts hidden.
                        if(!showCards)
                            showCards = true;
                        rep++;
                    }
                }

                else { // normal

                    normalList.add(listItem);
                    if(!showLimited || stocks < 2) {
                        addStockItemView(mInflater, listItem);
                        stocks++;
                    }
                }
            }
            bindReplenishmentLink(firstSectionLink, normalList);
            bindReplenishmentLink(secondSectionLink, newList);
        }

        setSectionVisibility(showCards);


    }

    /**
     * Adds a plain stock list row to the first container. Tapping the name area opens the main
     * screen on scanAndStock with the list's id, name, type, approval flags and supplier branch
     * info; tapping the action icon opens the record screen for the item.
     */
    private void addStockItemView(LayoutInflater mInflater, final StockListItem listItem){

        // With a null parent, the layout root's own layout attributes are not applied, so the row
        // takes the container's defaults.
        View view = mInflater.inflate(
                R.layout.entry_entry_item, null, false);
        view.findViewById(R.id.item_leading_layout).setVisibility(View.GONE);
        view.findViewById(R.id.item_details_layout).setVisibility(View.VISIBLE);
        view.findViewById(R.id.item_status_icon).setVisibility(View.GONE);

        int drawI = R.drawable.stock_item_action_icon;
        ImageView imageView =  view.findViewById(R.id.item_action_icon);
        imageView.setImageDrawable(AppUtils.getDrawableCompat(activity, drawI));
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = (int) activity.getResources().getDimension(R.dimen.stock_item_icon_size);
        params.width = (int) activity.getResources().getDimension(R.dimen.stock_item_icon_size);
        imageView.setLayoutParams(params);

        RelativeLayout layout = view.findViewById(R.id.item_name_layout);
        RelativeLayout openScanner = view.findViewById(R.id.item_action_layout);

        int dim_1 = (int) activity.getResources().getDimension(R.dimen.stock_item_action_width);
        int dim_2 = (int) activity.getResources().getDimension(R.dimen.stock_item_name_width);
        int dim_3 = (int) activity.getResources().getDimension(R.dimen.stock_item_action_margin);
        // The name and action areas split the row's spare width 0.75 to 0.25, on top of their
        // fixed dimension widths.
        LinearLayout.LayoutParams paramsRLS =new LinearLayout.LayoutParams(
                dim_1, ViewGroup.LayoutParams.MATCH_PARENT, .25f);
        LinearLayout.LayoutParams paramsSLink = new LinearLayout.LayoutParams(
                dim_2, ViewGroup.LayoutParams.MATCH_PARENT, 0.75f);
        paramsRLS.setMarginEnd(dim_3);

        layout.setLayoutParams(paramsSLink);
        openScanner.setLayoutParams(paramsRLS);

        TextView nameTextView = view.findViewById(R.id.item_name);
        nameTextView.setTypeface(typeface);
        nameTextView.setText(listItem.name);
        nameTextView.setTextColor(AppUtils.getColorCompat(activity, R.color.stock_item_text));
        nameTextView.setAlpha(87.f/100);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = KoinJavaComponent.get(NavigationActions.class).intentToMain(activity);
                intent.putExtra("currentFragment", "scanAndStock");
                // send the list id, name and type
                intent.putExtra("stockListIdKey", listItem.id);
                intent.putExtra("stockListNameKey", listItem.name);
                intent.putExtra("stockListTypeKey", listItem.type);
                putApprovalExtras(intent, listItem);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("stockConduitSupplierBranchInfo", listItem.supplierBranchInfo);
                intent.putExtra("commonBundleForAllScanAndStockItems", bundle);
                activity.startActivity(intent);
            }
        });

        openScanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                KoinJavaComponent.get(NavigationActions.class).openRecord(activity, listItem);
            }
        });

        firstListContainer.addView(view);
    }

    /**
     * Adds a replenishment row to the second container, with a status icon and the label from
     * StockViewUtils. Tapping anywhere on it opens price check in a new task, with the whole item
     * parcelled and the approval flags added.
     */
    private void addHighlightedItemView(LayoutInflater mInflater, final StockListItem listItem, final int listSize){

        View view = mInflater.inflate(
                R.layout.entry_entry_item, null, false);
        view.findViewById(R.id.item_leading_layout).setVisibility(View.GONE);
        view.findViewById(R.id.item_details_layout).setVisibility(View.VISIBLE);
        view.findViewById(R.id.item_status_icon).setVisibility(View.VISIBLE);
        TextView nameTextView = view.findViewById(R.id.item_name);
        nameTextView.setTypeface(typeface);
        nameTextView.setText(listItem.name);
        nameTextView.setTextColor(AppUtils.getColorCompat(activity, R.color.stock_item_text));
        nameTextView.setAlpha(87.f/100);

        int drawI = R.drawable.replenishment_item_icon;
        ImageView imageView =  view.findViewById(R.id.item_status_icon);
        imageView.setImageDrawable(AppUtils.getDrawableCompat(activity, drawI));
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = (int) activity.getResources().getDimension(R.dimen.replenishment_item_icon_size);
        params.width = (int) activity.getResources().getDimension(R.dimen.replenishment_item_icon_size);
        imageView.setLayoutParams(params);

        bindItemStatus(view, listItem);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = KoinJavaComponent.get(NavigationActions.class).intentToPriceCheck(activity);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // pass down the stock list item
                Bundle commonBundle = new Bundle();
                commonBundle.putParcelable("StockListItemKey", listItem);
                intent.putExtra("commonBundleForAllScanAndStockItems", commonBundle);
                putApprovalExtras(intent, listItem);
                activity.startActivity(intent);
            }
        });

        secondListContainer.addView(view);
    }

    /**
     * Both listeners are subscribed before the loader appears and the request is made, so they are
     * in place when the request starts. Whichever callback fires first unsubscribes both, so each
     * call handles one result or one error.
     */
    public void loadStockList() {

        stockListSubscription = stockRepository.stockListSubject.subscribe(
                new Action1<StockListResultData>() {
                    @Override
                    public void call(StockListResultData listResultData) {

                        stockListSubscription.unsubscribe();
                        errorSubscription.unsubscribe();
                        cardView.findViewById(R.id.stock_card_error).setVisibility(View.GONE);

                        // Plain links are shown when the calendar can be opened or there are at
                        // most two items. Otherwise the view-all links appear and each section is
                        // capped at two rows; for example, five items with canOpenCalendar false
                        // take that second branch.
                        if(KoinJavaComponent.get(NavigationActions.class).canOpenCalendar(activity) || listResultData.items.size() <= 2){
                            secondSectionLink.setVisibility(View.VISIBLE);
                            firstSectionLink.setVisibility(View.VISIBLE);
                        }
                        else {
                            firstSectionMoreLink.setVisibility(View.VISIBLE);
                            secondSectionMoreLink.setVisibility(View.VISIBLE);
                            showLimited = true;
                        }

                        List<StockListItem> listItems = listResultData.items;
                        renderStockLists(listItems);

                        // This saved size sets the card height the next time a holder is
                        // constructed, and after an error.
                        KoinJavaComponent.get(SettingsStore.class).setStockListAmount(activity, listItems.size());
                        cardView.findViewById(R.id.stock_card_content).setVisibility(View.VISIBLE);
                        cardView.findViewById(R.id.stock_card_error);
                        setCardHeight(listItems.size());
                        KoinJavaComponent.get(LoadingIndicator.class).hide();

                    }
                });

        // On failure, the card keeps the height for the last saved size instead of collapsing.
        errorSubscription = stockRepository.stockListErrorSubject.subscribe(
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                        errorSubscription.unsubscribe();
                        stockListSubscription.unsubscribe();
                        showErrorState();
                        setCardHeight(KoinJavaComponent.get(SettingsStore.class).getStockListAmount(activity));
                        KoinJavaComponent.get(LoadingIndicator.class).hide();
                    }
                });

        KoinJavaComponent.get(LoadingIndicator.class).show(activity);
        stockRepository.requestStockList();
    }

    /**
     * The home screen receives the full list under replenishmentStockListItem, not only the drawn
     * rows. It is launched with NEW_TASK and NO_HISTORY.
     */
    public void bindReplenishmentLink(TextView linkButton, final ArrayList<StockListItem> replenishmentItems) {

        linkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = KoinJavaComponent.get(NavigationActions.class).intentToHome(activity);
                Bundle args = new Bundle();
                args.putParcelableArrayList("replenishmentStockListItem", replenishmentItems);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.putExtra("commonBundleForAllScanAndStockItems", args);
                activity.startActivity(intent);

            }
        });
    }

    /**
     * Opens the sync screen in a new task, with AppSection.STOCKS as landingTypeKey inside the
     * bundleKey bundle.
     */
    public void bindStocksLink(TextView linkButton) {

        linkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = KoinJavaComponent.get(NavigationActions.class).intentToSync(activity);
                Bundle args = new Bundle();
                args.putSerializable("landingTypeKey", AppSection.STOCKS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("bundleKey", args);
                activity.startActivity(intent);
            }
        });
    }
}
