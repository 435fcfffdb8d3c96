/*
 * Supplies a payment id synchronously, as a plain string, not a Single.
 */
package app.payment.usecase

interface PaymentIdProvider { fun getPaymentId(): String }
