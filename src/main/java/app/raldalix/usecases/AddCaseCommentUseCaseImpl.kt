/*
 * Implements adding a comment by passing every argument unchanged to the repository.
 */
package app.raldalix.usecases

import app.raldalix.cases.AddCommentModel
import app.raldalix.repository.RaldalixRepository
import io.reactivex.rxjava3.core.Single

class AddCaseCommentUseCaseImpl(private val raldalixRepository: RaldalixRepository):AddCaseCommentUseCase {
    override fun addComment(
        salesForceId: String,
        comment: String,
        caseNumber: String,
        firstName: String,
        lastName: String
    ): Single<AddCommentModel> {
        // Forwards to submitCustomerCase in the same argument order; errors and threading come
        // from the Single it returns.
        return raldalixRepository.submitCustomerCase(salesForceId, comment, caseNumber, firstName, lastName)
    }
}
