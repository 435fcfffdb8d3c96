/*
 * Picks one account number from the customer info: the primary account first, then the secondary,
 * then the first entry of the accounts list, and null when none of these applies.
 */
package app.usecase

class AccountNumberProviderImpl(
    private val getCustomerInfoDataUseCase: CustomerInfoProvider
) : AccountNumberProvider {
    override fun getAccountNumber(): String? {


        // Each branch calls getCustomerInfoData again, so the info is read up to twice for every
        // branch checked.
        return when {
            getCustomerInfoDataUseCase.getCustomerInfoData()?.primaryAccount?.accountNumber != null -> {
                getCustomerInfoDataUseCase.getCustomerInfoData()?.primaryAccount?.accountNumber.toString()
            }
            getCustomerInfoDataUseCase.getCustomerInfoData()?.secondaryAccount?.accountNumber != null -> {
                getCustomerInfoDataUseCase.getCustomerInfoData()?.secondaryAccount?.accountNumber.toString()
            }
           // Reached only when neither named account has a number; the first entry's number may
           // itself be null, which also gives null.
           !getCustomerInfoDataUseCase.getCustomerInfoData()?.accounts.isNullOrEmpty() -> {
                getCustomerInfoDataUseCase.getCustomerInfoData()?.accounts?.firstOrNull()?.accountNumber?.toString()
            }else -> {
            null
            }
        }
    }
}
