/*
 * Four stock states; unlike ExpiryStatus, it includes an UNKNOWN value.
 */
package app.model.enums

enum class StockStatus {
    AVAILABLE,
    OBSOLETE,
    DISCONTINUED,
    UNKNOWN
}
