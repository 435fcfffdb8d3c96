/*
 * Declares a read of the current customer info, which may be null.
 */
package app.usecase

import com.selveno.domain.models.userInfo.CustomerInfoData

interface CustomerInfoProvider {
    fun getCustomerInfoData(): CustomerInfoData?
}
