/*
 * Reports whether the user is authenticated, reactively or synchronously.
 */
package app.usecase

import io.reactivex.rxjava3.core.Single

interface IsUserAuthenticatedUseCase {

    fun observeAuthenticated(): Single<Boolean>

    fun value(): Boolean
}
