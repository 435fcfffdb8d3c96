/*
 * Declares a single write-only setter that accepts a boolean value.
 */
package app.usecase

interface BooleanValueSetter {
    fun setValue(data: Boolean)
}
