/*
 * Declares a single check for whether the current region is valid.
 */
package app.usecase

interface RegionCodeValidator {
    fun isRegionValid(): Boolean
}
