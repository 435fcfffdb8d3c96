/*
 * Builds a notification subscription for one device and customer, which Gson writes as JSON with
 * snake_case keys. Both constructors route through initFields, which sets either a stream source
 * or an entity type but never both. The wider constructor also stores a list of order numbers.
 * Options, types and entity names are attached afterwards through setters.
 */
package com.selveno.domain.models.notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NotificationSubscription {
    /**
     * Delegates all field setup to initFields, so both constructors fill the fields the same way.
     */
    public NotificationSubscription(String newDeviceId, String customerErpNumber, String streamSource, String payloadType, String buCode) {
        initFields(newDeviceId, customerErpNumber, streamSource, payloadType, buCode);
    }

    // An empty payload type falls back to the "OrderActions" stream source instead of an entity type
    private void initFields(String newDeviceId, String customerErpNumber, String payloadType, String buCode, String locationCode) {
        this.subscriberId = newDeviceId;
        this.customerErpNumber = customerErpNumber;
        // The payloadType parameter must be non-null, since isEmpty is called on it. Whichever of
        // streamSource and entityType is not assigned here stays null.
        if (payloadType.isEmpty()) {
            this.streamSource = "OrderActions";
        } else {
            this.entityType = payloadType;
        }
        this.buCode = buCode;
        this.regionCode = locationCode;
    }

    @Expose
    @SerializedName("subscriber_id")
    private String subscriberId;
    @Expose
    @SerializedName("customer_erp_number")
    private String customerErpNumber;
    @Expose
    @SerializedName("stream_source")
    private String streamSource;
    @Expose
    @SerializedName("entity_type")
    private String entityType;
    @Expose
    @SerializedName("bu_code")
    private String buCode;
    @Expose
    @SerializedName("region_code")
    private String regionCode;
    @SerializedName("subscribe_to_entities")
    private List<String> subscribeToEntities;
    @Expose
    @SerializedName("notification_options")
    private List<NotificationOption> notificationOptions;
    @Expose
    @SerializedName("notification_types")
    private List<NotificationType> notificationTypes;

    @SerializedName("order_numbers")
    private List<String> orderNumbers;

    /**
     * Does the same setup as the five-argument constructor, then stores the given order-number
     * list by reference.
     */
    public NotificationSubscription(String newDeviceId, String customerErpNumber, String streamSource, String payloadType, String buCode, List<String> orderNumbers) {
        initFields(newDeviceId, customerErpNumber, streamSource, payloadType, buCode);
        this.orderNumbers = orderNumbers;
    }

    public void setNotificationOptions(List<NotificationOption> newNotificationOptions) {
        this.notificationOptions = newNotificationOptions;
    }

    /**
     * Accepts only an ArrayList, although the field is typed as List.
     */
    public void setNotificationTypes(ArrayList<NotificationType> types) {

        this.notificationTypes = types;
    }

    public void setSubscribeToEntities(List<String> subscribeToEntities) {
        this.subscribeToEntities = subscribeToEntities;
    }
}
