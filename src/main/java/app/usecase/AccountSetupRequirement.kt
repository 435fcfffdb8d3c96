/*
 * Declares a single check for whether account setup is still required.
 */
package app.usecase

interface AccountSetupRequirement {
    fun isAccountSetupRequired(): Boolean
}
