package com.selveno.domain.models.notification;

import com.google.gson.annotations.SerializedName;

/**
 * One way of being told about an order ("sms", "email" or "push"): whether it is on, chosen and
 * confirmed, and the number or address it goes to.
 */
public class NotificationType {

    @SerializedName("type")
    public String type;

    @SerializedName("title")
    public String title;

    @SerializedName("value")
    public String value;

    @SerializedName("contact")
    public String contact;

    @SerializedName("enabled")
    public boolean enabled;

    @SerializedName("selected")
    public boolean selected;

    @SerializedName("confirmed")
    public boolean confirmed;

    /** Whether the value typed for this type is a valid number or address. */
    public boolean valid = true;

    /** The customer an SMS or e-mail subscription is kept for (push goes to the device). */
    @SerializedName("customer_id")
    public String customerId;

    public boolean isSms() {
        return "sms".equalsIgnoreCase(type);
    }

    public boolean isEmail() {
        return "email".equalsIgnoreCase(type);
    }

    public boolean isPush() {
        return "push".equalsIgnoreCase(type);
    }

    public boolean requiresCustomerId() {
        return !isPush();
    }

    public String getValue() {
        return value;
    }

    public boolean hasValue() {
        return value != null && !value.isEmpty();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isChecked() {
        return selected;
    }

    public boolean isConfirmed() {
        return confirmed;
    }
}
