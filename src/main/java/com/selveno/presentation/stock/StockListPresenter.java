/*
 * Drives the stock list screen. Static helpers switch between the recycler list and an empty-state
 * placeholder, and show connection dialogs. The central path, loadSupplierItems, buckets scan
 * entries by upper-cased supplier and appends one supplier row per bucket to the caller's list. It
 * then matches each bucket to a supplier record for branch and account, and asks the product
 * controller for inventory and pricing. Results arrive through the controller's subjects and are
 * written into that same entry list, so the list is state shared between each request and its
 * callbacks.
 */
package com.selveno.presentation.stock;

import android.app.Activity;
import android.graphics.Typeface;
import android.location.Location;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.utils.DialogUtils;
import com.es.CEdev.utils.LocationHelper;
import com.es.CEdev.utils.ScanListener;
import com.selveno.domain.models.productDetail.inventorySuccess.DataInventory;
import com.selveno.domain.models.productDetail.inventorySuccess.SuccessResultsInventory;
import com.selveno.domain.models.productDetail.pricingSuccess.DataPricing;
import com.selveno.domain.models.productDetail.pricingSuccess.SuccessResultsPricing;
import com.selveno.domain.models.stock.StockGroup;
import com.selveno.domain.models.stock.StockListEntry;
import com.selveno.domain.models.stock.SupplierSummary;
import com.selveno.domain.models.stock.inventoryListItem.ScanListItem;
import com.selveno.domain.models.stock.stockCardList.SupplierForConduit;

import app.R;
import app.api.response.SessionViewModel;
import app.controller.LoadingIndicator;
import app.controller.ProductDetailsController;
import app.model.enums.InventoryType;
import app.model.enums.ScanListItemType;
import app.push.Logger;

import org.koin.java.KoinJavaComponent;
import rx.Subscription;
import rx.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Instances hold the live controller subscriptions and the dialog flag; the static helpers need no
 * instance.
 */
public class StockListPresenter {

    public static final String TAG = "a";

    /**
     * Each loadInventory or loadPricing call overwrites these, so they hold only the subscriptions
     * of the most recently started request, and the unsubscribe helpers act on those.
     */
    private Subscription inventorySubscription, inventoryErrorSubscription, pricingErrorSubscription,
            pricingSubscription;

    /**
     * Receives the scanned list when the confirmation dialog's refresh action runs; it is
     * dereferenced directly, so it must be set before that action fires.
     */
    public ScanListener scanAdapter;
    /**
     * Raised by the refresh and enable actions, then read and cleared by the conditional action,
     * so that action re-enables the view only when neither other action ran since the last clear.
     */
    public boolean skipEnable = false;


    /**
     * Publishes false on the empty-state subject, hides both lists and shows the placeholder text
     * with its button hidden; showMessageWithButton runs the same sequence but shows and wires the
     * button.
     */
    public static void showEmptyMessage(View viewRoot, Typeface typeface, PublishSubject<Boolean> emptyStateSubject, RecyclerView recyclerViewMain, String emptyMessage) {
        emptyStateSubject.onNext(false);
        recyclerViewMain.setVisibility(View.GONE);
        viewRoot.findViewById(R.id.recyclerViewSearch).setVisibility(View.GONE);
        RelativeLayout view = viewRoot.findViewById(R.id.emptyPlaceholderLayout);
        view.setVisibility(View.VISIBLE);
        TextView tv = view.findViewById(R.id.emptyPlaceholderText);
        tv.setTypeface(typeface);
        tv.setText(emptyMessage);
        Button btn = view.findViewById(R.id.confirmationButton);
        btn.setVisibility(View.GONE);
    }

