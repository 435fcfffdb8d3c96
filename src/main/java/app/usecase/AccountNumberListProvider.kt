/*
 * Declares a source for the user's list of integer account numbers.
 */
package app.usecase

interface AccountNumberListProvider {
    fun getAccountNumbers(): List<Int>
}
