/*
 * Declares clearing the parts the user has selected.
 */
package app.warranty.claim.usecase

interface ClearSelectedPartsUseCase {
    fun clearSelectedParts()
}
