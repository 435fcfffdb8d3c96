package app.usecase

import app.api.response.SessionViewModel

class PhoneNumberSaverImpl(
    private val userRepository: SessionViewModel
) : PhoneNumberSaver {
    /**
     * Passes the number unchanged to the session's setPhoneNumber.
     */
    override fun savePhoneNumber(phoneNumber: String) {
        userRepository.setPhoneNumber(phoneNumber)
    }
}
