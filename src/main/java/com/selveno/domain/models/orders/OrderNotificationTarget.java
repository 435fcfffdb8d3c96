/*
 * Pairs an order notification key with one target: a numeric id, a notification option or a
 * notification type. Each constructor sets the listener plus one target and leaves the other two
 * null. Given a non-null argument, callers can tell which kind of target it is by which getter
 * returns a value.
 */
package com.selveno.domain.models.orders;

import com.selveno.domain.models.notification.NotificationOption;
import com.selveno.domain.models.notification.NotificationType;

import app.model.enums.OrderNotificationKey;

public class OrderNotificationTarget {
    private OrderNotificationKey listener;
    private Integer id;
    private NotificationOption option;
    private NotificationType type;

    public OrderNotificationTarget(Integer newId, OrderNotificationKey newListener) {
        this.id = newId;
        this.listener = newListener;
    }

    public OrderNotificationKey getListener() {
        return listener;
    }

    public Integer getId() {
        return id;
    }

    public NotificationOption getOption() {
        return option;
    }

    public NotificationType getType() {
        return type;
    }

    public OrderNotificationTarget(NotificationOption newOption, OrderNotificationKey newListener) {
        this.option = newOption;
        this.listener = newListener;
    }

    public OrderNotificationTarget(NotificationType newType, OrderNotificationKey newListener) {
        this.type = newType;
        this.listener = newListener;
    }
}
