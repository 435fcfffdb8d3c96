/*
 * Represents one shopping list entry that Gson reads and that Android components pass to each
 * other as a Parcelable. A one-letter status code drives both the is* checks and formatStatus,
 * which hands the code to an ApiEndpoints method to get text back. The getters for poNumber,
 * orderStatus and supplier turn null into an empty string, so callers never see null from them.
 * sortOrder is set only through its constructor and is neither parcelled nor marked with @Expose.
 */
package com.selveno.domain.models.stock.scanAndStockTruck;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.api.ApiEndpoints;

import java.util.Locale;

public class ShoppingListItem implements Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them; readValue returns a boxed value
     * or null, so null fields survive the round trip.
     */
    public static final Creator<ShoppingListItem> CREATOR = new Creator<ShoppingListItem>() {
        public ShoppingListItem createFromParcel(Parcel in) {
            ShoppingListItem instance = new ShoppingListItem();
            instance.id = ((String) in.readValue((String.class.getClassLoader())));
            instance.requestDate = ((String) in.readValue((String.class.getClassLoader())));
            instance.itemCount = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.status = ((String) in.readValue((String.class.getClassLoader())));
            instance.supplier = ((String) in.readValue((String.class.getClassLoader())));
            instance.poNumber = ((String) in.readValue((String.class.getClassLoader())));
            instance.orderStatus = ((String) in.readValue((String.class.getClassLoader())));
            instance.customerCompanyId = ((String) in.readValue((String.class.getClassLoader())));
            return instance;
        }

        public ShoppingListItem[] newArray(int size) {
            return (new ShoppingListItem[size]);
        }

    };
    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("request_date")
    @Expose
    public String requestDate;
    @SerializedName("item_count")
    @Expose
    public Integer itemCount;
    @SerializedName("status")
    @Expose
    public String status;
    @SerializedName("supplier")
    @Expose
    public String supplier;
    @SerializedName("po_number")
    @Expose
    public String poNumber;
    @SerializedName("order_status")
    @Expose
    public String orderStatus;
    @SerializedName("customer_company_id")
    @Expose
    public String customerCompanyId;
    /**
     * Because writeToParcel skips this field, an instance rebuilt from a Parcel always has a null
     * sortOrder.
     */
    private Integer sortOrder;

    public ShoppingListItem() {
    }

    public ShoppingListItem(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public String getOrderStatus() {
        return orderStatus == null ? "" : orderStatus;
    }

    public String getPoNumber() {
        return poNumber == null ? "" : poNumber;
    }

    /**
     * Lowercases status with the default locale and maps it to one ApiEndpoints call, and any code
     * not listed falls to getClientId. For example, status "A" becomes "a" and returns buildPath
     * with poNumber and orderStatus, each replaced by "" when null. status must be non-null, as
     * must the is* checks below.
     */
    public String formatStatus(ApiEndpoints apiEndPoints) {
        String lStatus = status.toLowerCase(Locale.getDefault());
        switch (lStatus) {
            case "m":
                return apiEndPoints.getLocale();
            case "w":
                return apiEndPoints.getBaseUrl();
            case "p":
                return apiEndPoints.getToken();
            case "a":
                return apiEndPoints.buildPath(getPoNumber(), getOrderStatus());
            // "o" and "x" share one branch and give the same result.
            case "o":
            case "x":
                return apiEndPoints.buildUrl(getPoNumber(), getOrderStatus());
            case "3":
                return apiEndPoints.buildQuery(getPoNumber(), getSupplier());
            case "r":
                return apiEndPoints.getUserAgent();
            case "t":
                return apiEndPoints.getApiKey();
            default:
                return apiEndPoints.getClientId();
        }
    }

    public String getSupplier() {
        return supplier == null ? "" : supplier;
    }

    /**
     * Matching ignores case, so "M" and "m" count alike. A code can satisfy several checks: "a" is
     * both active and ordered, and "w" or "p" is both active and partial.
     */
    public boolean isActive() {
        return status.equalsIgnoreCase("m") || status.equalsIgnoreCase("w") || status.equalsIgnoreCase("p") || status.equalsIgnoreCase("a");
    }

    public boolean isMissing() {
        return status.equalsIgnoreCase("m");
    }

    public boolean isPartial() {
        // "r" counts as partial but not as active or ordered.
        return status.equalsIgnoreCase("w") || status.equalsIgnoreCase("p") || status.equalsIgnoreCase("r");
    }

    public boolean isOrdered() {
        return status.equalsIgnoreCase("o") || status.equalsIgnoreCase("t") || status.equalsIgnoreCase("a") ||
               status.equalsIgnoreCase("x") || status.equalsIgnoreCase("3");
    }

    public boolean isTransfer() {
        return status.equalsIgnoreCase("t");
    }

    /**
     * Returns only the id, or null when it is unset, so string conversion shows nothing else about
     * the entry.
     */
    @Override
    public String toString() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps nulls. The order here is the contract that CREATOR reads back, so a
        // field added or moved must change on both sides.
        dest.writeValue(id);
        dest.writeValue(requestDate);
        dest.writeValue(itemCount);
        dest.writeValue(status);
        dest.writeValue(supplier);
        dest.writeValue(poNumber);
        dest.writeValue(orderStatus);
        dest.writeValue(customerCompanyId);
    }
}
