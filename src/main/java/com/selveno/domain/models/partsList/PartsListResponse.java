/*
 * Gson mapping for one error entry: a list of ModelInfo under "meta" plus the detail, status and
 * title strings. PartsListErrorBody carries a list of these under "errors", and any key missing
 * from the JSON leaves its field null.
 */
package com.selveno.domain.models.partsList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selveno.domain.models.partsList.error.ModelInfo;

import java.util.List;

public class PartsListResponse {
    @SerializedName("meta")
    @Expose
    public List<ModelInfo> meta;

    @SerializedName("detail")
    @Expose
    public String detail;

    @SerializedName("status")
    @Expose
    public String status;

    @SerializedName("title")
    @Expose
    public String title;
}
