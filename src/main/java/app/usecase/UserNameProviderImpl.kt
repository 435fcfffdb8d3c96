package app.usecase

import app.api.response.SessionViewModel

class UserNameProviderImpl(

    private val userRepository: SessionViewModel

) : UserNameProvider {

    /**
     * Null and empty both map to ""; the !! follows the non-empty check.
     */
    override fun getFirstName(): String =
        if (userRepository.getFirstName().isNullOrEmpty()) "" else userRepository.getFirstName()!!

    override fun getLastName(): String =
        if (userRepository.getLastName().isNullOrEmpty()) "" else userRepository.getLastName()!!


}
