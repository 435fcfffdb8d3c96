/*
 * M2 is enabled only when the dual connection check, biometrics and first launch all hold; the
 * dual check runs first and short-circuits the rest.
 */
package app.auth.usecase

import app.api.response.SessionManager

class IsM2EnabledUserUseCaseImpl (
    private val repository: SessionManager,
    private val hasDualMagentoConnectionUseCase: DualMagentoConnectionCheck
) : IsM2EnabledUserUseCase {

    override fun isM2Enabled(): Boolean {
        return hasDualMagentoConnectionUseCase.hasDualMagentoConnection() && repository.isBiometricEnabled && repository.isFirstLaunch
    }
}
