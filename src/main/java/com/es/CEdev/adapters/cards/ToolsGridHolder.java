/*
 * Shows a tools card in a recycler list as a four-column grid of tool tiles. bindCards loads the
 * tile keys. They come from the controller when online, or from a fixed flashlight-and-calculators
 * list when offline. Each key is mapped to a title and an icon, a new CardAdapter is installed,
 * and its click subject is routed into handleCardClick. Then a resize of the container is posted.
 * The expand button animates the container between three rows and the full row count, using the
 * height of the first grid child. While the item view is attached, each emission of the
 * controller's settings subject rebinds the cards.
 */
package com.es.CEdev.adapters.cards;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.CommerceUrlOpener;
import com.es.CEdev.utils.QuickListFacade;
import com.es.CEdev.utils.RobotoFonts;

import com.es.CEdev.R;
import app.res.ids.ResourceIds;
import app.controller.AnalyticsController;
import app.controller.ContractorAssistController;
import app.controller.FlashlightService;
import app.common.core.network.ConnectivityRepository;
import app.api.ApiConfig;
import app.model.enums.AppSection;
import app.menu.model.IconItem;
import app.api.response.SessionViewModel;
import app.ui.nav.ListItemBinder;
import app.ui.nav.NavigationActions;

import org.koin.java.KoinJavaComponent;

import rx.Subscription;
import rx.functions.Action1;

import kotlin.Lazy;

import java.util.ArrayList;

public class ToolsGridHolder extends RecyclerView.ViewHolder {

    private LinearLayout container;
    public TextView titleView;
    public TextView expandButton;
    private CardView cardView;
    private GridView gridView;
    /**
     * Number of rows currently shown. The expand button switches it between collapsedRows and
     * countRows(itemCount), and applyHeight resets it to 3.
     */
    private int rowCount;
    private int itemCount;
    /**
     * Holds the online flag last passed to applyHeight. resizeContainer compares it with a fresh
     * connectivity check.
     */
    private boolean expanded = false;
    private int offset;
    /**
     * The first positive container height seen. applyHeight uses it to size the container when the
     * grid has no laid-out child yet.
     */
    private int cachedHeight = 0;
    /**
     * Pixel gap added once per row in computeRowOffset.
     */
    private final int gridSpacing;
    int collapsedRows = 3;
    /**
     * Replaced on every bindCards call. The flashlight branch of handleCardClick uses it to redraw
     * the grid after an icon changes.
     */
    private CardAdapter adapter;

    public Activity activity;

    private SessionViewModel preferences;
    private ContractorAssistController cardsRepo;
    private Subscription settingsSubscription;

    /**
     * Resolved on the first getValue call. It supplies one extra tool: its menu key, its icon id
     * and its settings intent.
     */
    private Lazy<ListItemBinder> providerLazy = KoinJavaComponent.inject(ListItemBinder.class);

