/*
 * Contract for deciding whether the M2 flow applies to the current user.
 */
package app.auth.usecase

interface IsM2EnabledUserUseCase {
    fun isM2Enabled(): Boolean
}
