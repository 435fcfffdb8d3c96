/*
 * Drives a RecyclerView of scanned items and supplier group rows from one list, plus a footer row
 * after the last entry. Scan rows edit each item's ordered quantity. For a priced item, an edit
 * shows the line total and signals quantitySubject. Every bound group row observes that subject,
 * re-adds its supplier's line totals and then signals totalSubject, which the footer observes to
 * show the grand total. Group rows also record themselves in itemMap and publish it on
 * itemSubject, while the footer's add button and select-all box feed clickSubject and
 * checkSubject. Rows are marked not recyclable, so every bind subscribes anew, and the handles are
 * kept in the public fields.
 */
package com.selveno.presentation.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.AvailabilityViewHelper;
import com.es.CEdev.utils.RobotoFonts;
import com.selveno.domain.models.productDetail.inventorySuccess.DataInventory;
import com.selveno.domain.models.productDetail.pricingSuccess.DataPricing;
import com.selveno.domain.models.stock.StockGroup;
import com.selveno.domain.models.stock.StockListEntry;
import com.selveno.domain.models.stock.inventoryListItem.ScanListItem;
import com.selveno.presentation.stock.StockListPresenter;

import com.es.CEdev.R;
import app.res.ids.ResourceIds;
import app.controller.InventoryStockManager;
import app.model.enums.ScanListItemType;

