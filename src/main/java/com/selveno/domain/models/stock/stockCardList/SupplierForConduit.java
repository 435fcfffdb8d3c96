/*
 * Holds one supplier entry of a stocking list. Gson fills the private fields through their
 * @SerializedName keys, and only getters expose them. As a Parcelable it is written and read as
 * four strings in the order code, account number, branch id, region, which is how StockListItem's
 * typed supplier list travels.
 */
package com.selveno.domain.models.stock.stockCardList;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Gson and Parcelable model of a supplier a stock list orders through: its code, the customer's
 * account with it, the supplying branch and the region.
 */
public class SupplierForConduit implements Parcelable {
    @SerializedName("supplier_code")
    private String supplierCode;
    @SerializedName("account_number")
    private String accountNumber;
    @SerializedName("branch_id")
    private String branchId;
    @SerializedName("region")
    private String region;

    public SupplierForConduit() {
    }

    protected SupplierForConduit(Parcel in) {
        // Must read in the same order writeToParcel writes; since all four are strings a mismatch
        // raises no error, e.g. swapping branchId and region just exchanges their values.
        supplierCode = in.readString();
        accountNumber = in.readString();
        branchId = in.readString();
        region = in.readString();
    }

    public String getSupplierCode() {
        return supplierCode;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getBranchId() {
        return branchId;
    }

    public String getRegion() {
        return region;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(supplierCode);
        dest.writeString(accountNumber);
        dest.writeString(branchId);
        dest.writeString(region);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SupplierForConduit> CREATOR = new Creator<SupplierForConduit>() {
        @Override
        public SupplierForConduit createFromParcel(Parcel in) {
            return new SupplierForConduit(in);
        }

        @Override
        public SupplierForConduit[] newArray(int size) {
            return new SupplierForConduit[size];
        }
    };
}
