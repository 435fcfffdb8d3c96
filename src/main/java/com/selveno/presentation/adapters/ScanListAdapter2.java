/*
 * Drives a RecyclerView of scanned stock items grouped by supplier, plus one extra header row
 * after the last list entry. Each entry maps to a view type: pinned title, item row, supplier
 * summary or filter row, with the extra position getting the header. Binding wires widget events
 * through RxJava subjects. Item checkbox changes feed checkedSubject, which recomputes every bound
 * supplier summary; quantity edits feed quantityEditedSubject, which refreshes summary totals;
 * price changes feed priceChangedSubject, which updates the header's overall total. The filter
 * row's checkbox drives selectAllSubject, which re-syncs each bound item checkbox, while group
 * edits, header checkbox state and select-all button clicks are published outward through public
 * subjects.
 */
package com.selveno.presentation.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.RobotoFonts;
import com.es.CEdev.utils.AvailabilityViewHelper;
import com.selveno.domain.models.productDetail.inventorySuccess.DataInventory;
import com.selveno.domain.models.productDetail.pricingSuccess.DataPricing;
import com.selveno.domain.models.stock.StockGroup;
import com.selveno.domain.models.stock.StockListEntry;
import com.selveno.domain.models.stock.inventoryListItem.ScanListItem;
import com.selveno.presentation.stock.StockListPresenter;

import app.controller.InventoryStockManager;
import app.model.enums.ScanListItemType;
import app.res.ids.R;

