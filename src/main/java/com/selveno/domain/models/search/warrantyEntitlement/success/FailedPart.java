/*
 * One failed part in a service history entry, holding its part number and description as Gson
 * reads them.
 */
package com.selveno.domain.models.search.warrantyEntitlement.success;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FailedPart {
    @Expose
    @SerializedName("part_num")
    public String partNum;
    @Expose
    @SerializedName("part_description")
    public String partDescription;
}
