/*
 * Contract that exposes a list of item codes to exclude.
 */
package app.warranty.claim.usecase

interface ExcludedItemCodesSource {

    val excludedItemCodes: List<String>
}
