/*
 * Holds the entitlementErrorMessage string from the response's included object; null when that key
 * is absent.
 */
package com.selveno.domain.models.search.warrantyEntitlement.success;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ErrorInfo {
    @Expose
    @SerializedName("entitlementErrorMessage")
    public String entitlementErrorMessage;
}
