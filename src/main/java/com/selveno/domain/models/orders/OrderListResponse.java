/*
 * Wraps the list of orders read from "data". The initializer leaves an empty list when Gson finds
 * no such key.
 */
package com.selveno.domain.models.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OrderListResponse {

    @Expose
    @SerializedName("data")
    public List<ExpressOrder> orders = new ArrayList<ExpressOrder>();

}
