/*
 * Declares storing an email address string for the current session.
 */
package app.usecase

interface EmailSaver {
    fun saveEmail(email: String)
}
