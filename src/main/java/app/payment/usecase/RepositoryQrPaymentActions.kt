/*
 * Implements the memberless QrPaymentActions while holding a payment repository.
 */
package app.payment.usecase

import app.payment.source.PaymentRepository

class RepositoryQrPaymentActions(private val paymentsRepository: PaymentRepository) : QrPaymentActions
