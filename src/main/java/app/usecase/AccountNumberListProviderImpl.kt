/*
 * Reads the current customer info and passes its accounts to the repository's getAccountIds to
 * build the account-number list.
 */
package app.usecase

import app.api.response.NotificationRepository

class AccountNumberListProviderImpl(
    private val ordersRepository: NotificationRepository,
    private val getCustomerInfoDataUseCase: CustomerInfoProvider
) : AccountNumberListProvider {
    override fun getAccountNumbers(): List<Int> {

        val customerInfoData = getCustomerInfoDataUseCase.getCustomerInfoData()

        // When the customer info is null, the accounts argument is null and handling is left to
        // getAccountIds.
        return ordersRepository.getAccountIds(customerInfoData?.accounts)

    }
}
