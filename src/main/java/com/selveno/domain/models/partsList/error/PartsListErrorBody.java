/*
 * Top-level Gson mapping of a parts-list error reply: a MetaInfo, a Links object and the list of
 * PartsListResponse entries. errors stays null rather than empty when the key is absent, so
 * callers must check for null.
 */
package com.selveno.domain.models.partsList.error;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selveno.domain.models.partsList.PartsListResponse;

import java.util.List;

public class PartsListErrorBody {
    @SerializedName("meta")
    @Expose
    public MetaInfo meta;

    @SerializedName("links")
    @Expose
    public Links links;

    @SerializedName("errors")
    @Expose
    public List<PartsListResponse> errors = null;
}
