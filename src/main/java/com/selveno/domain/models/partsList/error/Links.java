/*
 * Gson mapping for the links object of PartsListErrorBody, carrying the self and docs strings.
 */
package com.selveno.domain.models.partsList.error;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Links {
    @SerializedName("self")
    @Expose
    public String self;

    @SerializedName("docs")
    @Expose
    public String docs;
}
