/*
 * Marker type with no members, implemented by RepositoryQrPaymentActions.
 */
package app.payment.usecase

interface QrPaymentActions
