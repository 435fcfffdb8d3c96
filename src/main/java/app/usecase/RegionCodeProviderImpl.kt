/*
 * Returns a region code from the session's formatStatus(true) only when ApiConfig.key matches
 * SupplierCode.CE, ignoring case; otherwise it returns null.
 */
package app.usecase

import app.api.ApiConfig
import app.api.response.SessionViewModel
import app.model.enums.SupplierCode

class RegionCodeProviderImpl(
    private val userRepository: SessionViewModel
) : RegionCodeProvider {
    override fun getRegionCode(): String? {
        return if (ApiConfig.key.equals(SupplierCode.CE.toString(), ignoreCase = true)) {
            userRepository.formatStatus(true)
        } else {
            null
        }
    }
}
