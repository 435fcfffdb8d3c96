/*
 * Package-private Gson model carrying the numeric feedback id read from "feedback_id".
 */
package com.selveno.domain.models.orders;

import com.google.gson.annotations.SerializedName;

class OrderFeedback {

    @SerializedName("feedback_id")
    public Integer feedbackId;
}
