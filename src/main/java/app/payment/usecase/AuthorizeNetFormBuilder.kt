/*
 * Builds an HTML page whose form posts the escaped token to an endpoint taken from the repository;
 * a script submits the form as soon as the page loads.
 */
package app.payment.usecase

import app.payment.source.PaymentRepository

class AuthorizeNetFormBuilder(private val paymentsRepository: PaymentRepository) : HostedFormBuilder {

    /**
     * Asked of the repository on first use only, then reused for every form.
     */
    private val actionUrl: String by lazy { paymentsRepository.getAcceptPaymentFormTokenEndpoint() }

    override fun buildHostedForm(token: String): String {
        // The id passed to getElementById must match the form's id attribute, or the auto-submit
        // finds no element.
        return """<!DOCTYPE html>
<html>
<body>
<form id="formAuthorizeNetTestPage" action="$actionUrl" method="post" name="formAuthorizeNetTestPage">
<input name="token" type="hidden" value="${escapeHtml(token)}" />
</form>
<script type="text/javascript">
document.getElementById('formAuthorizeNetTestPage').submit()
</script>
</body>
</html>
"""
    }

    // Keeps the token from closing the attribute value or adding markup
    private fun escapeHtml(value: String): String =
            value.replace("&", "&amp;")
                    .replace("\"", "&quot;")
                    .replace("<", "&lt;")
                    .replace(">", "&gt;")
}
