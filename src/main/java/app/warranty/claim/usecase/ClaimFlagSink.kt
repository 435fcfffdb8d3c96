/*
 * Contract for setting a single on/off claim flag.
 */
package app.warranty.claim.usecase

interface ClaimFlagSink {

    fun setClaimFlag(value: Boolean)
}
