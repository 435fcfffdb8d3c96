/*
 * Holds an account-number list provider and a user-id provider but defines no behaviour.
 */
package app.usecase

class AccountSelectionUseCase(
    private val getAccountNumberListUseCase: AccountNumberListProvider,
    private val getUserCurrentAccountNumberUseCase: UserIdProvider
) : AccountSelection {
}