import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ScanListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Emits the clicked view each time the header's select-all button is pressed; this adapter
     * only emits on it and never subscribes.
     */
    public rx.subjects.PublishSubject<View> selectAllClicks;
    /**
     * Republishes the header checkbox state, set through headerCheckedAction.
     */
    public rx.subjects.PublishSubject<Boolean> headerCheckedSubject;
    /**
     * Each emission carries the same groupsByKey map instance, so subscribers see later edits to
     * it too.
     */
    public rx.subjects.PublishSubject<LinkedHashMap<String, StockGroup>> groupsSubject;
    /**
     * Emitted by selectAllAction only after the item flags have been changed; every bound item row
     * subscribes checkAction to it.
     */
    private rx.subjects.PublishSubject<Boolean> selectAllSubject;
    /**
     * Shared by all rows, so it holds only the inventory value most recently delivered to any row.
     */
    private Object inventoryData;
    /**
     * Latest inventory payload per item, filled by doOnNext in onBindViewHolder before
     * inventoryDataAction runs, and read by inventoryAction when the quantity field loses focus.
     */
    private final Map<ScanListItem, Object> inventoryByItem = new HashMap<>();
    /**
     * BehaviorSubjects replay their latest value to new subscribers, so a summary or header row
     * bound after an event still recomputes at once.
     */
    private BehaviorSubject<Boolean> checkedSubject;
    private BehaviorSubject<Boolean> priceChangedSubject;
    private BehaviorSubject<Boolean> quantityEditedSubject;
    private List<StockListEntry> items;
    private Activity activity;
    private String categoryName;
    private String customerCode;
    /**
     * Mirrors the filter checkbox; quantityAction and the FilterHolder constructor read it.
     */
    private boolean selectAllChecked;
    private boolean headerChecked;
    private boolean showCheckboxes;
    /**
     * Each single-subscription field is overwritten on every bind, so it holds only the most
     * recent subscription of its kind; the two lists below keep every inventory and pricing
     * subscription instead.
     */
    public Subscription summarySubscription;
    public Subscription summarySubscription2;
    public Subscription priceSubscription;
    public Subscription checkSubscription;
    public List<Subscription> inventorySubscriptions = new ArrayList<>();
    public List<Subscription> pricingSubscriptions = new ArrayList<>();
    private Subscription inventorySubscription;
    private Subscription pricingSubscription;
    public Subscription inventorySubscriptionHolder;
    private boolean showDetails;
    /**
     * Last overall sum stored by headerCountAction; updateSummaryAction emits priceChangedSubject
     * only when the current sum differs from it. Starting at 1 means a first sum of, say, 0 or
     * 250.00 counts as a change and fires.
     */
    private float totalQuantity = 1;
    /**
     * Supplier key to group; re-putting an existing key replaces the group but keeps its place in
     * the insertion order.
     */
    private LinkedHashMap<String, StockGroup> groupsByKey;
    private Typeface typeface;
    @NonNull
    private Action1<Boolean> selectAllAction = (active) -> {
        selectAllChecked = active;
        if(!active)
            selectAllItems();
        else
            restoreItemSelection();
        selectAllSubject.onNext(active);
    };

    @NonNull
    private Action1<Boolean> headerCheckedAction = (checked) -> {
        headerChecked = checked;
        headerCheckedSubject.onNext(headerChecked);
    };

    /**
     * Subjects are created here because onBindViewHolder subscribes to them; the typeface is
     * loaded once and shared by every holder.
     */
    public ScanListAdapter2(Activity activity, List<StockListEntry> items, boolean showCheckboxes, boolean showDetails, String categoryName, String customerCode) {
        this.activity = activity;
        this.items = items;
        this.categoryName = categoryName;
        this.customerCode = customerCode;
        this.showCheckboxes = showCheckboxes;
        this.showDetails = showDetails;
        this.typeface = RobotoFonts.loadRobotoRegular(activity);

        selectAllClicks = rx.subjects.PublishSubject.create();
        headerCheckedSubject = rx.subjects.PublishSubject.create();
        groupsSubject = rx.subjects.PublishSubject.create();
        selectAllSubject = rx.subjects.PublishSubject.create();
        checkedSubject = BehaviorSubject.create();
        priceChangedSubject = BehaviorSubject.create();
        quantityEditedSubject = BehaviorSubject.create();
        groupsByKey = new LinkedHashMap<>();
    }

    @NonNull
    private Action1<Boolean> inventoryAction(int position) {
        return (checked) -> {
            if (checked != true) {
                Object rowInventory = inventoryByItem.get(items.get(position).getScanData().getItem());
                if (rowInventory != null) {
                    org.koin.java.KoinJavaComponent
                            .get(InventoryStockManager.class)
                            .submitScanItemFromInventory(items.get(position).getScanData().getItem(),
                                    (DataInventory) rowInventory, false);
                }
            }
        };
    }

    @NonNull
    private Action1<CharSequence> quantityAction(ScanItemHolder itemHolder, int position) {
        return (text) -> {
            // Empty text is ignored, as is anything that is not a plain int, e.g. "12a" or a
            // value above 2147483647.
            if (!text.toString().equals("")) {
                Integer number;
                try {
                    number = Integer.parseInt(text.toString());
                } catch (NumberFormatException e) {
                    return;
                }
                ScanListItem item = items.get(position).getScanData().getItem();
                item.qtyOrdered = number;
                if (itemHolder.detailsLayout.isShown()) {
                    String price = AppUtils.formatCurrency(items.get(position).getScanData().getPricing().price * item.qtyOrdered);
                    itemHolder.extendedPriceView.setText(price);
                    quantityEditedSubject.onNext(true);
                }
                if (selectAllChecked) {
                    if (item.isFullyOrdered()) {
                        item.setChecked(true);
                        // Setting the checkbox also fires its checkedChanges subscription, so
                        // checkedAction updates the item flag and checkedSubject.
                        itemHolder.selectCheckBox.setChecked(true);
                        itemHolder.clickArea.setAlpha((float) 1);
                    } else {
                        item.setChecked(false);
                        itemHolder.selectCheckBox.setChecked(false);
                        itemHolder.clickArea.setAlpha((float).3);
                    }
                }
            }
        };
    }

    @NonNull
    private View.OnClickListener selectTextOnClick(ScanItemHolder itemHolder) {
        return (view) -> {
            itemHolder.quantityInput.setSelection(0, itemHolder.quantityInput.length());
        };
    }

    @NonNull
    private TextView.OnEditorActionListener editorActionListener(ScanItemHolder itemHolder) {
        return (view, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                itemHolder.quantityInput.setSelection(itemHolder.quantityInput.length(), itemHolder.quantityInput.length());
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                itemHolder.nameView.setFocusable(true);
                itemHolder.nameView.setFocusableInTouchMode(true);
                itemHolder.nameView.requestFocus();
            }
            return false;
        };
    }

    @NonNull
    private Action1<CharSequence> noteAction(int position) {
        return (text) -> {
            String note = text.toString();
            items.get(position).getGroup().setNote(note);
        };
    }

    @NonNull
    private Action1<CharSequence> nameAction(StockGroup group) {
        return (text) -> {
            String note = text.toString();
            group.setListName(note);
            groupsByKey.put(group.getSupplierKey(), group);
        };
    }

    @NonNull
    private Action1<Boolean> checkedAction(ScanItemHolder itemHolder, int position) {
        return (checked) -> {
            ScanListItem item = items.get(position).getScanData().getItem();
            if (checked) {
                itemHolder.clickArea.setAlpha((float) 1);
                item.setChecked(true);
            } else {
                itemHolder.clickArea.setAlpha((float).3);
                item.setChecked(false);
            }
            checkedSubject.onNext(checked);
        };
    }

    /**
     * Sums quantity times price over checked item entries whose supplier matches the group key
     * ignoring case, e.g. checked rows 3 × 2.00 and 1 × 5.00 give 11.00. Each checked matching row
     * needs a non-null qtyOrdered and pricing here.
     */
    private void updateGroupTotal(StockGroup group) {
        float groupTotal = 0;
        for (StockListEntry entry : items) {
            if (entry.getType() == ScanListItemType.SCANLISTITEM) {
                DataPricing pricing = entry.getScanData().getPricing();
                ScanListItem item = entry.getScanData().getItem();
                if (item.isChecked() && item.supplier.equalsIgnoreCase(group.getSupplierKey())) {
                    groupTotal += item.qtyOrdered * pricing.price;
                }
            }
        }
        group.setTotal(groupTotal);
    }

    /**
     * Totals all matching rows, subtracts the unchecked ones, and stores the difference, so the
     * group total equals the checked rows only. A null quantity or pricing counts as 0. Example:
     * checked 10.00 and unchecked 4.00 store 14 − 4 = 10.00 and return 1.
     */
    private int updateGroupCount(StockGroup group) {
        float groupTotal = 0;
        float unSelectedTotal = 0;
        int unSelectedCount = 0;
        for (StockListEntry entry : items) {
            if (entry.getType() == ScanListItemType.SCANLISTITEM) {
                DataPricing pricing = entry.getScanData().getPricing();
                ScanListItem item = entry.getScanData().getItem();
                float lineTotal = item.qtyOrdered == null || pricing == null ? 0 : item.qtyOrdered * pricing.price;
                if (!item.isChecked() && item.supplier.equalsIgnoreCase(group.getSupplierKey())) {
                    unSelectedCount++;
                    unSelectedTotal += lineTotal;
                }
                if (item.supplier.equalsIgnoreCase(group.getSupplierKey())) {
                    groupTotal += lineTotal;
                }
            }
        }
        group.setTotal(groupTotal - unSelectedTotal);
        return unSelectedCount;
    }

    @NonNull
    private Action1 bindHeightAction(RecyclerView.ViewHolder holder, int position) {
        return (flag) -> {
            ScanListItem item = items.get(position).getScanData().getItem();
            Boolean visible = (Boolean) flag;
            item.flagged = visible;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            params.height = !visible ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.itemView.setLayoutParams(params);
        };
    }

    /**
     * Copies the ordered quantity into reservedQty each time an item entry is bound.
     */
    private void syncQuantity(int position) {
        if (items.get(position).getType() == ScanListItemType.SCANLISTITEM) {
            ScanListItem item = items.get(position).getScanData().getItem();
            item.reservedQty = item.qtyOrdered;
        }
    }

    @NonNull
    private Action1<Boolean> updateTotalAction(GroupSummaryHolder holder, int position) {
        return (status) -> {
            StockGroup group = items.get(position).getGroup();
            updateGroupTotal(group);
            String totalText = AppUtils.formatCurrency(group.getTotal());
            holder.priceView.setText(totalText);
        };
    }

    @NonNull
    private Action1<Boolean> updateSummaryAction(GroupSummaryHolder holder, int position) {
        return (status) -> {
            StockGroup group = items.get(position).getGroup();
            String categoryName = group.getSupplierKey();
            int unSelected = recalculateGroup(group);

            String summary = unSelected > 1 || unSelected == 0 ?
                    activity.getResources().getString(R.string.supplier_summary_plural, categoryName, unSelected)
                    : activity.getResources().getString(R.string.supplier_summary_single, categoryName, unSelected);

            holder.summaryView.setText(summary);
            String totalText = AppUtils.formatCurrency(group.getTotal());
            holder.priceView.setText(totalText);

            if (group.getUnselectedCount() != 0) {
                bindGroupCount(position, holder);
            }
            if (group.getItemCount() == group.getSelectedCount()) {
                holder.countView.setVisibility(View.INVISIBLE);
            }
            if (totalQuantity != StockListPresenter.sumSupplierTotals(items)) {
                priceChangedSubject.onNext(true);
            }
        };
    }

    @NonNull
    private Action1<Boolean> checkAction(ScanItemHolder itemHolder, int position) {
        return (active) -> {
            ScanListItem item = items.get(position).getScanData().getItem();
            if (active) {
                if (item.isFullyOrdered()) {
                    itemHolder.selectCheckBox.setChecked(true);
                    itemHolder.clickArea.setAlpha((float) 1);
                } else {
                    itemHolder.clickArea.setAlpha((float).3);
                    itemHolder.selectCheckBox.setChecked(false);
                }
            } else {
                itemHolder.selectCheckBox.setChecked(item.isChecked());
                float opacity = item.isChecked() ? (float) 1 : (float).3;
                itemHolder.clickArea.setAlpha(opacity);
            }
        };
    }

    @NonNull
    private View.OnClickListener toggleCheckOnClick(ScanItemHolder itemHolder) {
        return (view) -> {
            boolean checked = !itemHolder.selectCheckBox.isChecked();
            itemHolder.selectCheckBox.setChecked(checked);
        };
    }

    /**
     * Changes flags only; bound rows update their views when selectAllSubject fires afterwards.
     */
    private void selectAllItems() {
        for (StockListEntry entry : items) {
            if (entry.getType() == ScanListItemType.SCANLISTITEM) {
                ScanListItem item = entry.getScanData().getItem();
                item.setChecked(true);
            }
        }
    }

    /**
     * Leaves each item checked exactly when it is fully ordered.
     */
    private void restoreItemSelection() {
        for (StockListEntry entry : items) {
            if (entry.getType() == ScanListItemType.SCANLISTITEM) {
                ScanListItem item = entry.getScanData().getItem();
                if (item.isFullyOrdered())
                    item.setChecked(true);
                else
                    item.setChecked(false);
            }
        }
    }

    @NonNull
    private Action1<Boolean> headerCountAction(GroupHeaderHolder holder) {
        return (status) -> {
            totalQuantity = StockListPresenter.sumSupplierTotals(items);
            if (totalQuantity != 0) {
                String totalText = AppUtils.formatCurrency(totalQuantity);
                holder.countView.setText(totalText);
                holder.totalView.setVisibility(View.VISIBLE);
                holder.countView.setVisibility(View.VISIBLE);
            }
        };
    }

    @NonNull
    private Action1<Float> priceAction(GroupSummaryHolder holder, StockGroup group) {
        return (status) -> {
            String totalText;
            if (group.getInitialTotal() != group.getTotal()) {
                totalText = AppUtils.formatCurrency(group.getTotal());
                priceChangedSubject.onNext(true);
            } else {
                totalText = AppUtils.formatCurrency(group.getInitialTotal());
            }
            holder.priceView.setText(totalText);
            holder.priceView.setVisibility(View.VISIBLE);
        };
    }

    /**
     * The plural string is used only above 1; a count of 1 uses the single form. Callers in this
     * adapter pass it only nonzero counts.
     */
    private void bindGroupCount(int position, GroupSummaryHolder holder) {
        String countText = items.get(position).getGroup().getUnselectedCount() > 1 ? activity.getResources().getString(R.string.unchecked_count_plural, items.get(position).getGroup().getUnselectedCount()) :
                activity.getResources().getString(R.string.unchecked_count_single, items.get(position).getGroup().getUnselectedCount());

        holder.countView.setText(countText);
        holder.countView.setVisibility(View.VISIBLE);
    }

    /**
     * Stores both counts and returns the selected one, e.g. itemCount 5 with 2 unchecked stores 2
     * and 3 and returns 3.
     */
    private int recalculateGroup(StockGroup group) {
        int unSelected = updateGroupCount(group);
        group.setUnselectedCount(unSelected);
        int selected = group.getItemCount() - unSelected;
        group.setSelectedCount(selected);
        return group.getSelectedCount();
    }

    @NonNull
    private Action1<Object> inventoryDataAction(ScanItemHolder itemHolder) {
        return (object) -> {
            inventoryData = object;
            if (inventoryData != null) {
                AvailabilityViewHelper.setInventoryText(activity, (DataInventory) inventoryData, itemHolder.stockView);
                itemHolder.stockView.setVisibility(View.VISIBLE);
            }
        };
    }

    @NonNull
    private Action1<Object> pricingAction(ScanItemHolder itemHolder, ScanListItem item) {
        return (data) -> {
            if (data != null) {
                DataPricing pricing = (DataPricing) data;
                if (pricing.hasPrice()) {
                    float itemPrice = pricing.price;
                    float itemTotal = itemPrice * item.qtyOrdered;
                    String each = AppUtils.formatCurrency(itemPrice);
                    String total = AppUtils.formatCurrency(itemTotal);
                    itemHolder.eachPriceView.setText(String.format("%s each", each));
                    itemHolder.extendedPriceView.setText(total);
                    itemHolder.detailsLayout.setVisibility(View.VISIBLE);
                } else {
                    String pricingText = activity.getString(R.string.pricing_unavailable);
                    itemHolder.eachPriceView.setText(pricingText);
                    itemHolder.eachPriceView.setTextColor(ContextCompat.getColor(activity, R.color.pricing_unavailable));
                    itemHolder.detailsLayout.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    // One extra row after the list entries
    @Override
    public int getItemCount() {
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The extra position items.size() gets type 0, the header. Scan items get 1 when pinned
        // and 2 otherwise, filter entries 4, and every other entry 3, the supplier summary.
        int viewType;
        if (position != items.size()) {
            if (items.get(position).getType() == ScanListItemType.SCANLISTITEM) {
                if (items.get(position).getScanData().getItem().pinned) {
                    viewType = 1;
                } else {
                    viewType = 2;
                }
            } else if (items.get(position).getType() == ScanListItemType.FILTERITEM)
                viewType = 4;
            else
                viewType = 3;
        } else {
            viewType = 0;
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Keeps this holder from being recycled, so the listeners and subscriptions that capture
        // it and its position are not carried onto another row.
        holder.setIsRecyclable(false);
        if (position != items.size()) {
            // The extra header position has no list entry, so it is skipped.
            syncQuantity(position);
        }

        int type = getItemViewType(position);
        if (type == 1) {
            TitleHolder scanTitleHolder = (TitleHolder) holder;
            scanTitleHolder.titleView.setText(items.get(position).getScanData().getItem().label);
        } else if (type == 2) {
            ScanListItem item = items.get(position).getScanData().getItem();

            // The checkbox is set before the checkedChanges subscription below, which then emits
            // this state right away.
            if (item.isChecked()) {
                ((ScanItemHolder) holder).selectCheckBox.setChecked(true);
            } else {
                ((ScanItemHolder) holder).selectCheckBox.setChecked(false);
            }

            ScanItemHolder itemHolder = (ScanItemHolder) holder;
            itemHolder.clickArea.setOnClickListener(toggleCheckOnClick(itemHolder));
            itemHolder.nameView.setText(item.getDisplayNum());
            itemHolder.descriptionView.setText(item.getDisplayName());
            itemHolder.quantityInput.setText(items.get(position).getScanData().getItem().qtyOrdered == null ?
                    "" : String.valueOf(item.qtyOrdered));

            itemHolder.quantityInput.setSelectAllOnFocus(true);
            itemHolder.quantityInput.setOnClickListener(selectTextOnClick(itemHolder));
            itemHolder.quantityInput.setOnEditorActionListener(editorActionListener(itemHolder));
            // Lets the item's selection subject collapse or expand this row through
            // bindHeightAction.
            item.getSelectionSubject().subscribe(bindHeightAction(holder, position));


            // A missing min or max is shown as an empty value in the label.
            String itemMin = item.minQty != null ? String.valueOf(item.minQty) : "";
            String minText = activity.getString(R.string.min_qty_label, itemMin);
            itemHolder.minView.setText(minText);

            String itemMax = item.maxQty != null ? String.valueOf(item.maxQty) : "";
            String maxText = activity.getString(R.string.max_qty_label, itemMax);
            itemHolder.maxView.setText(maxText);

            if (item.hasPurchaseUnit()) {
                String purchaseText = activity.getString(R.string.purchase_unit_label, item.purchaseUnitQty);
                itemHolder.lineTotalView.setText(purchaseText);
                itemHolder.lineTotalView.setVisibility(View.VISIBLE);
            } else {
                itemHolder.lineTotalView.setVisibility(View.GONE);
            }

            // RxBinding emits the current text and focus state on subscription; skip(1) drops
            // those so binding does not rewrite the quantity or submit inventory.
            com.jakewharton.rxbinding.widget.RxTextView.textChanges(itemHolder.quantityInput).skip(1).subscribe(quantityAction(itemHolder, position));
            com.jakewharton.rxbinding.view.RxView.focusChanges(itemHolder.quantityInput).skip(1).subscribe(inventoryAction(position));
            // Without skip, the initial checked state reaches checkedAction at once, setting
            // opacity and emitting checkedSubject.
            com.jakewharton.rxbinding.widget.RxCompoundButton.checkedChanges(itemHolder.selectCheckBox).subscribe(checkedAction(itemHolder, position));

            checkSubscription = selectAllSubject.subscribe(checkAction(itemHolder, position));

            // doOnNext caches the payload before inventoryDataAction runs, so inventoryAction can
            // use it later.
            inventorySubscription = items.get(position).getScanData().inventorySubject.doOnNext(data -> inventoryByItem.put(item, data)).subscribe(inventoryDataAction(itemHolder));
            pricingSubscription = items.get(position).getScanData().pricingSubject.subscribe(pricingAction(itemHolder, item));

            inventorySubscriptions.add(inventorySubscription);
            pricingSubscriptions.add(pricingSubscription);

            // For any list entry, position + 1 is at most items.size(), so the next row's type is
            // read; the last entry is followed by the header (type 0). The divider is hidden only
            // when the next row is a supplier summary.
            int nextType = getItemViewType(position + 1 <= getItemCount() - 1 ? position + 1 : position);
            if (nextType == 3) {
                itemHolder.divider.setVisibility(View.INVISIBLE);
            }
        } else if (type == 3) // suppliers
        {
            // Reads the row above, so a summary row must not be at position 0.
            if (items.get(position - 1).getType() == ScanListItemType.SCANLISTITEM) {
                GroupSummaryHolder summaryHolder = (GroupSummaryHolder) holder;
                summaryHolder.groupLabel.setVisibility(View.VISIBLE);
            }

            StockGroup group = items.get(position).getGroup();
            String categoryName = group.getSupplierKey();
            // Shows the stored selected count; here the plural form is used only above 1, so 0
            // uses the single form, unlike updateSummaryAction.
            int unSelected = group.getSelectedCount();

            String summary = unSelected > 1 ? activity.getResources().getString(R.string.supplier_summary_plural, categoryName, unSelected) :
                    activity.getResources().getString(R.string.supplier_summary_single, categoryName, unSelected);
            GroupSummaryHolder summaryHolder = (GroupSummaryHolder) holder;
            summaryHolder.summaryView.setText(summary);
            if (items.get(position).getGroup().getNote() != null && !items.get(position).getGroup().getNote().isEmpty()) {
                summaryHolder.noteInput.setText(items.get(position).getGroup().getNote());
            } else {
                summaryHolder.noteInput.setText("");
            }
            // GONE drops the count view's space while every item in the group is selected.
            if (group.getSelectedCount() == group.getItemCount()) {
                summaryHolder.countView.setVisibility(View.GONE);
            }

            priceSubscription = group.totalChanges.subscribe(priceAction(summaryHolder, group));
            // checkedSubject replays its latest value, so once any item row has bound, this
            // summary recalculates immediately.
            summarySubscription2 = checkedSubject.subscribe(updateSummaryAction(summaryHolder, position));

            summarySubscription = quantityEditedSubject.subscribe(updateTotalAction(summaryHolder, position));
            // No skip here: the current note is written back to the group on subscription.
            com.jakewharton.rxbinding.widget.RxTextView.textChanges(summaryHolder.noteInput).subscribe(noteAction(position));
            // Registers the group and publishes the map each time a summary row binds.
            groupsByKey.put(categoryName, group);
            groupsSubject.onNext(groupsByKey);
        } else if (type == 0)
        {
            // The header takes its name from the group of the last list entry, so the list must
            // not be empty.
            StockGroup group = items.get(position - 1).getGroup();
            if (group.getListName() != null && !group.getListName().isEmpty()) {
                ((GroupHeaderHolder) holder).headerText.setText(group.getListName());
            } else {
                // The fallback name uses the category name given to the constructor.
                String name = activity.getString(R.string.default_list_name, categoryName);
                ((GroupHeaderHolder) holder).headerText.setText(name);
            }

            GroupHeaderHolder headerHolder = (GroupHeaderHolder) holder;
            // The initial text emission runs nameAction at once, so the last entry's group is put
            // into groupsByKey whenever the header binds.
            com.jakewharton.rxbinding.widget.RxTextView.textChanges(headerHolder.headerText).subscribe(nameAction(group));
            com.jakewharton.rxbinding.widget.RxCompoundButton.checkedChanges(headerHolder.selectCheckBox).subscribe(headerCheckedAction);
            // priceChangedSubject replays its latest value, so a header bound after a price change
            // shows the sum at once.
            inventorySubscriptionHolder = priceChangedSubject.subscribe(headerCountAction(headerHolder));
        } else if (type == 4) {
            FilterHolder filterHolder  = (FilterHolder) holder;
            // skip(1) ignores the state emitted on subscription and distinctUntilChanged drops
            // repeats, so selectAllAction runs only on real toggles.
            com.jakewharton.rxbinding.widget.RxCompoundButton.checkedChanges(filterHolder.checkBox).skip(1).distinctUntilChanged().subscribe(selectAllAction);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any view type other than 1 to 4, which means type 0, inflates the header layout.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scanlist_title, parent, false);
            return new TitleHolder(view, typeface);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scan_item, parent, false);
            return new ScanItemHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scanlist_group, parent, false);
            return new GroupSummaryHolder(view);
        } else if (viewType == 4) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scanlist_filter, parent, false);
            return new FilterHolder(view);
        }
        else
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scanlist_header, parent, false);
            return new GroupHeaderHolder(view, typeface);
        }
    }

    /**
     * Starts the filter checkbox in the stored select-all state; bind subscribes with skip(1), so
     * this initial state triggers nothing.
     */
    public class FilterHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;
        public FilterHolder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.selectCheckBox);
            if(selectAllChecked)
                checkBox.setChecked(true);
            else
                checkBox.setChecked(false);
        }
    }

    /**
     * Row for pinned items, showing only the item's label in the shared typeface.
     */
    public class TitleHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public TitleHolder(View view, Typeface typeface) {
            super(view);
            titleView = view.findViewById(R.id.titleView);
            titleView.setTypeface(typeface);
        }
    }

    /**
     * Header row with the list name, overall total, select-all button and a checkbox. Inner, so it
     * reads the adapter's activity, typeface, showCheckboxes and headerChecked.
     */
    public class GroupHeaderHolder extends RecyclerView.ViewHolder {
        public EditText headerText;
        public TextView titleView;
        public View container;
        public Button selectAllButton;
        public Button deselectButton;
        public AppCompatCheckBox selectCheckBox;
        public TextView countView;
        public TextView totalView;

        public GroupHeaderHolder(View view, Typeface typeface) {
            super(view);
            titleView = view.findViewById(R.id.title_scan_item_list);
            titleView.setVisibility(View.VISIBLE);
            headerText = view.findViewById(R.id.item_supplier_name);
            headerText.setVisibility(View.VISIBLE);
            headerText.setHorizontallyScrolling(false);
            countView = view.findViewById(R.id.item_total_supplier_textview);
            totalView = view.findViewById(R.id.item_count_supplier_textview);
            selectAllButton = view.findViewById(R.id.selectAllButton);
            selectAllButton.setText(activity.getResources().getString(R.string.select_all));
            selectAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Making the button focusable in touch mode and requesting focus takes focus
                    // from any EditText, such as a quantity field, firing its focus-loss handling.
                    // Turning touch-mode focusability off afterwards lets later taps act as plain
                    // clicks.
                    selectAllButton.setFocusable(true);
                    selectAllButton.setFocusableInTouchMode(true);
                    selectAllButton.requestFocus();
                    selectAllButton.setFocusableInTouchMode(false);
                    selectAllClicks.onNext(v);
                }
            });
            deselectButton = view.findViewById(R.id.deselectAllButton);
            // The deselect button is always hidden; only select-all is offered.
            deselectButton.setVisibility(View.GONE);
            selectCheckBox = view.findViewById(R.id.selectCheckBox);
            // The checkbox and its container are shown only when the adapter was built with
            // showCheckboxes.
            selectCheckBox.setVisibility(showCheckboxes ? View.VISIBLE : View.GONE);
            container = view.findViewById(R.id.container);
            container.setVisibility(showCheckboxes ? View.VISIBLE : View.GONE);

            // A newly created header starts in the state last published through
            // headerCheckedAction.
            if (headerChecked) {
                selectCheckBox.setChecked(true);
            } else {
                selectCheckBox.setChecked(false);
            }
            applyTypeface();
        }

        private void applyTypeface() {
            titleView.setTypeface(typeface);
            headerText.setTypeface(typeface);
            selectAllButton.setTypeface(typeface);
            deselectButton.setTypeface(typeface);
            selectCheckBox.setTypeface(typeface);
            countView.setTypeface(typeface);
            totalView.setTypeface(typeface);
        }
    }

    /**
     * Supplier summary row: selected-count text, editable note, unchecked count, group total and a
     * label shown when item rows come just before it.
     */
    public class GroupSummaryHolder extends RecyclerView.ViewHolder {
        public TextView summaryView;
        public EditText noteInput;
        public TextView groupLabel;
        public TextView countView;
        public TextView priceView;

        public GroupSummaryHolder(@NonNull View itemView) {
            super(itemView);
            summaryView = itemView.findViewById(R.id.scan_list_supplier_summary);
            noteInput = itemView.findViewById(R.id.scan_list_supplier_note_edittext);
            countView = itemView.findViewById(R.id.summary_count);
            priceView = itemView.findViewById(R.id.summary_price);
            groupLabel = itemView.findViewById(R.id.scan_item_group_label);
            applyTypeface();
        }

        private void applyTypeface() {
            summaryView.setTypeface(typeface);
            noteInput.setTypeface(typeface);
            priceView.setTypeface(typeface);
            groupLabel.setTypeface(typeface);
        }
    }

    /**
     * Item row views. lineTotalView is the view onBindViewHolder fills with the purchase-unit
     * label, and detailsLayout holds the each and extended prices set by pricingAction and
     * quantityAction.
     */
    public class ScanItemHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView descriptionView;
        public EditText quantityInput;
        public TextView stockView;
        public TextView minView, maxView;
        public TextView unitPriceView;
        public TextView lineTotalView;
        public LinearLayoutCompat detailsLayout;
        public TextView extendedPriceView;
        public TextView eachPriceView;
        public CheckBox selectCheckBox;
        public View clickArea;
        public View divider;

        public ScanItemHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.item_list_num);
            descriptionView = view.findViewById(R.id.item_list_name);
            unitPriceView = view.findViewById(R.id.item_total_edittext);
            quantityInput = view.findViewById(R.id.item_count_edittext);
            lineTotalView = view.findViewById(R.id.item_list_purchase_unit);
            stockView = view.findViewById(R.id.item_list_stock);
            maxView = view.findViewById(R.id.item_list_max_qty);
            minView = view.findViewById(R.id.item_list_min_qty);
            selectCheckBox = view.findViewById(R.id.item_select_checkbox);
            clickArea = view.findViewById(R.id.item_click_area);
            detailsLayout = view.findViewById(R.id.layout_item_price_details);
            eachPriceView = view.findViewById(R.id.price_each);
            extendedPriceView = view.findViewById(R.id.price_extended);
            divider = view.findViewById(R.id.divider_item_level);
            applyTypeface();
        }

        private void applyTypeface() {
            nameView.setTypeface(typeface);
            descriptionView.setTypeface(typeface);
            quantityInput.setTypeface(typeface);
            unitPriceView.setTypeface(typeface);
            quantityInput.setTypeface(typeface);
            lineTotalView.setTypeface(typeface);
            stockView.setTypeface(typeface);
            maxView.setTypeface(typeface);
            minView.setTypeface(typeface);
            extendedPriceView.setTypeface(typeface);
            eachPriceView.setTypeface(typeface);
        }
    }
}
