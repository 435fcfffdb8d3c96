/*
 * Returns System.currentTimeMillis, wall-clock milliseconds since the Unix epoch.
 */
package app.usecase

class TimeProviderImpl : TimeProvider {
    override fun getCurrentTimeMillis(): Long = System.currentTimeMillis()
}
