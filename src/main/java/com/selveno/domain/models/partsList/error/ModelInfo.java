/*
 * Gson mapping for one model entry, a model_num and model_description pair, listed under meta in
 * PartsListResponse.
 */
package com.selveno.domain.models.partsList.error;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModelInfo {
    @SerializedName("model_num")
    @Expose
    public String modelNum;

    @SerializedName("model_description")
    @Expose
    public String modelDescription;
}
