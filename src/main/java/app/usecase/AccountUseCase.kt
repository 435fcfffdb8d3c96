/*
 * Exposes the account chosen for the current customer, or null when none exists.
 */
package app.usecase

import com.selveno.domain.models.userInfo.Account

interface AccountUseCase {
    fun getAccount(): Account?
}
