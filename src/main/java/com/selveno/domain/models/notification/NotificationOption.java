package com.selveno.domain.models.notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One order event a subscription can be told about (its key and shown name), and whether it is on.
 */
public class NotificationOption {
    @Expose
    @SerializedName("key")
    public String key;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("enabled")
    public boolean enabled;
}