import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ScanListAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Emits the footer add button's view on every click.
     */
    public PublishSubject<View> clickSubject;
    /**
     * Emits the select-all box state each time it changes, including the current state each time a
     * footer binds.
     */
    public PublishSubject<Boolean> checkSubject;
    /**
     * Emits the same itemMap instance after each group row binds, so receivers see every group
     * bound so far.
     */
    public PublishSubject<LinkedHashMap<String, StockGroup>> itemSubject;
    /**
     * One handle is added per scan row bind for inventory; pricingSubscriptions is filled the same
     * way by bindPricing.
     */
    public List<rx.Subscription> inventorySubscriptions = new ArrayList<>();
    public List<rx.Subscription> pricingSubscriptions = new ArrayList<>();
    /**
     * Holds only the latest group row's totalChanges subscription, because each group bind
     * overwrites it; quantitySubscription and totalSubscription are overwritten the same way.
     */
    public rx.Subscription pricingSubscription;
    public rx.Subscription quantitySubscription; // 確保能取到 Quantity 更新數量之後能修改單品價格。
    public rx.Subscription totalSubscription;

    private Activity activity;
    private Typeface typeface;
    /**
     * Maps supplier key to group; putting a key again keeps its first insertion position, so the
     * order follows the first bind of each group.
     */
    private LinkedHashMap<String, StockGroup> itemMap;
    /**
     * Shared by all scan rows: holds the value most recently delivered by any row's inventory
     * subject, not a per-row value.
     */
    private Object inventory;
    /**
     * Shared like inventory, and set from any scan row's pricing subject.
     */
    private Object pricing;
    /**
     * Adapter position equals list index for entries; the footer sits at index items.size(), one
     * past the end.
     */
    private List<StockListEntry> items;
    private BehaviorSubject<Boolean> quantitySubject; // 確保能取到 Quantity 更新數量之後能修改單品價格。
    /**
     * A BehaviorSubject, so a footer bound after the latest total change still receives that
     * signal on subscription and draws the total at once.
     */
    private BehaviorSubject<Boolean> totalSubject;
    private boolean showRemove; // 顯示全選方框
    /**
     * Last state of the footer box, read when a footer holder is built so a new footer shows the
     * same state.
     */
    private boolean selectAll;
    /**
     * Inserted into the default group note text in bindFooterNote.
     */
    private String label;
    /**
     * When true, the footer note is stored on the last entry instead of its group, the select box
     * keeps its layout visibility, and showItemDetail submits without inventory.
     */
    private boolean compactMode;

    /**
     * The list is kept by reference, so entries the caller adds or removes show up at the next
     * count and bind.
     */
    public ScanListAdapter3(Activity activity, List<StockListEntry> items, boolean showRemove, boolean mode, String label) {
        this.activity = activity;
        this.label = label;
        this.items = items;
        this.showRemove = showRemove;
        this.compactMode = mode;

        typeface = RobotoFonts.loadRobotoRegular(activity);

        clickSubject = PublishSubject.create();
        checkSubject = PublishSubject.create();
        itemSubject = PublishSubject.create();
        itemMap = new LinkedHashMap<>();
        quantitySubject = BehaviorSubject.create();
        totalSubject = BehaviorSubject.create();

    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer; an empty list still yields one row.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {

        // 最後一項為底部
        if (position == items.size()) {
            // Type 0 is the footer, 1 a scan item and 2 a group header; with three entries,
            // positions 0 to 2 follow each entry's type and position 3 gives 0.
            return 0;
        }

        if (items.get(position).getType() == ScanListItemType.SCANLISTITEM) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // do not recycle views
        holder.setIsRecyclable(false);
        if (position != items.size()) {
            // The footer position has no entry, so only real entries get their reserved quantity
            // synced.
            syncQuantity(position);
        }

        int itemViewType = getItemViewType(position);

        if(itemViewType == 1) { // Note: 查詢單品
            ScanItemViewHolder spvh = ((ScanItemViewHolder)holder);
            bindScanItemInfo(spvh, position);
            bindLabel(spvh, position);
            bindQuantityWatcher(spvh, position);
            bindInventory(spvh, position);
            bindPricing(spvh, position);
        } else if (itemViewType == 2) { // Note: 單品群組
            // 前一項為查詢單品時才顯示數量標籤
            if(items.get(position-1).getType() == ScanListItemType.SCANLISTITEM) {
                ((ItemViewHolder)holder).quantityLabel.setVisibility(View.VISIBLE);
            }
            // The supplier key both titles the header and keys itemMap.
            StockGroup group = items.get(position).getGroup();
            String initNum = group.getSupplierKey();
            int quantity = group.getItemCount();
            ItemViewHolder _holder = ((ItemViewHolder)holder);
            // Sets the note text before bindNoteWatcher subscribes; the watcher's first emission
            // then writes the shown text back, so a null group note becomes an empty string.
            bindQuantityLabel(_holder, position, initNum, quantity);
            bindNoteWatcher(_holder, group);
            // Every group bind adds a new totalChanges subscription and keeps only its handle
            // here.
            pricingSubscription = group.totalChanges.subscribe(createPriceAction(_holder, group));
            // Quantity 更新數量之後修改單品價格
            quantitySubscription = quantitySubject.subscribe(createQuantityAction(_holder, position));
            // Put before emitting so the published map already contains this group.
            itemMap.put(initNum, group);
            itemSubject.onNext(itemMap);
        } else if (itemViewType == 0) { // Note: 底部
            FooterViewHolder footerVH = ((FooterViewHolder) holder);
            // The note text is set before the watcher binds; the watcher's first emission then
            // writes the shown text back into the last entry or its group.
            bindFooterNote(footerVH, position);
            bindFooterWatcher(footerVH, position);
            // The box's initial emission sets selectAll and emits on checkSubject at every footer
            // bind.
            bindCheckWatcher(footerVH); // Note: 綁訂，全選方框狀態
            // totalSubject replays its latest signal here, if there has been one.
            totalSubscription = totalSubject.subscribe(createTotalAction(footerVH)); // Note: 綁訂，合計價格監看
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new ScanItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(ResourceIds.scanItemLayout, parent, false));
            case 2:
                return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(ResourceIds.groupItemLayout, parent, false));
            default:
                // Type 0, the footer, falls to the default branch.
                return new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(ResourceIds.footerLayout, parent, false), typeface);
        }
    }

    /**
     * An inner class, so applyTypeface can read the adapter's typeface.
     */
    public class ScanItemViewHolder extends RecyclerView.ViewHolder {
        public TextView nameLabel, statusLabel;
        public TextView skuLabel, descriptionLabel;
        public TextView totalLabel, priceLabel, extraLabel;
        public EditText quantityInput;

        public ScanItemViewHolder(View view) {
            super(view);

            nameLabel = view.findViewById(R.id.scanNameLabel);
            skuLabel = view.findViewById(R.id.scanSkuLabel);
            descriptionLabel = view.findViewById(R.id.scanDescriptionLabel);
            quantityInput = view.findViewById(R.id.scanQuantityInput);
            statusLabel = view.findViewById(R.id.scanStatusLabel);
            priceLabel = view.findViewById(R.id.scanPriceLabel);
            totalLabel = view.findViewById(R.id.scanTotalLabel);
            extraLabel = view.findViewById(R.id.scanExtraLabel);

            applyTypeface();
        }

        private void applyTypeface() {
            nameLabel.setTypeface(typeface);
            skuLabel.setTypeface(typeface);
            quantityInput.setTypeface(typeface);
            descriptionLabel.setTypeface(typeface);
            quantityInput.setTypeface(typeface);
            statusLabel.setTypeface(typeface);
            priceLabel.setTypeface(typeface);
            totalLabel.setTypeface(typeface);
            extraLabel.setTypeface(typeface);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView nameLabel, priceLabel, quantityLabel;
        public EditText noteInput;
        public rx.Observable<CharSequence> noteChanges;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            nameLabel = itemView.findViewById(R.id.groupNameLabel);
            noteInput = itemView.findViewById(R.id.groupNoteInput);
            noteChanges = com.jakewharton.rxbinding.widget.RxTextView.textChanges(noteInput);
            priceLabel = itemView.findViewById(R.id.groupPriceLabel);
            quantityLabel = itemView.findViewById(R.id.groupQuantityLabel);
            applyTypeface();
        }

        private void applyTypeface() {
            nameLabel.setTypeface(typeface);
            noteInput.setTypeface(typeface);
            priceLabel.setTypeface(typeface);
            quantityLabel.setTypeface(typeface);
        }

    }

    /**
     * A new footer holder is built whenever the footer is shown again, since rows are not
     * recycled; its constructor reads showRemove, compactMode and selectAll from the adapter.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public TextView quantityLabel, priceLabel, totalLabel;
        public EditText noteInput;
        public Button addButton;
        public AppCompatCheckBox selectBox;
        public View container;

        public FooterViewHolder(View view, Typeface typeface) {
            super(view);
            quantityLabel = itemView.findViewById(R.id.footerQuantityLabel);
            quantityLabel.setVisibility(View.VISIBLE);
            noteInput = itemView.findViewById(R.id.footerNoteInput);
            noteInput.setVisibility(View.VISIBLE);
            noteInput.setHorizontallyScrolling(false);
            totalLabel = view.findViewById(R.id.footerTotalLabel);
            priceLabel = view.findViewById(R.id.footerPriceLabel);
            container = view.findViewById(R.id.footerContainer);
            addButton = view.findViewById(R.id.footerAddButton);
            addButton.setText(activity.getResources().getString(R.string.addButtonText));
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickSubject.onNext(v);
                }
            });

            selectBox = view.findViewById(R.id.footerSelectBox);
            // In compact mode the box keeps whatever visibility the layout gives it.
            if (!compactMode) {
                selectBox.setVisibility(showRemove ? View.VISIBLE : View.GONE);
            }
            // Restores the last select-all state on the new holder.
            if (selectAll) {
                selectBox.setChecked(true);
            } else {
                selectBox.setChecked(false);
            }
            applyTypeface();
        }

        private void applyTypeface() {
            quantityLabel.setTypeface(typeface);
            noteInput.setTypeface(typeface);
            addButton.setTypeface(typeface);
            selectBox.setTypeface(typeface);
            totalLabel.setTypeface(typeface);
            priceLabel.setTypeface(typeface);
        }
    }


    private void bindScanItemInfo(ScanItemViewHolder holder, int position) {
        holder.nameLabel.setText(items.get(position).getScanData().getItem().getDisplayNum());
        holder.skuLabel.setText(items.get(position).getScanData().getItem().getDisplayName());
        // A null quantity shows an empty box, and the quantity watcher later reads empty text as
        // 0.
        holder.quantityInput.setText(items.get(position).getScanData().getItem().qtyOrdered == null ? "" : String.valueOf(items.get(position).getScanData().getItem().qtyOrdered));
    }

    /**
     * Picks the plural header when quantity is above 1: 3 items gives the plural form, while 1 or
     * 0 gives the singular form; both formats receive the key and the count.
     */
    private void bindQuantityLabel(ItemViewHolder holder, int position, String initNum, int quantity) {
        String desc = quantity > 1 ? activity.getResources().getString(R.string.groupHeaderPlural, initNum, quantity)
                : activity.getResources().getString(R.string.groupHeaderSingular, initNum, quantity);
        holder.nameLabel.setText(desc);
        // Cleared first so that a null or empty note shows blank.
        holder.noteInput.setText("");
        if (items.get(position).getGroup().getNote() != null && !items.get(position).getGroup().getNote().isEmpty()) {
            holder.noteInput.setText(items.get(position).getGroup().getNote());
        }
    }

    /**
     * The inventory passed is the row's own, the last its inventory subject gave. With none yet,
     * or in compact mode, the item is saved alone.
     */
    private void showItemDetail(int position) {
        Object inventory = items.get(position).getScanData().inventorySubject.getValue();
        if (compactMode || inventory == null) {
            org.koin.java.KoinJavaComponent.get(InventoryStockManager.class)
                    .submitScanItem(items.get(position).getScanData().getItem());
        } else {
            // The cast requires the row's inventory subject to hold a DataInventory.
            org.koin.java.KoinJavaComponent.get(InventoryStockManager.class)
                    .submitScanItemFromInventory(items.get(position).getScanData().getItem(), (DataInventory) inventory, false);
        }
    }

    /**
     * Writes the full text into the group note on every change, starting with the text already
     * shown.
     */
    private void bindNoteWatcher(ItemViewHolder holder, final StockGroup group) {
        com.jakewharton.rxbinding.widget.RxTextView.textChanges(holder.noteInput).subscribe(new rx.functions.Action1<CharSequence>() {
            @Override
            public void call(CharSequence noteText) {
                String text = noteText.toString();
                group.setNote(text);
            }
        });
    }

    /**
     * checkedChanges emits the current state on subscribe, so every footer bind re-emits selectAll
     * on checkSubject.
     */
    private void bindCheckWatcher(FooterViewHolder holder) {
        com.jakewharton.rxbinding.widget.RxCompoundButton.checkedChanges(holder.selectBox).subscribe(new rx.functions.Action1<Boolean>() {
            @Override
            public void call(Boolean isChecked) {
                selectAll = isChecked;
                checkSubject.onNext(selectAll);
            }
        });
    }

    /**
     * The footer sits at items.size(), so position - 1 is the last entry.
     */
    private void bindFooterWatcher(FooterViewHolder holder, final int position) {
        com.jakewharton.rxbinding.widget.RxTextView.textChanges(holder.noteInput)
                .subscribe(new rx.functions.Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence noteInput) {
                        // With an empty list there is no last entry to write to.
                        if (items.size() != 0) {
                            if (compactMode) {
                                String text = noteInput.toString();
                                items.get(position-1).setNote(text);
                            } else {
                                String text = noteInput.toString();
                                StockGroup item = items.get(position-1).getGroup();
                                // Comment edits go to the last entry's group, which is put again
                                // in itemMap under its supplier key; itemSubject is not fired
                                // here.
                                item.setComment(text);
                                itemMap.put(item.getSupplierKey(), item);
                            }
                        }
                    }
                });
    }

    /**
     * Each bind subscribes anew, and position is fixed at bind time.
     */
    private void bindQuantityWatcher(ScanItemViewHolder holder, final int position) {
        // 略過初始值
        com.jakewharton.rxbinding.widget.RxTextView.textChanges(holder.quantityInput)
                .skip(1).subscribe(new rx.functions.Action1<CharSequence>() {
            @Override
            public void call(CharSequence allChars) {
                int index = position;
                // Empty text counts as 0 and "12" gives 12; text that is not a plain integer makes
                // parseInt throw.
                int qtyOrdered = allChars.toString().equals("") ? 0 : Integer.parseInt(allChars.toString());
                ScanListItem item = items.get(index).getScanData().getItem();
                item.qtyOrdered = qtyOrdered;
                // extraLabel becomes visible only in bindPricing's priced branch, so unpriced
                // items change quantity without touching line or group totals. For example, price
                // 2.5 with quantity 4 shows 10.0 formatted as currency.
                if (holder.extraLabel.isShown()) {
                    float price = items.get(index).getScanData().getPricing().price * item.qtyOrdered;
                    String total = AppUtils.formatCurrency(price);
                    holder.extraLabel.setText(total);
                    // Every group row subscribed to quantitySubject then recomputes its supplier
                    // total.
                    quantitySubject.onNext(true);
                }
            }
        });

        // 失去焦點時儲存數量
        com.jakewharton.rxbinding.view.RxView.focusChanges(holder.quantityInput).skip(1).subscribe(new rx.functions.Action1<Boolean>() {
            @Override
            public void call(Boolean hasFocus) {
                if (!hasFocus) showItemDetail(position);
            }
        });
    }

    /**
     * Three outcomes: in compact mode a non-null note is shown; a group with a null comment gets
     * the default text built from label; a non-empty group comment is shown. An empty comment or a
     * missing group leaves the field as inflated, and in compact mode a null note falls through to
     * the group checks.
     */
    private void bindFooterNote(FooterViewHolder holder, final int position) {

        // 底部對應清單的最後一項
        if (compactMode && items.get(position - 1).getNote() != null) {
            holder.noteInput.setText(items.get(position - 1).getNote());
        } else if (items.get(position - 1).getGroup() == null || items.get(position - 1).getGroup().getComment() == null || items.get(position - 1).getGroup().getComment().isEmpty()) {
            if (items.get(position - 1).getGroup() != null && items.get(position - 1).getGroup().getComment() == null) {
                String text = activity.getString(R.string.defaultGroupNote, label);
                holder.noteInput.setText(text);
            }
        } else {
            holder.noteInput.setText(items.get(position - 1).getGroup().getComment());
        }
    }

    /**
     * Shows the purchase unit label followed by purchaseUnitQty only for items with a purchase
     * unit, and hides the label otherwise.
     */
    private void bindLabel(ScanItemViewHolder holder, int position) {

        if (items.get(position).getScanData().getItem().hasPurchaseUnit()) {
            holder.statusLabel.setText(activity.getResources().getString(R.string.purchaseUnitLabel) + " " + items.get(position).getScanData().getItem().purchaseUnitQty);
            holder.statusLabel.setVisibility(View.VISIBLE);
        } else {
            holder.statusLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Every received value, null included, is stored in the shared inventory field; null leaves
     * the label unchanged. Handles are collected in inventorySubscriptions.
     */
    private void bindInventory(final ScanItemViewHolder holder, final int position) {

        rx.Subscription inventorySubscription = items.get(position).getScanData().inventorySubject.subscribe(new rx.functions.Action1<Object>() {
            @Override
            public void call(Object inventoryObj) {
                inventory = inventoryObj;
                if (inventory != null) {
                    // The cast requires each non-null value to be a DataInventory.
                    AvailabilityViewHelper.setInventoryText(activity, (DataInventory) inventory, holder.priceLabel);
                    holder.priceLabel.setVisibility(View.VISIBLE);
                }
            }
        });
        inventorySubscriptions.add(inventorySubscription);
    }

    /**
     * Like bindInventory, every value lands in the shared pricing field, and null leaves the
     * labels unchanged.
     */
    private void bindPricing(final ScanItemViewHolder holder, final int position) {

        rx.Subscription pricingSubscription = items.get(position).getScanData().pricingSubject.subscribe(new rx.functions.Action1<Object>() {
            @Override
            public void call(Object pricingObj) {
                pricing = pricingObj;
                if (pricing != null) {
                    DataPricing mPricing = (DataPricing) pricingObj;
                    ScanListItem item = items.get(position).getScanData().getItem();
                    // Priced case: unit 1.25 with quantity 4 shows 1.25 each and a line total of
                    // 5.0, and makes extraLabel visible, which enables quantity-driven totals.
                    if (mPricing.hasPrice()) {
                        float unitPrice = mPricing.price;
                        // Uses qtyOrdered as of this emission; later edits update extraLabel in
                        // the quantity watcher.
                        float total = item.qtyOrdered * unitPrice;
                        String subPrice = AppUtils.formatCurrency(unitPrice); // 單品單位
                        String tInvent = AppUtils.formatCurrency(total); // 單品總合
                        holder.totalLabel.setText(String.format("%s each", subPrice));
                        holder.extraLabel.setText(tInvent);
                        holder.totalLabel.setVisibility(View.VISIBLE);
                        holder.extraLabel.setVisibility(View.VISIBLE);
                    } else {
                        String noPrice = activity.getString(R.string.priceUnavailable);
                        holder.totalLabel.setText(noPrice);
                        holder.totalLabel.setTextColor(ContextCompat.getColor(activity, R.color.noPriceText));
                        holder.totalLabel.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        pricingSubscriptions.add(pricingSubscription);
    }

    /**
     * Runs on every bind of an entry, so reservedQty equals qtyOrdered as of the latest bind;
     * group entries are skipped.
     */
    private void syncQuantity(int position) { // 同步化數量
        if (items.get(position).getType() == ScanListItemType.SCANLISTITEM) {
            ScanListItem item = items.get(position).getScanData().getItem();
            item.reservedQty = item.qtyOrdered;
        }
    }
    /**
     * Rescans the whole list on each call and matches suppliers ignoring case: key "AB" with items
     * of supplier "ab" at 2 × 5.0 and 1 × 3.0 gives 13.0. Every matching scan item must already
     * have pricing.
     */
    private void updateItemTotal(StockGroup model) { // 加總同一供應商的單品金額
        float total = 0;
        for (StockListEntry e : items) {
            if (e.getType() == ScanListItemType.SCANLISTITEM) {
                DataPricing pricing = e.getScanData().getPricing();
                ScanListItem item = e.getScanData().getItem();
                if (item.supplier.equalsIgnoreCase(model.getSupplierKey())) {
                    total += item.qtyOrdered * pricing.price;
                }
            }
        }
        // Overwrites the group total with the fresh sum.
        model.setTotal(total);
    }

    @NonNull
    private rx.functions.Action1<Boolean> createQuantityAction(final ItemViewHolder holder, final int position) {
        return new rx.functions.Action1<Boolean>() {
            @Override
            public void call(Boolean result) {
                StockGroup model = items.get(position).getGroup();
                updateItemTotal(model);
                String subPrice = AppUtils.formatCurrency(model.getTotal());
                holder.priceLabel.setText(subPrice);
                totalSubject.onNext(true);
            }
        };
    }

    @NonNull
    private rx.functions.Action1<Float> createPriceAction(final ItemViewHolder holder, final StockGroup model) {
        return new rx.functions.Action1<Float>() {
            @Override
            public void call(Float result) {

                String text = model.getInitialTotal() != model.getTotal()
                        ? AppUtils.formatCurrency(model.getTotal())
                        : AppUtils.formatCurrency(model.getInitialTotal());
                holder.priceLabel.setText(text);
                holder.priceLabel.setVisibility(View.VISIBLE);
                totalSubject.onNext(true);
            }
        };
    }

    @NonNull
    private rx.functions.Action1<Boolean> createTotalAction(final FooterViewHolder holder) {
        // 顯示所有項目的合計金額
        return new rx.functions.Action1<Boolean>() {
            @Override
            public void call(Boolean result) {
                float totalAmount = StockListPresenter.sumSupplierTotals(items);
                if (totalAmount != 0) {
                    String text = AppUtils.formatCurrency(totalAmount);
                    holder.totalLabel.setText(text);
                    holder.priceLabel.setVisibility(View.VISIBLE);
                    holder.totalLabel.setVisibility(View.VISIBLE);
                    holder.container.setVisibility(View.VISIBLE);
                }
            }
        };
    }
}
