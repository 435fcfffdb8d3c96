/*
 * One replaced part in a service history entry as Gson reads it: part number and description,
 * service reason code and comment, and the replace date as an unparsed string.
 */
package com.selveno.domain.models.search.warrantyEntitlement.success;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReplacementPart {
    @Expose
    @SerializedName("part_num")
    public String partNum;
    @Expose
    @SerializedName("part_description")
    public String partDescription;
    @Expose
    @SerializedName("service_reason_code")
    public String serviceReasonCode;
    @Expose
    @SerializedName("service_comment")
    public String serviceComment;
    @Expose
    @SerializedName("replace_date")
    public String replaceDate;
}
