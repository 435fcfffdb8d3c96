/*
 * Exposes the customer's phone number synchronously or as a Single.
 */
package app.usecase

import io.reactivex.rxjava3.core.Single

interface PhoneNumberUseCase {

    fun value(): String

    fun getPhoneNumberSingle(): Single<String>
}
