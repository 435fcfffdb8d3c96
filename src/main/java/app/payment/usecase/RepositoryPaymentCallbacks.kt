/*
 * Implements the memberless PaymentCallbacks while holding a payment repository.
 */
package app.payment.usecase

import app.payment.source.PaymentRepository

class RepositoryPaymentCallbacks(private val paymentsRepository: PaymentRepository) : PaymentCallbacks
