package app.dalratro

/**
 * Tags each DalratroPickupModel and takes part in its equality and hash.
 */
enum class DalratroRowType {
    DALRATRO_PICKUP_ORDER, DALRATRO_NOTIFICATION_TYPE, HEADER
}