    // initialize viewholder components
    public ToolsGridHolder(View itemView, final Activity activity) {
        super(itemView);
        this.activity = activity;

        preferences = KoinJavaComponent.get(SessionViewModel.class);

        cardsRepo = KoinJavaComponent.get(ContractorAssistController.class);

        container = itemView.findViewById(R.id.toolsGridContainer);

        cardView = (CardView) itemView.findViewById(R.id.toolsCard);

        gridView = itemView.findViewById(R.id.toolsGrid);

        titleView = itemView.findViewById(R.id.toolsCardTitle);
        titleView.setTypeface(RobotoFonts.loadRobotoRegular(activity));

        titleView.setText(activity.getString(R.string.toolsTitle));
        titleView.setContentDescription(activity.getString(R.string.toolsTitleDescription));

        expandButton = itemView.findViewById(R.id.toolsCardExpand);
        expandButton.setText(activity.getResources().getString(R.string.expandLabel));

        gridSpacing = this.activity.getResources().getDimensionPixelSize(R.dimen.toolsGridSpacing);
        // Expands when the grid is collapsed, otherwise collapses back to collapsedRows. For
        // example, with 14 items, countRows gives 4 rows, and with 120px cards and 8px spacing the
        // target height is (120+8)*4 = 512px.
        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(rowCount == collapsedRows){
                    rowCount = countRows(itemCount);

                    AppUtils.animateViewHeight(container, computeRowOffset(rowCount));

                    expandButton.setText(activity.getResources().getString(R.string.collapseLabel));
                } else {
                    rowCount = collapsedRows;

                    AppUtils.animateViewHeight(container, computeRowOffset(rowCount));

                    expandButton.setText(activity.getResources().getString(R.string.expandLabel));
                }
            }
        });

        // A rebind calls applyHeight, which resets the grid to three rows, so the label is reset
        // to the expand text to match.
        final Action1<Object> settingsAction = new Action1<Object>() {
            @Override
            public void call(Object o) {

                expandButton.setText(activity.getResources().getString(R.string.expandLabel));

                bindCards();
            }
        };
        // Subscribes right away so the first settings emission is not missed before the view is
        // attached.
        settingsSubscription = cardsRepo.settingsSubject.subscribe(settingsAction);
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Subscribes again only if the detach handler dropped the earlier subscription, so
                // reattaching does not create two.
                if (settingsSubscription == null || settingsSubscription.isUnsubscribed())
                    settingsSubscription = cardsRepo.settingsSubject.subscribe(settingsAction);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Unsubscribes on detach so a holder that has scrolled off screen stops rebinding.
                if (settingsSubscription != null)
                    settingsSubscription.unsubscribe();
            }
        });

        bindCards();
    }

    /**
     * Requires at least one laid-out grid child, because the height of the first child is used for
     * every row. For example, a 120px card with 8px spacing over 3 rows gives (120+8)*3 = 384px.
     */
    private  int computeRowOffset(int rowCount){
        View cardView = gridView.getChildAt(0);
        int cardHeight = cardView.getHeight();

        return (cardHeight + gridSpacing) * rowCount;
    }

    /**
     * Compares the key against each tool string resource in turn and returns the title of the
     * first match. Keys not listed, such as the provider's menu key, get an empty string.
     */
    private String mapTitle(final String cardString){

        if(cardString.equals(activity.getResources().getString(R.string.toolStocks)))
           return activity.getResources().getString(R.string.stocksTitle);

        else if(cardString.equals(activity.getResources().getString(R.string.toolProduct)))
            return activity.getResources().getString(R.string.productTitle);

        else if(cardString.equals(activity.getResources().getString(R.string.toolPartsList)))
            return activity.getResources().getString(R.string.partsListTitle);

        else if(cardString.equals(activity.getResources().getString(R.string.toolWarranty)))
            return activity.getResources().getString(R.string.warrantyTitle);

        else if(cardString.equals(activity.getResources().getString(R.string.toolDisplayOnly)))
            return activity.getResources().getString(R.string.displayOnlyTitle);

        else if(cardString.equals(activity.getResources().getString(R.string.toolCommerce)))
            return activity.getResources().getString(R.string.commerceTitle);

        else if(cardString.equals(activity.getResources().getString(R.string.toolAhri)))
            return activity.getResources().getString(R.string.ahriTitle);

        else if(cardString.equals(activity.getResources().getString(R.string.toolFlashlight)))
            return activity.getResources().getString(R.string.flashlightTitle);

        else if(cardString.equals(activity.getResources().getString(R.string.toolTransfer)))
            return activity.getResources().getString(R.string.transferTitle);

        else if(cardString.equals(activity.getResources().getString(R.string.toolCalculators)))
            return activity.getResources().getString(R.string.calculatorsTitle);

        else if(cardString.equals(activity.getResources().getString(R.string.toolBranchLookup)))
            return activity.getResources().getString(R.string.branchLookupTitle);

        else if(cardString.equals(activity.getResources().getString(R.string.toolPush)))
            return activity.getResources().getString(R.string.pushTitle);

        else if(cardString.equals(activity.getResources().getString(R.string.toolHelp)))
            return activity.getResources().getString(R.string.helpTitle);

        else if(cardString.equals(activity.getResources().getString(R.string.toolExpressOrder)))
            return activity.getResources().getString(R.string.expressOrderTitle);

        else if(cardString.equals(activity.getResources().getString(R.string.toolShop)))
            return activity.getResources().getString(R.string.shopTitle);

        return "";
    }

    /**
     * Divides by 4 to match the four columns set in bindCards, rounding up: 13 items give 4 rows,
     * 12 give 3, and 0 give 0.
     */
    int countRows(int itemCount){
        return (int) Math.ceil(itemCount / 4.0);
    }

    /**
     * Matches keys in the same order as mapTitle. The flashlight tile starts with its "off" icon.
     * The shop key returns QuickListFacade.getDefaultQuickListId(), the provider's menu key
     * returns the provider's layout id, and any other key returns -1.
     */
    private int iconFor(final String cardString){

        if(cardString.equals(activity.getResources().getString(R.string.toolStocks)))
            return R.drawable.ic_stocks;

        else if(cardString.equals(activity.getResources().getString(R.string.toolProduct)))
            return R.drawable.ic_product;

        else if(cardString.equals(activity.getResources().getString(R.string.toolPartsList)))
            return R.drawable.ic_parts_list;

        else if(cardString.equals(activity.getResources().getString(R.string.toolWarranty)))
            return R.drawable.ic_warranty;

        else if(cardString.equals(activity.getResources().getString(R.string.toolDisplayOnly)))
            return R.drawable.ic_display_only;

        else if(cardString.equals(activity.getResources().getString(R.string.toolCommerce)))
            return R.drawable.ic_commerce;

        else if(cardString.equals(activity.getResources().getString(R.string.toolAhri)))
            return R.drawable.ic_ahri;

        else if(cardString.equals(activity.getResources().getString(R.string.toolFlashlight)))
            return R.drawable.ic_flashlight_off;

        else if(cardString.equals(activity.getResources().getString(R.string.toolTransfer)))
            return R.drawable.ic_transfer;

        else if(cardString.equals(activity.getResources().getString(R.string.toolCalculators)))
            return R.drawable.ic_calculators;

        else if(cardString.equals(activity.getResources().getString(R.string.toolBranchLookup)))
            return R.drawable.ic_branch_lookup;

        else if(cardString.equals(activity.getResources().getString(R.string.toolPush)))
            return R.drawable.ic_push;

        else if(cardString.equals(activity.getResources().getString(R.string.toolHelp)))
            return R.drawable.ic_help;

        else if(cardString.equals(activity.getResources().getString(R.string.toolExpressOrder)))
            return R.drawable.ic_express_order;

        else if(cardString.equals(activity.getResources().getString(R.string.toolShop)))
            return QuickListFacade.getDefaultQuickListId();

       else if(cardString.equals(activity.getResources().getString(providerLazy.getValue().getMenuId())))
            return providerLazy.getValue().getLayoutId();

        return -1;
    }

    /**
     * Dispatches on the clicked item's description. The first matching tool string wins, and a
     * description with no branch does nothing.
     */
    private void handleCardClick(final IconItem iconItem) {

        if(iconItem.description.equals(activity.getResources().getString(R.string.toolStocks)))
            openSection(AppSection.STOCKS);

        else if(iconItem.description.equals(activity.getResources().getString(R.string.toolProduct)))
            openSection(AppSection.PRODUCT);

        else if(iconItem.description.equals(activity.getResources().getString(R.string.toolPartsList)))
            openSection(AppSection.PARTSLIST);

        else if(iconItem.description.equals(activity.getResources().getString(R.string.toolWarranty)))
            openSection(AppSection.WARRANTY);

        else if(iconItem.description.equals(activity.getResources().getString(R.string.toolDocuments)))
            openSection(AppSection.DOCUMENTS);

        else if(iconItem.description.equals(activity.getResources().getString(R.string.toolCommerce)))
            CommerceUrlOpener.openCommerceSite(activity);

        else if(iconItem.description.equals(activity.getResources().getString(R.string.toolAhri)))
            openSection(AppSection.AHRI);

        else if(iconItem.description.equals(activity.getResources().getString(R.string.toolFlashlight))) {

            // The service is looked up on every click, and its isFlashOn state decides the
            // direction of the toggle.
            FlashlightService flashlightService = KoinJavaComponent.get(FlashlightService.class);

            if (flashlightService.hasFlashlight()) {
                if (flashlightService.isFlashOn) {
                    flashlightService.setFlash(activity, false);
                    // Changes the icon on the same IconItem instance the adapter holds, then asks
                    // the adapter to redraw it.
                    iconItem.iconRes = R.drawable.ic_flashlight_off;
                    adapter.notifyDataSetChanged();
                } else {
                    flashlightService.setFlash(activity, true);
                    iconItem.iconRes = R.drawable.ic_flashlight_on;
                    adapter.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(activity, "No Flashlight available on this device", Toast.LENGTH_SHORT).show();
            }
        }
        else if(iconItem.description.equals(activity.getResources().getString(R.string.toolTransfer))) {

            Intent intent = KoinJavaComponent.get(NavigationActions.class).intentToTransfer(activity);
            // Tells the transfer screen which screen opened it.
            intent.putExtra("pageComingFromName", "Tools Card");
            activity.startActivity(intent);
        }
        else if(iconItem.description.equals(activity.getResources().getString(R.string.toolCalculators)))
            openSection(AppSection.CALCULATORS);

        else if(iconItem.description.equals(activity.getResources().getString(R.string.toolPush))) {

            // The analytics event is recorded before navigating.
            KoinJavaComponent.get(AnalyticsController.class).trackPushTools();

            Intent i = KoinJavaComponent.get(NavigationActions.class).intentToAdjust(activity);
            activity.startActivity(i);
        }

        else if (iconItem.description.equals(activity.getResources().getString(R.string.toolNoAction))) {
            // this card has no action
        }

        else if(iconItem.description.equals(activity.getResources().getString(R.string.toolBranchLookup))) {
            Intent intent = KoinJavaComponent.get(NavigationActions.class).intentToCustomer(activity);
            // Tells the customer screen to open its branch lookup view.
            intent.putExtra("currentFragment", "branchLookup");
            activity.startActivity(intent);
        }

        else if(iconItem.description.equals(activity.getResources().getString(R.string.toolHelp)))
            openWebView("" + ApiConfig.helpUrl, ApiConfig.helpRedirectUrl + "?referer=");

        else if(iconItem.description.equals(activity.getResources().getString(R.string.toolExpressOrder)))
            openSection(AppSection.EXPRESS_ORDER);

        else if(iconItem.description.equals(activity.getResources().getString(R.string.toolShop)))
            openWebView("" + ApiConfig.helpUrl, ApiConfig.helpRedirectUrl + "?referer=");

        else if(iconItem.description.equals(activity.getResources().getString(providerLazy.getValue().getMenuId())))
            openSection(AppSection.QR_PAYMENTS);
    }


    /**
     * Starts from the web-view intent and replaces it with the one for the matching section.
     * QR_PAYMENTS uses the provider's settings intent instead of NavigationActions. The HOME
     * branch produces the same intent as the default.
     */
    private void openSection(AppSection section) {
        Intent intent = KoinJavaComponent.get(NavigationActions.class).intentToWebView(activity);

        if (section == AppSection.HOME)
            intent = KoinJavaComponent.get(NavigationActions.class).intentToWebView(activity);

        else if (section == AppSection.DOCUMENTS)
            intent = KoinJavaComponent.get(NavigationActions.class).intentToScan(activity);

        else if (section == AppSection.WARRANTY)
            intent = KoinJavaComponent.get(NavigationActions.class).intentToLogin(activity);

        else if (section == AppSection.PARTSLIST)
            intent = KoinJavaComponent.get(NavigationActions.class).intentToLocation(activity);

        else if (section == AppSection.PRODUCT)
            intent = KoinJavaComponent.get(NavigationActions.class).intentToCart(activity);

        else if (section == AppSection.AHRI)
            intent = KoinJavaComponent.get(NavigationActions.class).intentToSort(activity);

        else if (section == AppSection.STOCKS)
            intent = KoinJavaComponent.get(NavigationActions.class).intentToSync(activity);

        else if (section == AppSection.CALCULATORS)
            intent = KoinJavaComponent.get(NavigationActions.class).intentToFilter(activity);

        else if (section == AppSection.EXPRESS_ORDER)
            intent = KoinJavaComponent.get(NavigationActions.class).intentToProfile(activity);

        else if (section == AppSection.QR_PAYMENTS)
            intent = providerLazy.getValue().createSettingsIntent();

        // The section is nested inside a bundle under "bundleKey", so the receiving screen has to
        // read the bundle first and then "landingTypeKey" from it.
        Bundle qwhBundle = new Bundle();
        qwhBundle.putSerializable("landingTypeKey", section);
        intent.putExtra("bundleKey", qwhBundle);

        activity.startActivity(intent);
    }

    /**
     * The help, shop and Commerce paths open either a URL screen or an external site. This method
     * opens the help-screen intent with the URL, the redirect and a fixed source tag.
     */
    private void openWebView(String partUrl, String redirectUrl) {
        Intent intent = KoinJavaComponent.get(NavigationActions.class).intentToHelp(activity);

        intent.putExtra("urlString", partUrl);
        intent.putExtra("urlRedirect", redirectUrl);
        intent.putExtra("source", "shop webview");
        activity.startActivity(intent);
    }

    /**
     * Posted so it runs after the parent's pending layout, when the container and grid have real
     * heights.
     */
    private void resizeContainer(View parent) {
        parent.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = container.getLayoutParams();
                applyHeight(params, KoinJavaComponent.get(ConnectivityRepository.class).isOnline(activity));

                // applyHeight has just stored the online state in expanded, so this second call
                // happens only if connectivity changed between the two checks.
                if(expanded != KoinJavaComponent.get(ConnectivityRepository.class).isOnline(activity)){
                    applyHeight(params, KoinJavaComponent.get(ConnectivityRepository.class).isOnline(activity));
                }
            }
        });
    }

    /**
     * Online, the tile order comes from the controller's locally stored list and the expand button
     * is shown. Offline, only the flashlight and calculator tiles are built. bindCards may still
     * hide the button afterwards.
     */
    private ArrayList<IconItem> loadCards(){
        boolean isOnline = KoinJavaComponent.get(ConnectivityRepository.class).isOnline(activity);
        ArrayList<String> cardOrderList = new ArrayList<>();
        ArrayList<IconItem> cardItems = new ArrayList<>();

        if(isOnline){
            cardOrderList.addAll(cardsRepo.loadLocalItems(activity));
            expandButton.setVisibility(View.VISIBLE);
        } else {
            cardOrderList.add(activity.getString(R.string.toolFlashlight));
            cardOrderList.add(activity.getString(R.string.toolCalculators));
            expandButton.setVisibility(View.GONE);
        }

        for (int i = 0; i < cardOrderList.size(); i++) {
            String tileTitle = mapTitle(cardOrderList.get(i));
            int iconId = iconFor(cardOrderList.get(i));
            // The raw key is passed as the third value, which keeps it available when the item is
            // clicked.
            cardItems.add(new IconItem(tileTitle, iconId, cardOrderList.get(i)));
        }

        return cardItems;
    }

    /**
     * When online (loading is true), the container is sized to three collapsed rows; when offline,
     * it keeps its current height. rowCount is reset to 3, so the expand button always starts from
     * the collapsed state after a rebind.
     */
    private void applyHeight(final ViewGroup.LayoutParams params, boolean loading){

        int layoutHeight = container.getHeight();
        expanded = loading;
        rowCount = 3;

        View cardView = gridView.getChildAt(0);

        // Keeps the first positive height and ignores later ones.
        cachedHeight = cachedHeight > 0 ? cachedHeight : layoutHeight;

        if(cardView != null) {
            // When a grid child exists, the collapsed height is measured from it through
            // computeRowOffset.
            params.height = loading ? computeRowOffset(rowCount) : layoutHeight;
        } else {
            // Without a laid-out child, the height is estimated from cachedHeight. For 3 rows the
            // spacing is 28%, so with cachedHeight 200 the height is 200*3 - 56 = 544 when online,
            // or 200 when offline.
            int spacing = computeSpacing(rowCount);
            int spacePercentage = spacing * cachedHeight / 100;
            layoutHeight = cachedHeight;
            offset = spacePercentage;
            params.height = loading ? (cachedHeight * rowCount) - spacePercentage : layoutHeight;
        }

        container.setLayoutParams(params);
    }

    // percentage of the cached height taken by spacing for the given row count
    private int computeSpacing(int numRows) {
        int spacing = 7;
        if (numRows != 2) {
            int montoValue = 1;
            for (int count = 3; count < numRows; count++) {
                montoValue += 3;
            }
            spacing = 7 * (numRows + montoValue);
        }

        return spacing;
    }

    /**
     * Rebuilds the whole grid: it loads the cards, replaces the adapter, routes clicks into
     * handleCardClick and posts a resize. The constructor and every settings emission call it.
     */
    public void bindCards(){
        ArrayList<IconItem> cardItems = loadCards();
        itemCount = cardItems.size();

        // Twelve tiles fill three rows of four, so everything already fits in the collapsed view
        // and the button is hidden.
        if(itemCount <= 12)
            expandButton.setVisibility(View.GONE);

        adapter = new CardAdapter(activity, ResourceIds.toolsGridItem, cardItems);
        gridView.setAdapter(adapter);
        // The subscription is made on the new adapter's subject each time, so clicks go through
        // the adapter that is currently installed.
        adapter.clickSubject.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                IconItem iconItem = (IconItem) o;
                handleCardClick(iconItem);
            }
        });
        // Four columns match the divisor in countRows.
        gridView.setNumColumns(4);
        resizeContainer(itemView);
    }
}
