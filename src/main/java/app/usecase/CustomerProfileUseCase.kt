/*
 * Provides the customer's profile as a single asynchronous result.
 */
package app.usecase

import com.selveno.domain.models.userInfo.CustomerProfile2
import io.reactivex.rxjava3.core.Single

interface CustomerProfileUseCase {

    fun getCustomerProfile(): Single<CustomerProfile2>
}
