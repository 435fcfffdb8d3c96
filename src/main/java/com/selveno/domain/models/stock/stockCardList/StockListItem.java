/*
 * Moves a stocking list from Gson into Android components as a Parcelable, writing and reading its
 * fields in one fixed order that ends with the selected flag as a byte. isReplenishment compares
 * the list type to TRUCK_LIST_TYPE ignoring case, and hasConduit tells whether the list came with
 * any supplier entries.
 */
package com.selveno.domain.models.stock.stockCardList;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson and Parcelable model of one stocking list of the customer. Truck lists ("T") are
 * replenished through jobs and replenishment requests; the other lists are counted and ordered
 * item by item.
 */
public class StockListItem implements Parcelable {
    /**
     * Matched ignoring case, so "t" and "T" both count as truck lists; null or any other value
     * does not.
     */
    public static final String TRUCK_LIST_TYPE = "T";

    @SerializedName("list_id")
    public Integer id;
    @SerializedName("list_name")
    public String name;
    @SerializedName("list_type")
    public String type;
    @SerializedName("category")
    public String category;
    @SerializedName("display_type")
    public String displayType;
    @SerializedName("branch_ids")
    public String branchIds;
    @SerializedName("enter_po_number")
    public String enterPoNumber;
    /**
     * Boxed, so an absent quantity stays null through Gson and through the parcel via writeValue
     * and readValue.
     */
    @SerializedName("primary_qty")
    public Integer primaryQty;
    @SerializedName("secondary_qty")
    public Integer secondaryQty;
    @SerializedName("suppliers")
    public ArrayList<SupplierForConduit> supplierBranchInfo;
    /** Lists start selected, so an export sends every list it was given. */
    public boolean selected = true;

    public StockListItem() {
    }

    protected StockListItem(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        type = in.readString();
        category = in.readString();
        displayType = in.readString();
        branchIds = in.readString();
        enterPoNumber = in.readString();
        primaryQty = (Integer) in.readValue(Integer.class.getClassLoader());
        secondaryQty = (Integer) in.readValue(Integer.class.getClassLoader());
        supplierBranchInfo = in.createTypedArrayList(SupplierForConduit.CREATOR);
        // selected is one byte, 1 or 0, and any non-zero byte reads back as true; it must stay in
        // the same position on both sides.
        selected = in.readByte() != 0;
    }

    public static boolean isTruckListType(String type) {
        // equalsIgnoreCase is called on the constant and returns false for a null argument, so a
        // list without a type is not a truck list.
        return TRUCK_LIST_TYPE.equalsIgnoreCase(type);
    }

    public boolean isReplenishment() {
        return isTruckListType(type);
    }

    public boolean hasConduit() {
        // False both when the suppliers array was missing and when it was empty.
        return supplierBranchInfo != null && !supplierBranchInfo.isEmpty();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(category);
        dest.writeString(displayType);
        dest.writeString(branchIds);
        dest.writeString(enterPoNumber);
        dest.writeValue(primaryQty);
        dest.writeValue(secondaryQty);
        // A null supplier list is written as length -1 and read back by createTypedArrayList as
        // null, so hasConduit gives the same answer after a round trip.
        dest.writeTypedList(supplierBranchInfo);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StockListItem> CREATOR = new Creator<StockListItem>() {
        @Override
        public StockListItem createFromParcel(Parcel in) {
            return new StockListItem(in);
        }

        @Override
        public StockListItem[] newArray(int size) {
            return new StockListItem[size];
        }
    };
}
