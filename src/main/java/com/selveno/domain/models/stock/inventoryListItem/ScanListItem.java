/*
 * ScanListItem holds one row of a stock scan list. Gson fills the public fields from JSON keys
 * named by @SerializedName, and writeToParcel with CREATOR carries a fixed subset of those fields
 * across a Parcel, reading them in the same order they were written. The quantity helpers convert
 * between single units and purchase-unit packs; each gates its parsing of the purchaseUnitQty
 * string on hasPurchaseUnit. Items sort by sequence and are equal by case-insensitive itemId. Each
 * instance owns RxJava subjects, created in both constructors and never parcelled, that push
 * inventory, pricing and selection events to subscribers.
 */
package com.selveno.domain.models.stock.inventoryListItem;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.api.StockCodeFormatter;

import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

public class ScanListItem implements Parcelable, Comparable<ScanListItem> {
    @Expose
    @SerializedName("category_id")
    public String categoryId;
    @Expose
    @SerializedName("customer_product_num")
    public String customerProductNum;
    @Expose
    @SerializedName("customer_product_name")
    public String customerProductName;
    @Expose
    @SerializedName("item_id")
    public String itemId;
    @Expose
    @SerializedName("is_sourced_by_business_unit")
    public boolean isSourcedByBusinessUnit;
    @Expose
    @SerializedName("list_id")
    public int listId;
    @Expose
    @SerializedName("list_item_id")
    public int listItemId;
    @Expose
    @SerializedName("max_qty")
    public Integer maxQty;
    @Expose
    @SerializedName("min_qty")
    public Integer minQty;
    @Expose
    @SerializedName("product_num")
    public String productNum;
    @Expose
    @SerializedName("purchase_unit_qty")
    public String purchaseUnitQty;
    @Expose
    @SerializedName("product_name")
    public String productName;
    @Expose
    @SerializedName("image_url")
    public String imageUrl;
    @Expose
    @SerializedName("bu_code")
    public String buCode;
    @Expose
    @SerializedName("customer_id")
    public String customerId;
    @Expose
    @SerializedName("disabled")
    public Boolean disabled;

    @Expose
    @SerializedName("mpn")
    public String manufacturerPartNumber;
    @Expose
    @SerializedName("product_id")
    public String productId;
    @Expose
    @SerializedName("price")
    public Integer price;
    @Expose
    @SerializedName("qty_ordered")
    public Integer qtyOrdered;
    @Expose
    @SerializedName("qty_in_stock")
    public Integer qtyInStock;
    @Expose
    @SerializedName("qty_on_hand")
    public Integer onHandQuantity;
    /**
     * Not exposed to Gson and not written to the Parcel, so an unparcelled item always reads true
     * here.
     */
    public boolean active = true;
    @Expose
    @SerializedName("last_activity_date")
    public String lastActivityDate = "";
    @Expose
    @SerializedName("last_qty_in_stock")
    public int lastQtyInStock = 0;
    @Expose
    @SerializedName("last_order_qty")
    public int lastOrderQty = 0;
    @Expose
    @SerializedName("sequence")
    public Integer sequence = 0;
    @Expose
    @SerializedName("supplier")
    public String supplier;
    @Expose
    @SerializedName("bin_location")
    public String binLocation;
    @Expose
    @SerializedName("upc_code")
    public String upcCode;
    @Expose
    @SerializedName("ean_code")
    public String eanCode;
    @Expose
    @SerializedName("supersede_code")
    public String supersedeCode;
    @Expose
    @SerializedName("job_order_qty")
    public Integer jobOrderQty;
    @Expose
    @SerializedName("job_list_id")
    public Integer jobListId;
    @Expose
    @SerializedName("job_list_item_id")
    public Integer jobListItemId;
    @Expose
    @SerializedName("job_id")
    public Integer jobId;
    @Expose
    @SerializedName("job_item_id")
    public Integer jobItemId;
    @Expose
    @SerializedName("source_list_id")
    public Integer sourceListId;
    @Expose
    @SerializedName("source_list_item_id")
    public Integer sourceListItemId;
    @SerializedName("manual_pick_qty")
    public Integer manualPickQty;
    @SerializedName("parent_list_item_id")
    public Integer parentListItemId;
    @SerializedName("qty")
    public Integer qty;
    /**
     * Client-side state with no JSON key; of this group only reservedQty, pendingQty and
     * overrideQty are parcelled, so pinned, flagged and the three text fields reset after
     * unparcelling.
     */
    public boolean pinned;
    public Integer reservedQty;
    public boolean flagged;
    public Integer pendingQty;
    /**
     * Numeric text read by resolveQty through Integer.valueOf; a non-numeric value throws
     * NumberFormatException there.
     */
    public String overrideQty;
    public String jobOrderText;
    public String qtyOrderedText;
    public String manualPickText;
    /**
     * Transient and rebuilt by both constructors, so each instance, including one made by CREATOR,
     * gets its own fresh subjects.
     */
    public transient PublishSubject inventoryStream;
    public transient PublishSubject pricingStream;
    public String label = "";
    /**
     * Independent of selectionSubject: setChecked emits nothing, and publishSelection leaves this
     * flag unchanged.
     */
    private boolean checked;
    /**
     * A BehaviorSubject replays its latest value to each new subscriber, so a late subscriber
     * still learns the current selection.
     */
    private transient BehaviorSubject selectionSubject;

