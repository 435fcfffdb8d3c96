/*
 * The links object of the entitlement response, holding the self and docs strings as Gson reads
 * them.
 */
package com.selveno.domain.models.search.warrantyEntitlement.success;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Links {

    @Expose
    @SerializedName("self")
    public String self;

    @Expose
    @SerializedName("docs")
    public String docs;
}
