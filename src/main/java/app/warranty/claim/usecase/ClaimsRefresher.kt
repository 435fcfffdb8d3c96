/*
 * Contract for a request to refresh claims that takes no arguments and returns nothing.
 */
package app.warranty.claim.usecase

interface ClaimsRefresher {

    fun refreshClaims()
}
