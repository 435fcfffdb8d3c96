/*
 * Tells whether the customer is e-commerce only, reactively or immediately.
 */
package app.usecase

import io.reactivex.rxjava3.core.Single

interface ECommerceOnlyCustomerUseCase {

    fun observeECommerceOnly(): Single<Boolean>
    fun value(): Boolean

}
