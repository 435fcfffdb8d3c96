/*
 * Provides the user's email as a Single, as the last stored value, or as a string.
 */
package app.usecase

import io.reactivex.Single

interface UserEmailUseCase {

    fun getEmailSingle(): Single<String>

    fun getLastStoredEmail(): String?

    fun value(): String
}