    /**
     * The label is also copied into categoryId, so both fields hold the same text for items built
     * this way.
     */
    public ScanListItem(String label, boolean isPinned) {
        this.inventoryStream = PublishSubject.create();
        this.pricingStream = PublishSubject.create();
        selectionSubject = BehaviorSubject.create();
        this.label = label;
        this.categoryId = label;
        this.pinned = isPinned;
    }

    public ScanListItem() {
        this.inventoryStream = PublishSubject.create();
        this.pricingStream = PublishSubject.create();
        selectionSubject = BehaviorSubject.create();
    }

    /**
     * Resolve qty from the given max qty and the override qty, the override qty winning when set
     */
    public int resolveQty(Integer maxQty) {
        // Starts at 1, so a null or zero maxQty with no override gives 1; maxQty 5 with no
        // override gives 5, and a null maxQty with override "4" gives 4.
        int qty = 1;
        if (maxQty != null && maxQty != 0 && overrideQty == null) {
            qty = maxQty;
        }
        if (maxQty == null && overrideQty != null) {
            qty = Integer.valueOf(overrideQty);
        }
        // Whenever both values are set this block takes the override, so maxQty 5 with override
        // "3" gives 3 and with override "5" gives 5.
        if (maxQty != null &&
                overrideQty != null &&
                (maxQty != Integer.valueOf(overrideQty).intValue()
                        || maxQty == Integer.valueOf(overrideQty).intValue())
        ) {
            if (maxQty == Integer.valueOf(overrideQty).intValue()) {
                qty = Integer.valueOf(overrideQty);
            } else {
                qty = Integer.valueOf(overrideQty);
            }
        }
        return qty;
    }

    @Override
    public int compareTo(@NonNull ScanListItem o) {
        // Ascending by sequence; a null sequence on either item throws NullPointerException when
        // it is unboxed.
        return Integer.valueOf(sequence).compareTo(o.sequence);
    }

    @Override
    public boolean equals(Object obj) {
        // Matches on itemId, ignoring case. Anything but a ScanListItem is unequal; this itemId
        // must be non-null, or it throws.
        if (!(obj instanceof ScanListItem)) {
            return false;
        }
        return itemId.equalsIgnoreCase(((ScanListItem) obj).itemId);
    }

