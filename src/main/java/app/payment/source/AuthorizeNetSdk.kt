package app.payment.source

/**
 * The Authorize.Net Accept SDK as the Payment domain holds it.
 */
interface AuthorizeNetSdk
