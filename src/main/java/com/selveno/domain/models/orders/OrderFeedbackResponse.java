/*
 * Wraps the feedback result that Gson reads from the response's "data" key.
 */
package com.selveno.domain.models.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderFeedbackResponse {
    @Expose
    @SerializedName("data")
    public OrderFeedback data;

}
