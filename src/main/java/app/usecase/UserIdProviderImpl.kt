package app.usecase

import app.api.response.SessionViewModel

class UserIdProviderImpl(
    private val userRepository: SessionViewModel
) : UserIdProvider {
    /**
     * Null from the session is passed through unchanged.
     */
    override fun getUserId(): String? {
        return userRepository.getUserId()
    }
}
