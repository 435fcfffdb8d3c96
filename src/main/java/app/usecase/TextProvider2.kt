package app.usecase

/**
 * Supplies a text value, or null when there is none.
 */
interface TextProvider2 {
    fun getText(): String?
}
