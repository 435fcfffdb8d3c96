/*
 * Declares an empty interface that has no members to implement.
 */
package app.payment.source

interface PaymentEventListener
