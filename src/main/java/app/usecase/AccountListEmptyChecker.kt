/*
 * Exposes one boolean check both as a direct value and as a Single.
 */
package app.usecase

interface AccountListEmptyChecker {
    fun observeAccountListEmpty(): io.reactivex.rxjava3.core.Single<Boolean>
    fun value(): Boolean
}
