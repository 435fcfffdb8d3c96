/*
 * Holds one replacing part of a supersedes chain. The string fields start as "" and keep it when
 * Gson finds no key, while the two flags are private primitives read through getters.
 */
package com.selveno.domain.models.supersedes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A part that replaces the asked part. Some are only shown to signed-in users.
 */
public class SupersededBy {
    @SerializedName("part_number")
    @Expose
    public String partNumber = "";
    @SerializedName("item_number")
    @Expose
    public String itemNumber = "";
    @SerializedName("heiler_number")
    @Expose
    public String heilerNumber = "";
    @SerializedName("product_id")
    @Expose
    public String productId = "";
    @SerializedName("description")
    @Expose
    public String description = "";
    /**
     * Primitive booleans default to false, so a missing discontinued or login_required key reads
     * as false.
     */
    @SerializedName("discontinued")
    @Expose
    private boolean discontinued;
    @SerializedName("login_required")
    @Expose
    private boolean loginRequired;

    public boolean isDiscontinued() {
        return discontinued;
    }

    public boolean isLoginRequired() {
        return loginRequired;
    }
}
