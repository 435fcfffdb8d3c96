/*
 * Decides eligibility: true whenever AppConfig.loggingEnabled is set, otherwise only when the user
 * is both authenticated and e-commerce.
 */
package dalratro.data

import app.config2.AppConfig
import app.usecase.IsUserAuthenticatedUseCase
import app.usecase.IsUserECommerceUseCase
import dalratro.domain.EligibilityChecker

class EligibilityCheckerImpl(
    private val isUserAuthenticatedUseCase: IsUserAuthenticatedUseCase,
    private val isUserECommerceUseCase: IsUserECommerceUseCase,
) : EligibilityChecker {

    override fun isEligible(): Boolean {
        // The app flag skips the user checks
        if (AppConfig.loggingEnabled) {
            return true
        }
        // && short-circuits, so the e-commerce check runs only for an authenticated user.
        return isUserAuthenticatedUseCase.value()
                && isUserECommerceUseCase.value()
    }

}
