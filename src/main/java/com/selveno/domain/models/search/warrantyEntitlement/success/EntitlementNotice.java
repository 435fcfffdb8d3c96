package com.selveno.domain.models.search.warrantyEntitlement.success;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One notice of an entitlement lookup ("error_messages"), shown as a banner above the details.
 * A highlighted notice is drawn in the highlight colours.
 */
public class EntitlementNotice {

    @Expose
    @SerializedName("message")
    public String message;

    @Expose
    @SerializedName("is_highlighted")
    public Boolean highlighted;

    public String getMessage() {
        return message == null ? "" : message;
    }

    public boolean isHighlighted() {
        return highlighted != null && highlighted;
    }
}
