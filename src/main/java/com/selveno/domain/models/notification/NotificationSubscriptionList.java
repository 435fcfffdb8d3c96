/*
 * Gson model holding a user's subscriptions, read from the "user_subscriptions" key as a list of
 * NotificationSubscriptions.
 */
package com.selveno.domain.models.notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationSubscriptionList {
    @Expose
    @SerializedName("user_subscriptions")
    public List<NotificationSubscriptions> subscriptions;
}
