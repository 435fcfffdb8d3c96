/*
 * Maps a boolean value setter onto the remember-me flag, passing the value through unchanged.
 */
package app.auth.usecase

import app.auth.contract.AuthState
import app.usecase.BooleanValueSetter

class AuthenticationStateSetter (
    private val authenticationRepository: AuthState
) : BooleanValueSetter {

    override fun setValue(value: Boolean) {
        authenticationRepository.setRememberMe(value)
    }
}
