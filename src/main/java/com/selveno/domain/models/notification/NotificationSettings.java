package com.selveno.domain.models.notification;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user's stored notification choices: the types (SMS, email, push) with their contacts.
 */
public class NotificationSettings {

    @SerializedName("notification_types")
    public List<NotificationType> notificationTypes;
}
