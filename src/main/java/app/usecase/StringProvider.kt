/*
 * Yields a single string on request.
 */
package app.usecase

interface StringProvider {

    fun getString(): String
}
