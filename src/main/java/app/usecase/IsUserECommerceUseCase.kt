/*
 * Tells whether the user is an e-commerce customer, reactively or immediately.
 */
package app.usecase

import io.reactivex.rxjava3.core.Single

interface IsUserECommerceUseCase {

    fun observeECommerce(): Single<Boolean>
    fun value(): Boolean

}
