/*
 * Declares a source for one account number as a string, or null.
 */
package app.usecase

interface AccountNumberProvider {
    fun getAccountNumber(): String?
}
