/*
 * Declares storing a phone number string for the current session.
 */
package app.usecase

interface PhoneNumberSaver {
    fun savePhoneNumber(phoneNumber: String)
}
