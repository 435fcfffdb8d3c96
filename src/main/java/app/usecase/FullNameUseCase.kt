/*
 * Gives the user's display name as a Single or as a nullable value.
 */
package app.usecase

import io.reactivex.rxjava3.core.Single

interface FullNameUseCase {

    fun getFullNameSingle(): Single<String>

    fun value(): String?
}
