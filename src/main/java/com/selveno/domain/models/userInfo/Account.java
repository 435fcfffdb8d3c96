package com.selveno.domain.models.userInfo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A customer account of the signed-in user, as the customer endpoint returns it.
 */
public class Account {

    @SerializedName("id")
    public Integer id;

    @SerializedName("name")
    public String name;

    @SerializedName("company_name")
    public String companyName;

    @SerializedName("org_name")
    public String orgName;

    @SerializedName("customer_name")
    public String customerName;

    @SerializedName("account_number")
    public int accountNumber;

    @SerializedName("address")
    public CustomerAddress address;

    @SerializedName("region_names")
    public List<String> regionNames = new ArrayList<>();

    @SerializedName("ship_to")
    public String shipTo = "";

    @SerializedName("ship_to_ids")
    public List<String> shipToIds = new ArrayList<>();

    @SerializedName("ship_to_numbers")
    public List<String> shipToNumbers = new ArrayList<>();

    @SerializedName("sub_accounts")
    public List<Account> subAccounts = new ArrayList<>();

    /** Set when the account is locked: its user is signed out instead of signing in. */
    @SerializedName("locked")
    public boolean locked;

    /** Whether the account may create quotes (add to cart). */
    @SerializedName("can_create_quotes")
    public boolean canCreateQuotes;

    /** Whether a signed-out user is offered to sign in for pricing. */
    @SerializedName("show_pricing_prompt")
    public boolean showPricingPrompt;
}
