/*
 * Reads the names from the session and returns an empty string for null or empty values. The last
 * name comes from the session's userName field.
 */
package app.usecase

import app.api.response.SessionViewModel

class UserNameProviderImpl(

    private val userRepository: SessionViewModel

) : UserNameProvider {

    override fun getFirstName(): String =
        if (userRepository.userFirstName.isNullOrEmpty()) "" else userRepository.userFirstName!!

    override fun getLastName(): String =
        if (userRepository.userName.isNullOrEmpty()) "" else userRepository.userName!!


}
