/*
 * Wraps the subscription list that Gson reads from the response's "data" key. The field is null
 * when that key is absent.
 */
package com.selveno.domain.models.notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationSubscriptionResponse {
    @Expose
    @SerializedName("data")
    public NotificationSubscriptionList data;
}
