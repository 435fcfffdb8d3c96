/*
 * Turns a form token into a complete page as one string.
 */
package app.payment.usecase

interface HostedFormBuilder {
    fun buildHostedForm(token: String): String
}