    @Override
    public int hashCode() {
        // Case-folded per character, matching the itemId comparison in equals.
        if (itemId == null) {
            return 0;
        }
        int hash = 0;
        for (int i = 0; i < itemId.length(); i++) {
            // Each char is folded to upper then lower case before the usual 31-multiplier step, so
            // "Ab" and "aB" both give 31*97+98 = 3105.
            hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(itemId.charAt(i)));
        }
        return hash;
    }

    /**
     * Get the units between min and max qty, counted in purchase units when set
     */
    public int getPackCount() {
        // Gives -1 when either bound is null, and the method then returns 1; a minQty above maxQty
        // also gives a negative total and returns 1.
        int total = (maxQty != null && minQty != null) ? maxQty - minQty : -1;
        if (total >= 0) {
            int count = 1;
            if (hasPurchaseUnit()) {
                // Ceiling division: maxQty 10, minQty 3 and purchaseUnitQty "4" give total 7, then
                // 7/4 = 1 with remainder 3, so 2 packs; equal bounds give 0 here.
                int remainder = total % Integer.valueOf(purchaseUnitQty);
                count = total / Integer.valueOf(purchaseUnitQty);
                if (remainder != 0) {
                    count += 1;
                }
            } else {
                // Without a purchase unit a zero total keeps the count at 1, while 7 gives 7.
                if (total > 0) {
                    count = total;
                }
            }
            return count;
        }
        return 1;
    }

    /**
     * Emits whatever publishSelection pushes; it holds no value until the first call.
     */
    public BehaviorSubject getSelectionSubject() {
        return selectionSubject;
    }

    /**
     * Get the remaining to reach the max qty value
     */
    public int getRemainingQty(Integer qty) {
        int total;
        if (hasPurchaseUnit()) {
            // Needs non-null maxQty and qty, which are unboxed. maxQty 10 and qty 3 with
            // purchaseUnitQty "4" leave 7, which rounds up to 2 packs; without a unit the result
            // is 7.
            int remainder = (maxQty - qty) % Integer.valueOf(purchaseUnitQty);
            total = (maxQty - qty) / Integer.valueOf(purchaseUnitQty);
            if (remainder != 0) {
                total += 1;
            }
        } else {
            total = maxQty - qty;
        }
        return total;
    }

    @Nullable
    public String getDisplayName() {
        // The customer-specific name wins unless it is null or empty; the fallback productName may
        // itself be null.
        if (customerProductName != null && !customerProductName.equals("")) {
            return customerProductName;
        }
        return productName;
    }

    @Nullable
    public String getDisplayNum() {
        if (customerProductNum != null && !customerProductNum.equals("")) {
            return customerProductNum;
        }
        return productNum;
    }

    public boolean hasPurchaseUnit() {
        // Values "0" and "1" count as no unit, so the callers that divide by the parsed value
        // never divide by zero; a non-numeric string still throws when they parse it.
        return !(purchaseUnitQty == null ||
                purchaseUnitQty.isEmpty() ||
                purchaseUnitQty.equals("1") ||
                purchaseUnitQty.equals("0"));
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * @return it tells if this product is considered fully ordered given
     * the max, min qty and the ordered amount.
     */
    public boolean isFullyOrdered() {
        int max = maxQty != null ? maxQty : 0;
        int min = minQty != null ? minQty : 0;
        // qtyOrdered must be non-null. With maxQty 10, minQty 2, qtyOrdered 2 and purchaseUnitQty
        // "4", the ordered amount is 8 units, leaving 2, which is at or below the minimum, so this
        // returns true.
        int remainder = max - (hasPurchaseUnit() ? qtyOrdered * Integer.valueOf(purchaseUnitQty) : qtyOrdered);
        return remainder <= min;
    }

    public void publishSelection(boolean isSelected) {
        // Only emits to subscribers of selectionSubject; the checked flag is not touched.
        selectionSubject.onNext(isSelected);
    }

    public void updateJobOrderText() {
        // The stored text is not recomputed on its own, so this must run again after jobOrderQty,
        // sourceListId, sequence or productNum change; the two methods below follow the same rule
        // for their own quantities.
        jobOrderText = StockCodeFormatter.formatCode(
                jobOrderQty,
                sourceListId,
                sequence,
                productNum
        );
    }

    public void updateManualPickText() {
        manualPickText = StockCodeFormatter.formatCode(
                manualPickQty,
                sourceListId,
                sequence,
                productNum
        );
    }

    public void updateQtyOrderedText() {
        qtyOrderedText = StockCodeFormatter.formatCode(
                qtyOrdered,
                sourceListId,
                sequence,
                productNum
        );
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Units in whole purchase units, rounded down; a null quantity gives 0.
     */
    public int toPackQuantity(Integer qty) {
        int units = qty != null ? qty : 0;
        // Integer division drops partial packs: 10 units with purchaseUnitQty "4" give 2.
        return hasPurchaseUnit() ? units / Integer.valueOf(purchaseUnitQty) : units;
    }

    public boolean hasSourceChanged() {
        // The Integer is unboxed for the comparison, so a null sourceListItemId throws
        // NullPointerException.
        return sourceListItemId != listItemId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the wire format: createFromParcel reads values back purely by position,
        // so any field added, removed or moved here must change in the same place there.
        dest.writeValue(categoryId);
        dest.writeValue(customerProductNum);
        dest.writeValue(customerProductName);
        dest.writeValue(itemId);
        dest.writeValue(isSourcedByBusinessUnit);
        dest.writeValue(listId);
        dest.writeValue(listItemId);
        dest.writeValue(maxQty);
        dest.writeValue(minQty);
        dest.writeValue(productNum);
        dest.writeValue(productName);
        dest.writeValue(imageUrl);
        dest.writeValue(buCode);
        dest.writeValue(customerId);
        dest.writeValue(disabled);
        dest.writeValue(manufacturerPartNumber);
        dest.writeValue(price);
        dest.writeValue(binLocation);
        dest.writeValue(upcCode);
        dest.writeValue(eanCode);
        dest.writeValue(supersedeCode);
        dest.writeValue(jobOrderQty);
        dest.writeValue(jobListId);
        dest.writeValue(jobListItemId);
        dest.writeValue(qtyOrdered);
        dest.writeValue(supplier);
        dest.writeValue(jobId);
        dest.writeValue(jobItemId);
        dest.writeValue(sourceListId);
        dest.writeValue(sequence);
        dest.writeValue(manualPickQty);
        dest.writeValue(reservedQty);
        dest.writeValue(purchaseUnitQty);
        dest.writeValue(productId);
        dest.writeValue(qtyInStock);
        dest.writeValue(parentListItemId);
        dest.writeValue(pendingQty);
        dest.writeValue(qty);
        dest.writeValue(overrideQty);
        dest.writeValue(sourceListItemId);
        dest.writeValue(onHandQuantity);
    }

    /**
     * Rebuilds an item by reading values in exactly the order writeToParcel wrote them.
     */
    public final static Parcelable.Creator<ScanListItem> CREATOR = new Creator<ScanListItem>() {

        @Override
        public ScanListItem createFromParcel(Parcel in) {
            // The no-arg constructor supplies fresh subjects, since they are never written to the
            // Parcel.
            ScanListItem instance = new ScanListItem();
            instance.categoryId = ((String) in.readValue((String.class.getClassLoader())));
            instance.customerProductNum = ((String) in.readValue((String.class.getClassLoader())));
            instance.customerProductName = ((String) in.readValue((String.class.getClassLoader())));
            instance.itemId = ((String) in.readValue((String.class.getClassLoader())));
            // These two casts unbox into primitive fields, which works because the written values
            // came from primitive fields and are never null.
            instance.isSourcedByBusinessUnit = ((boolean) in.readValue((Boolean.class.getClassLoader())));
            instance.listId = ((int) in.readValue((Integer.class.getClassLoader())));
            instance.listItemId = ((int) in.readValue((Integer.class.getClassLoader())));
            instance.maxQty = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.minQty = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.productNum = ((String) in.readValue((String.class.getClassLoader())));
            instance.productName = ((String) in.readValue((String.class.getClassLoader())));
            instance.imageUrl = ((String) in.readValue((String.class.getClassLoader())));
            instance.buCode = ((String) in.readValue((String.class.getClassLoader())));
            instance.customerId = ((String) in.readValue((String.class.getClassLoader())));
            instance.disabled = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
            instance.manufacturerPartNumber = ((String) in.readValue((String.class.getClassLoader())));
            instance.price = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.binLocation = ((String) in.readValue((String.class.getClassLoader())));
            instance.upcCode = ((String) in.readValue((String.class.getClassLoader())));
            instance.eanCode = ((String) in.readValue((String.class.getClassLoader())));
            instance.supersedeCode = ((String) in.readValue((String.class.getClassLoader())));
            instance.jobOrderQty = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.jobListId = ((Integer) in.readValue((String.class.getClassLoader())));
            instance.jobListItemId = ((Integer) in.readValue((String.class.getClassLoader())));
            instance.qtyOrdered = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.supplier = (String) in.readValue((String.class.getClassLoader()));
            instance.jobId = (Integer) in.readValue((Integer.class.getClassLoader()));
            instance.jobItemId = (Integer) in.readValue((Integer.class.getClassLoader()));
            instance.sourceListId = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.sequence = (Integer) in.readValue((Integer.class.getClassLoader()));
            instance.manualPickQty = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.reservedQty = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.purchaseUnitQty = ((String) in.readValue((Integer.class.getClassLoader())));
            instance.productId = (String) in.readValue((Integer.class.getClassLoader()));
            instance.qtyInStock = (Integer) in.readValue((Integer.class.getClassLoader()));
            instance.parentListItemId = (Integer) in.readValue((Integer.class.getClassLoader()));
            instance.pendingQty = (Integer) in.readValue((Integer.class.getClassLoader()));
            instance.qty = (Integer) in.readValue((Integer.class.getClassLoader()));
            instance.overrideQty = (String) in.readValue((Integer.class.getClassLoader()));
            instance.sourceListItemId = (Integer) in.readValue((Integer.class.getClassLoader()));
            instance.onHandQuantity = (Integer) in.readValue((Integer.class.getClassLoader()));
            return instance;
        }

        @Override
        public ScanListItem[] newArray(int size) {
            return new ScanListItem[size];
        }

    };
}
