package app.usecase

import app.api.response.SessionViewModel

class PhoneNumberSaverImpl(
    private val userRepository: SessionViewModel
) : PhoneNumberSaver {
    /**
     * Passes the number unchanged to the session's setUserPhoneNumber.
     */
    override fun savePhoneNumber(phoneNumber: String) {
        userRepository.setUserPhoneNumber(phoneNumber)
    }
}
