/*
 * Marker interface with no members, implemented by AccountSelectionUseCase.
 */
package app.usecase

interface AccountSelection
