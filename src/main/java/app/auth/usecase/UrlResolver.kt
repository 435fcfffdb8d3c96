/*
 * Contract mapping a possibly null URL to a resolved, possibly null URL.
 */
package app.auth.usecase

interface UrlResolver {
    fun resolveUrl(url: String?): String?
}
