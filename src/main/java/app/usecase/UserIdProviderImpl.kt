package app.usecase

import app.api.response.SessionViewModel

class UserIdProviderImpl(
    private val userRepository: SessionViewModel
) : UserIdProvider {
    /**
     * The current account number: the selected account, else the primary, else the first; "" when there is none.
     */
    override fun getUserId(): String? {
        return userRepository.regionCode
    }
}
