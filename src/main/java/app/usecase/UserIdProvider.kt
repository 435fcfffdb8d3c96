/*
 * Declares a source for the current user id, which may be null.
 */
package app.usecase

interface UserIdProvider {
    fun getUserId(): String?
}
