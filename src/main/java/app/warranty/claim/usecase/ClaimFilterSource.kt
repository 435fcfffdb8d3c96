/*
 * Contract for reading the current claim filter, which may be null.
 */
package app.warranty.claim.usecase

import app.repair.parts.ClaimFilter

interface ClaimFilterSource {

    fun getClaimFilter(): ClaimFilter?
}
