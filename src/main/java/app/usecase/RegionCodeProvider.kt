/*
 * Declares a source for an optional region code string.
 */
package app.usecase

interface RegionCodeProvider {
    fun getRegionCode(): String?
}
