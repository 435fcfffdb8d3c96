/*
 * Declares the check of whether the current user's account is authorized.
 */
package app.warranty.claim.usecase

import io.reactivex.Single

interface AccountAuthorizationUseCase {

    fun isAccountAuthorized(): Single<Boolean>
}
