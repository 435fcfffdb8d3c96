/*
 * Keys for order notification entries, printed by their constant names.
 */
package app.model.enums;

public enum OrderNotificationKey {
    ORDER_NOTIFICATION_TYPE,
    ORDER_NOTIFICATION_OPTION,
    HEADER
}
