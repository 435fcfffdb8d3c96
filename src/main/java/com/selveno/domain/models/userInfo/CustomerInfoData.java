/*
 * Gson fills this record field by field from the customer response, matching each JSON key to its
 * @SerializedName. Equality and hashing both work on the record's own Gson serialization, so two
 * fetches compare equal exactly when every field, including the user's selected account and
 * ship-to, serializes the same.
 */
package com.selveno.domain.models.userInfo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.model.enums.UserRole;

/**
 * The signed-in customer: names, flags, accounts and regions. selectedAccount and selectedShipToId
 * hold the user's own choice and are kept across fetches.
 */
public class CustomerInfoData {

    @SerializedName("customer_id")
    public String customerId;

    @SerializedName("email")
    public String email;

    @SerializedName("first_name")
    public String firstName;

    @SerializedName("last_name")
    public String lastName;

    @SerializedName("role")
    public UserRole role;

    @SerializedName("quote_id")
    public String quoteId;

    @SerializedName("ship_to")
    public String shipTo;

    /**
     * Gson builds the record through its no-argument constructor, so these boxed flags stay false
     * when a key is absent; an explicit JSON null still sets them to null.
     */
    @SerializedName("has_ecommerce_account")
    public Boolean hasEcommerceAccount = false;

    @SerializedName("has_branch_email")
    public Boolean hasBranchEmail = false;

    @SerializedName("has_password_change")
    public Boolean hasPasswordChange = false;

    @SerializedName("ecommerce_features_enabled")
    public Boolean ecommerceFeaturesEnabled = false;

    @SerializedName("account_setup_pending")
    public Boolean accountSetupPending = false;

    /**
     * Unlike the boxed flags, a primitive flag cannot hold null; an absent key leaves it false.
     */
    @SerializedName("account_number_enabled")
    public boolean accountNumberEnabled;

    @SerializedName("branch_staff")
    public Boolean branchStaff = false;

    @SerializedName("express_allowed")
    public Boolean expressAllowed = false;

    @SerializedName("super_user")
    public boolean superUser;

    @SerializedName("gm_registered")
    public boolean gmRegistered;

    @SerializedName("account")
    public Account account;

    @SerializedName("primary_account")
    public PrimaryAccount primaryAccount;

    @SerializedName("secondary_account")
    public Account secondaryAccount;

    @SerializedName("accounts")
    public List<Account> accounts = new ArrayList<>();

    @SerializedName("account_regions")
    public List<AccountRegion> accountRegions;

    @SerializedName("selected_account")
    public Account selectedAccount;

    @SerializedName("selected_ship_to_id")
    public String selectedShipToId;

    /**
     * Two records are equal when they hold the same JSON, so a fetch that changes nothing reads as
     * unchanged.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof CustomerInfoData)) return false;
        // Both sides go through a default Gson, which skips null fields; nested Account and region
        // objects are compared by their JSON too, not by their own equals.
        com.google.gson.Gson gson = new com.google.gson.Gson();
        return Objects.equals(gson.toJson(this), gson.toJson(other));
    }

    @Override
    public int hashCode() {
        // Hashes the same JSON string that equals compares, so equal records always share a hash
        // code.
        return new com.google.gson.Gson().toJson(this).hashCode();
    }
}
