/*
 * Supplies a text string on demand.
 */
package app.usecase

interface TextProvider {

    fun getText(): String
}
