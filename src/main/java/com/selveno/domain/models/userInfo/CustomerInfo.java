/*
 * Gson maps the response's "data" object into a CustomerInfoData record.
 */
package com.selveno.domain.models.userInfo;

import com.google.gson.annotations.SerializedName;

/**
 * Body of GET /api/v1/ecommerce/customer.
 */
public class CustomerInfo {

    @SerializedName("data")
    public CustomerInfoData data;
}