    public static void showMessageWithButton(Activity activity, View viewRoot, Typeface typeface, RecyclerView recyclerViewMain,
                                             PublishSubject<Boolean> emptyStateSubject, String emptyMessage, int buttonTextIndex, View.OnClickListener listener) {

        emptyStateSubject.onNext(false);
        recyclerViewMain.setVisibility(View.GONE);
        viewRoot.findViewById(R.id.recyclerViewSearch).setVisibility(View.GONE);
        RelativeLayout view = viewRoot.findViewById(R.id.emptyPlaceholderLayout);
        view.setVisibility(View.VISIBLE);
        TextView tv = view.findViewById(R.id.emptyPlaceholderText);
        tv.setTypeface(typeface);
        tv.setText(emptyMessage);
        Button btn = view.findViewById(R.id.confirmationButton);
        btn.setVisibility(View.VISIBLE);
        btn.setTypeface(typeface);
        // Index 0 picks the okay label; any other value, such as 1 or -1, picks the end-session
        // label.
        btn.setText(activity.getResources().getString(buttonTextIndex == 0 ? R.string.dialog_okays : R.string.end_session_button_string));
        btn.setOnClickListener(listener);
    }

    /**
     * Both dialogs use the restart label for their single button and differ only in the message
     * resource.
     */
    public static void showConnectionErrorDialog(Activity activity) {
        DialogUtils.showMessageWithButton(activity, R.string.noConnectionError, R.string.restart);
    }

    public static void showConnectionWarningDialog(Activity activity) {
        DialogUtils.showMessageWithButton(activity, R.string.noConnectionWarning, R.string.restart);
    }

