/*
 * Declares an email check that returns an RxJava 2 Single of validity.
 */
package app.usecase

interface EmailValidator {
    fun validateEmail(email: String): io.reactivex.Single<Boolean>
}
