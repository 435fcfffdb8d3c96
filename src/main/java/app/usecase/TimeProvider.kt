/*
 * Declares a source of the current time in milliseconds.
 */
package app.usecase

interface TimeProvider {
    fun getCurrentTimeMillis(): Long
}
