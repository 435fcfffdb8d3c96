/*
 * Gives an authenticated user's role name as text, with "N/A" for guests, missing customer info or
 * a missing role.
 */
package app.usecase

import app.api.response.SessionViewModel
import com.selveno.domain.models.userInfo.CustomerInfoData

class UserRoleProvider(
    private val userRepository: SessionViewModel,
    private val isUserAuthenticatedUseCase: IsUserAuthenticatedUseCase
) : TextProvider {

    override fun getText(): String {
        // Customer info is read only after the authentication check passes.
        return if (isUserAuthenticatedUseCase.value()) {
            val customerInfoData: CustomerInfoData? = userRepository.customerInfo
            customerInfoData?.role?.name ?: "N/A"
        } else {
            "N/A"
        }
    }
    
}
