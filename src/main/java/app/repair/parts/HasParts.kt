/*
 * Lets any implementing type expose its warranty error items read-only.
 */
package app.repair.parts

interface HasParts {
    val parts: List<WarrantyErrorItem>
}
