/*
 * Offers logout as a Completable and as a call tagged with an area.
 */
package app.usecase

import io.reactivex.rxjava3.core.Completable

interface LogoutUseCase {

    fun getLogoutCompletable(): Completable

    fun logout(logoutArea: String)
}
