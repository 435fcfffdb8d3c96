/*
 * Return statuses whose labels keep exact casing, including PENDING_PICKUP's all-capital label.
 */
package app.repair.parts

enum class ReturnItemStatus(
    val label: String
) {
    PENDING_PICKUP("PENDING PICKUP"),
    RETURN_REQUIRED("Return Required"),
    SCRAP("Scrap"),
    HOLD("Hold"),
    RETURNED("Returned"),
    TO_BE_DETERMINED("To Be Determined"),
}
