/*
 * Supplies a Completable that represents the logout operation.
 */
package app.usecase

import io.reactivex.rxjava3.core.Completable

interface LogoutCompletableUseCase {

    fun getLogoutCompletable(): Completable
}
