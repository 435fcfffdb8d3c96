/*
 * Two-state expiry flag: EXPIRED or ACTIVE, with no unknown case.
 */
package app.model.enums

enum class ExpiryStatus {
    EXPIRED,
    ACTIVE
}
