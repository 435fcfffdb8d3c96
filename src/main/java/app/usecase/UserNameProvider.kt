/*
 * Gives the user's first and last names as non-null strings.
 */
package app.usecase

interface UserNameProvider {

    fun getFirstName(): String

    fun getLastName(): String

}
