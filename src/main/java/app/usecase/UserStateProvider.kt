/*
 * Declares a mapping from the current user's state to a UserRole.
 */
package app.usecase

import app.model.enums.UserRole

interface UserStateProvider {
    fun getUserState(): UserRole
}
