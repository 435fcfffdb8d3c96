/*
 * Top-level shape of the entitlement JSON parsed by Gson: the payload sits under data, next to
 * meta, links and an included object carrying an entitlementErrorMessage.
 */
package com.selveno.domain.models.search.warrantyEntitlement.success;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EntitlementResponse {

    @Expose
    @SerializedName("meta")
    public Meta meta;

    @Expose
    @SerializedName("links")
    public Links links;

    @Expose
    @SerializedName("included")
    public ErrorInfo included;

    @Expose
    @SerializedName("data")
    public EntitlementData data;
}
