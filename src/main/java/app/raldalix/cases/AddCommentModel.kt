/*
 * Carries the salesforceId that RaldalixRepository.submitCustomerCase hands back for a submitted
 * case.
 */
package app.raldalix.cases

data class AddCommentModel(
    val salesforceId: String
)
