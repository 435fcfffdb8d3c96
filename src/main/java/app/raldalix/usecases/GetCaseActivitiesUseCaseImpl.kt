/*
 * Implements the activities contract by delegating to the repository.
 */
package app.raldalix.usecases

import app.raldalix.repository.RaldalixRepository
import io.reactivex.rxjava3.core.Completable

class GetCaseActivitiesUseCaseImpl(private val raldalixRepository: RaldalixRepository):GetCaseActivitiesUseCase {
    override fun getCaseActivities(page: Int, salesforceCaseId: String, caseStatus: String?): Completable {
        // Calls the repository's addComment with page, case id and status unchanged.
        return raldalixRepository.addComment(page, salesforceCaseId, caseStatus)
    }
}
