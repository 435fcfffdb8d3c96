/*
 * Gson model for the contract_info object inside a service plan; each field takes the JSON key
 * named in its @SerializedName, and a key missing from the JSON leaves that field null.
 */
package com.selveno.domain.models.search.warrantyEntitlement.success;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContractInfo {
    @Expose
    @SerializedName("contract_number")
    public String contractNumber;

    @Expose
    @SerializedName("service_provider")
    public String serviceProvider;

    @Expose
    @SerializedName("service_provider_id")
    public String serviceProviderId;

    @Expose
    @SerializedName("owner")
    public String owner;

    @Expose
    @SerializedName("address")
    public String address;

    @Expose
    @SerializedName("phone")
    public String phone;

    /**
     * Purchase and install dates are kept as the raw JSON strings; nothing here parses them or
     * checks their format.
     */
    @Expose
    @SerializedName("purchase_date")
    public String purchaseDate;

    @Expose
    @SerializedName("install_date")
    public String installDate;

    @Expose
    @SerializedName("model_num")
    public String modelNum;

    @Expose
    @SerializedName("model")
    public String model;

    @Expose
    @SerializedName("serial_num")
    public String serialNum;
}
