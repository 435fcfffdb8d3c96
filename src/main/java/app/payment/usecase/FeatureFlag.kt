/*
 * Answers one yes-or-no question: whether the feature is enabled.
 */
package app.payment.usecase

interface FeatureFlag {
    fun isEnabled(): Boolean
}
