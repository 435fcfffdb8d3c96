/*
 * Returns the session's customerInfo as it is on each call, passing a null value through.
 */
package app.usecase

import app.api.response.SessionViewModel
import com.selveno.domain.models.userInfo.CustomerInfoData

class CustomerInfoProviderImpl(
    private val userRepository: SessionViewModel
) : CustomerInfoProvider {
    override fun getCustomerInfoData(): CustomerInfoData? {
        return userRepository.customerInfo

    }
}
