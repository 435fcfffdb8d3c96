/*
 * Provides the user id as a Single or as an immediate value.
 */
package app.usecase

import io.reactivex.rxjava3.core.Single

interface UserIdUseCase {

    fun getUserIdSingle(): Single<String>
    fun value(): String
}
