/*
 * Contract for asking asynchronously whether a claim exists for a given GUID.
 */
package app.warranty.claim.usecase

interface ClaimGuidChecker {

    fun checkClaimExists(claimGUID: String): io.reactivex.Single<Boolean>
}