    /**
     * Hides the view with hideId and shows the list; showListAndPlaceholder below also reveals
     * showId.
     */
    public static void showListHidingPlaceholder(View viewRoot, RecyclerView recyclerView, @IdRes int hideId) {
        viewRoot.findViewById(hideId).setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    public static void showListAndPlaceholder(View viewRoot, RecyclerView recyclerView, @IdRes int showId, @IdRes int hideId) {
        viewRoot.findViewById(hideId).setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        viewRoot.findViewById(showId).setVisibility(View.VISIBLE);
    }

    /**
     * The three actions share viewRoot and skipEnable; which dialog control fires which action is
     * decided by DialogUtils.
     */
    public void showScanConfirmation(final View viewRoot, final List<ScanListItem> updatedItemList, Activity activity) {
        DialogUtils.showThreeActionDialog(activity,
                R.string.scan_button_message_title,
                R.string.this_action_sent_to_summary,
                R.string.dialog_confirm,
                createRefreshAction(viewRoot, updatedItemList),
                createEnableAction(viewRoot, activity),
                createConditionalEnableAction(viewRoot, activity));
    }

    private Function0<Unit> createRefreshAction(final View viewRoot, final List<ScanListItem> updatedItemList) {
        Function0<Unit> refreshAction = new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // Hands the updated items to the scan listener, then raises skipEnable so that a
                // following conditional action leaves the view alone.
                scanAdapter.onItemsScanned(updatedItemList, viewRoot);
                skipEnable = true;
                return null;
            }
        };
        return refreshAction;
    }


    private Function0<Unit> createEnableAction(final View viewRoot, Activity activity) {
        Function0<Unit> enableAction = new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // Hides the shared loading indicator before re-enabling the root view.
                KoinJavaComponent.get(LoadingIndicator.class).hide();
                enableView(viewRoot);
                skipEnable = true;
                return null;
            }
        };
        return enableAction;
    }

    private Function0<Unit> createConditionalEnableAction(final View viewRoot, Activity activity) {
        Function0<Unit> enableAction = new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // Example: refresh runs and sets the flag to true, then this runs: no re-enable,
                // and the flag goes back to false. If this runs alone with the flag false, the
                // indicator is hidden and the view enabled.
                if (!skipEnable) {
                    KoinJavaComponent.get(LoadingIndicator.class).hide();
                    enableView(viewRoot);
                }
                // Cleared unconditionally, so the next dialog starts with the flag down.
                skipEnable = false;
                return null;
            }
        };
        return enableAction;
    }


    /**
     * Walks from the last entry toward the front, adding the group totals of supplier rows until
     * it meets a scan row. Because loadSupplierItems appends supplier rows after the scan rows,
     * this sums the trailing supplier block. The loop stops at index 1, so entry 0 is never read,
     * and an empty or one-entry list yields 0. Example: scan, scan, supplier 5.0, supplier 2.5
     * gives 7.5.
     */
    public static float sumSupplierTotals(List<StockListEntry> stockListEntries) {
        float total = 0;
        for (int i = stockListEntries.size() - 1; i > 0; i--) {
            if (stockListEntries.get(i).getType() == ScanListItemType.SCANLISTITEM) {
                break;
            }
            if (stockListEntries.get(i).getType() == ScanListItemType.SUPPLIERITEM) {
                total += stockListEntries.get(i).getGroup().getTotal();
            }
        }
        return total;
    }

    /**
     * Both helpers call unsubscribe on the fields directly, so they rely on the matching load
     * method having assigned them.
     */
    private void unsubscribeInventory() {
        inventorySubscription.unsubscribe();
        inventoryErrorSubscription.unsubscribe();
    }

    private void unsubscribePricing() {
        pricingErrorSubscription.unsubscribe();
        pricingSubscription.unsubscribe();
    }

    /**
     * Returns false as soon as any group has an empty supplier name; otherwise it returns the
     * incoming flag unchanged, so passing false always yields false. Example: names "North" and ""
     * with true passed in gives false. An empty map returns the incoming flag.
     */
    public static boolean allGroupsNonEmpty(LinkedHashMap<String, StockGroup> stockGroups, boolean allGroupsNonEmpty) {
        for (String key : stockGroups.keySet()) {
            if (stockGroups.get(key).getSupplierName().isEmpty()) {
                allGroupsNonEmpty = false;
                break;
            }
        }
        return allGroupsNonEmpty;
    }

    /**
     * Appends one summary per group in the map'Unit insertion order without clearing the target list.
     * A null description becomes an empty string.
     */
    public static void buildSupplierSummaries(LinkedHashMap<String, StockGroup> stockGroups, List<SupplierSummary> supplierSummaries) {
        // Calling this twice with the same target list appends each summary twice.
        for (String key : stockGroups.keySet()) {
            SupplierSummary summary = new SupplierSummary();
            summary.supplierKey = stockGroups.get(key).getSupplierKey();
            summary.supplierName = stockGroups.get(key).getSupplierName();
            summary.description = stockGroups.get(key).getNote() != null
                    ? stockGroups.get(key).getNote() : "";
            supplierSummaries.add(summary);
        }
    }


    /**
     * Plain factory; the new presenter has no subscriptions and skipEnable is false.
     */
    public static StockListPresenter newInstance() {
        return new StockListPresenter();
    }


    /***
     * Groups the items per supplier and requests inventory and pricing for each group from the product controller, then loads the results onto the supplied list of
     * StockListEntries via callbacks.
     */
    public void loadSupplierItems(List<StockListEntry> stockListEntries, List<SupplierForConduit> matchingSuppliers, Activity activity, boolean fromFilter) {

        List<String> items = new ArrayList<>();
        LinkedHashMap<String, List<String>> supplierItems = new LinkedHashMap<>();
        LinkedHashMap<String, String> supplierNames = new LinkedHashMap<>();
        List<StockGroup> stockGroups = new ArrayList<>();

        // Outside filter mode, FILTERITEM entries are left out of the groups; in filter mode every
        // entry is grouped.
        if (!fromFilter) {
            groupNonFilterItems(stockListEntries, items, supplierItems, supplierNames);
        } else {
            groupAllItems(stockListEntries, items, supplierItems, supplierNames); ///Condition for Filter list
        }

        // This appends one supplier row per group to stockListEntries, so the caller'Unit list grows.
        buildSupplierGroups(stockListEntries, supplierItems, supplierNames, stockGroups);

        // Supplier rows are appended to stockListEntries before any request is issued, so the
        // pricing callback can find them when it writes totals.
        for (StockGroup stockGroup : stockGroups) {
            // Group keys are upper-cased, so the case-insensitive compare matches a supplier code
            // written in any case. The first match wins and the loop stops; without a match,
            // account, id and branch keep whatever StockGroup starts with.
            for (SupplierForConduit supplier : matchingSuppliers) {
                if (stockGroup.getSupplierKey().equalsIgnoreCase(supplier.getSupplierCode())) {
                    stockGroup.setAccountNumber(supplier.getAccountNumber());
                    stockGroup.setSupplierId(supplier.getBranchId());
                    stockGroup.setBranch(supplier.getRegion());
                    break;
                }
            }
            String[] groupList = stockGroup.getProductNumbers().toArray(new String[0]);
            String supplierName = stockGroup.getSupplierKey();
            String supplierId = stockGroup.getSupplierId();
            String groupName = stockGroup.getBranch();
            // A missing or non-numeric account parses to 0, which blocks pricing below.
            long customerAccount = parseAccountNumber(stockGroup.getAccountNumber());
            // Looked up from Koin for each group; the user's superUser flag chooses the pricing
            // path.
            boolean superUser = KoinJavaComponent.get(SessionViewModel.class).getUser().superUser;
            ProductDetailsController controller = KoinJavaComponent.get(ProductDetailsController.class);

            // Inventory needs only a supplier id.
            if (supplierId != null) {
                loadInventory(groupList, supplierName, supplierId, controller, stockListEntries, activity);
            }

            // Pricing needs both an id and a non-zero account. Ordinary users get a full pricing
            // request. Super users get one only for the supplier key GM, and then with
            // accountCheckOnly true; their other groups get no pricing.
            if (supplierId != null && customerAccount != 0) {
                if (!superUser) {
                    loadPricing(groupList, supplierName, supplierId, customerAccount, false,
                            controller, stockListEntries, activity, groupName);
                } else if (supplierName.equalsIgnoreCase("GM")) {
                    loadPricing(groupList, supplierName, supplierId, customerAccount, true,
                            controller, stockListEntries, activity, groupName);
                }
            }
        }
    }

    private void loadInventory(String[] groupList, String supplierLabel, String supplierId,
                               ProductDetailsController controller, List<StockListEntry> stockListEntries, Activity activity) {

        // The controller takes arrays, so the single supplier id and the AVAILABLE inventory type
        // are each wrapped in a one-element array.
        String[] invSuppliers = {supplierId};

        // The last known location from LocationHelper is passed straight to the request with no
        // check on its value here.
        Location location = KoinJavaComponent.get(LocationHelper.class).getLastKnownLocation();
        String[] availible = {InventoryType.AVAILABLE.toString()};

        inventorySubscription = controller.inventorySubject.subscribe(
                new rx.functions.Action1<SuccessResultsInventory>() {
                    @Override
                    public void call(SuccessResultsInventory inventoryData) {
                        // Writes inventory into the shared entry list, then drops both inventory
                        // subscriptions, so each subscription pair handles one inventory result.
                        applyInventory(inventoryData, stockListEntries);
                        unsubscribeInventory();
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors raised by the subject itself are only logged; the subscriptions
                        // stay in place.
                        KoinJavaComponent.get(Logger.class).logCaught(TAG, 'e', throwable.getMessage(), true);
                    }
                });

        inventoryErrorSubscription = controller.inventoryErrorSubject.subscribe(new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // An error emitted as a value on the error subject also ends both inventory
                // subscriptions, so success and failure each close the pair.
                KoinJavaComponent.get(Logger.class).logCaught(TAG, 'v', "Failure to get product Inventory from Summary list", true);
                unsubscribeInventory();
            }
        }, new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                KoinJavaComponent.get(Logger.class).logCaught(TAG, 'e', throwable.getMessage(), true);
            }
        });
        // Sent after both subscriptions exist. The final two flags are passed as false and true,
        // and their meaning lies in the controller.
        controller.requestInventory(location, invSuppliers, groupList, availible, supplierLabel, false, true);
    }

    private void loadPricing(String[] groupList, String supplierLabel, String supplierId,
                             long customerAccount, boolean accountCheckOnly,
                             ProductDetailsController controller, List<StockListEntry> stockListEntries, Activity activity, String mostCommonBranch) {

        // Unlike inventory, pricing unsubscribes before it applies the data.
        pricingSubscription = controller.pricingSubject.subscribe(new rx.functions.Action1<SuccessResultsPricing>() {
            @Override
            public void call(SuccessResultsPricing pricingData) {
                unsubscribePricing();
                applyPricing(pricingData, stockListEntries);
            }
        }, new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                logError(throwable, activity);
            }
        });

        pricingErrorSubscription = controller.pricingErrorSubject.subscribe(new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                unsubscribePricing();
                KoinJavaComponent.get(Logger.class).logCaught(TAG, 'v', "Failure to get product prices from Summary list", true);
            }
        }, new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                logError(throwable, activity);
            }
        });
        // accountCheckOnly is true only on the super-user GM path; mostCommonBranch is the group's
        // branch, copied from the matched supplier's region.
        controller.requestPricingIfNeeded(supplierId, groupList, customerAccount, accountCheckOnly, supplierLabel, mostCommonBranch);
    }


    /**
     * Clears focusability and enables the root, undoing a disabled state set elsewhere.
     */
    public static void enableView(View viewRoot) {
        viewRoot.setFocusable(false);
        viewRoot.setEnabled(true);
    }


    /**
     * The activity argument is not read; only the throwable message is logged under TAG at level
     * 'e'.
     */
    private void logError(Throwable throwable, Activity context) {
        KoinJavaComponent.get(Logger.class).logCaught(TAG, 'e', throwable.getMessage(), true);
    }


    /**
     * Filters by type before grouping; every grouped entry must carry scan data with an item,
     * because addItemToGroups reads it.
     */
    private void groupNonFilterItems(List<StockListEntry> stockListEntries, List<String> items, LinkedHashMap<String, List<String>> supplierItems, LinkedHashMap<String, String> supplierNames) {
        for (StockListEntry entry : stockListEntries) {
            if (!entry.getType().equals(ScanListItemType.FILTERITEM)) {
                addItemToGroups(items, supplierItems, supplierNames, entry);
            }
        }
    }

    private void groupAllItems(List<StockListEntry> stockListEntries, List<String> items, LinkedHashMap<String, List<String>> supplierItems, LinkedHashMap<String, String> supplierNames) {
        for (StockListEntry entry : stockListEntries) {
            addItemToGroups(items, supplierItems, supplierNames, entry);
        }
    }

    /**
     * Groups are created in the map's insertion order, which is the order in which each supplier
     * first appeared in the list; each group starts with its key, item count and product number
     * list.
     */
    private void buildSupplierGroups(List<StockListEntry> stockListEntries, LinkedHashMap<String, List<String>> supplierItems, LinkedHashMap<String, String> supplierNames, List<StockGroup> stockGroups) {
        for (String key : supplierItems.keySet()) {
            StockGroup stockGroup = new StockGroup(key, supplierItems.get(key).size(), supplierItems.get(key));
            stockGroups.add(stockGroup);
            stockListEntries.add(new StockListEntry(stockGroup, ScanListItemType.SUPPLIERITEM));
        }

        // Names are applied in a second pass. A key with no recorded name leaves the group'Unit
        // default name in place.
        for (StockGroup group : stockGroups) {
            if (supplierNames.containsKey(group.getSupplierKey())) {
                group.setSupplierName(supplierNames.get(group.getSupplierKey()));
            }
        }
    }

    private void applyInventory(SuccessResultsInventory inventoryData, List<StockListEntry> stockListEntries) {
        // Keyed by itemId; a later record with the same itemId replaces an earlier one.
        LinkedHashMap<String, DataInventory> catalogMap = new LinkedHashMap<>();
        for (int k = 0; k < inventoryData.data.size(); k++) {
            catalogMap.put(inventoryData.data.get(k).itemId, inventoryData.data.get(k));
        }

        // Only scan rows whose product number has a record are updated; other rows keep their
        // previous inventory.
        for (int i = 0; i < stockListEntries.size(); i++) {
            if (stockListEntries.get(i).getType() == ScanListItemType.SCANLISTITEM) {
                if (catalogMap.get(stockListEntries.get(i).getScanData().getItem().productNum) != null) {
                    stockListEntries.get(i).getScanData().setInventory(catalogMap.get(stockListEntries.get(i).getScanData().getItem().productNum));

                }
            }
        }
    }

    private void applyPricing(SuccessResultsPricing pricingData, List<StockListEntry> stockListEntries) {
        LinkedHashMap<String, DataPricing> priceMap = new LinkedHashMap<>();
        // A running total across the whole list, not reset at supplier rows.
        float totalPrice = 0;
        for (int j = 0; j < pricingData.data.size(); j++) {
            DataPricing dp = pricingData.data.get(j);
            priceMap.put(pricingData.data.get(j).itemId, dp);
        }

        for (int i = 0; i < stockListEntries.size(); i++) {
            if (stockListEntries.get(i).getType() == ScanListItemType.SCANLISTITEM) {
                String supplierNumber = stockListEntries.get(i).getScanData().getItem().productNum;
                if (priceMap.get(supplierNumber) != null) {
                    stockListEntries.get(i).getScanData().setPricing(priceMap.get(supplierNumber));
                    // Each priced scan row adds quantity times price. Example: qty 2 at 3.5 and
                    // qty 1 at 4.0 give 11.0.
                    totalPrice += stockListEntries.get(i).getScanData().getItem().qtyOrdered * stockListEntries.get(i).getScanData().getPricing().price;
                }
            }

            // Because supplier rows come after the scan rows, a matching supplier row receives the
            // total of every priced scan row in this response.
            if (stockListEntries.get(i).getType() == ScanListItemType.SUPPLIERITEM) {
                StockGroup group = stockListEntries.get(i).getGroup();
                // The account number is taken from the first pricing record only.
                DataPricing firstPrice = pricingData.data.get(0);
                // Only a group whose account number matches the first pricing record'Unit account,
                // compared as text and ignoring case, receives the total.
                if (group.getAccountNumber() != null && group.getAccountNumber().equalsIgnoreCase(String.valueOf(firstPrice.accountNumber))) {
                    group.setTotalPrice(totalPrice);
                }
            }
        }
    }

    private static void addItemToGroups(List<String> items, LinkedHashMap<String, List<String>> supplierItems,
                                        LinkedHashMap<String, String> supplierNames, StockListEntry entry) {
        // The key is the supplier upper-cased in the device locale, so "abc" and "Abc" land in one
        // bucket, and the stored display name is the spelling seen first. Example: "abc" then
        // "ABC" give key "ABC", two product numbers and the name "abc".
        String mapRegister = entry.getScanData().getItem().supplier.toUpperCase(Locale.getDefault());
        String item = entry.getScanData().getItem().productNum;
        String mapKeyName = entry.getScanData().getItem().supplier;
        // Every processed product number is collected in order, duplicates included.
        items.add(entry.getScanData().getItem().productNum);
        // Duplicates within a supplier are kept, so the item count passed to StockGroup includes
        // repeats.
        if (!supplierItems.containsKey(mapRegister)) {
            supplierItems.put(mapRegister, new ArrayList<>(Arrays.asList(item)));
        } else {
            supplierItems.get(mapRegister).add(item);
        }

        if (!supplierNames.containsKey(mapRegister)) {
            supplierNames.put(mapRegister, mapKeyName);
        }
    }

    /**
     * Returns 0 when the text is not a valid long. Long.valueOf also throws NumberFormatException
     * for null, so a null account gives 0 as well. Example: "1042" gives 1042, while "10-42A"
     * gives 0 with a debug log.
     */
    public static long parseAccountNumber(String accountNumber) {
        long customerAccount = 0;

        try {
            customerAccount = Long.valueOf(accountNumber);
        } catch (NumberFormatException e1) {
            Log.d(TAG, "account number not numeric");
        }
        return customerAccount;
    }
}
