package app.usecase

/**
 * Supplies a non-null text value.
 */
interface TextProvider2 {
    fun getText(): String
}
