/*
 * One service history entry pairing the parts replaced with the parts that failed; either list is
 * null when its key is missing.
 */
package com.selveno.domain.models.search.warrantyEntitlement.success;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ServiceHistory {
    @Expose
    @SerializedName("replacement_parts")
    public List<ReplacementPart> replacementParts = null;

    @Expose
    @SerializedName("failed_parts")
    public List<FailedPart> failedParts = null;
}
