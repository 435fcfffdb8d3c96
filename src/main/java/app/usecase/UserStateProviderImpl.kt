/*
 * Classifies the user as GUEST, E_COMMERCE or PROFILE from two boolean use cases.
 */
package app.usecase

import app.model.enums.UserRole

class UserStateProviderImpl(
    private val isUserAuthenticatedUseCase: IsUserAuthenticatedUseCase,
    private val isUserECommerceUseCase: IsUserECommerceUseCase
) : UserStateProvider {
    
    override fun getUserState(): UserRole {
        // Authentication is checked first, so an unauthenticated user is GUEST whatever the
        // e-commerce check returns.
        return when {
            !isUserAuthenticatedUseCase.value() -> UserRole.GUEST
            isUserECommerceUseCase.value() -> UserRole.E_COMMERCE
            else -> UserRole.PROFILE
        }
    }
}
