/*
 * Implements case lookup by passing the id straight to the repository's getCaseById and returning
 * its Single.
 */
package app.raldalix.usecases

import app.raldalix.cases.RaldalixCaseDetails
import app.raldalix.repository.RaldalixRepository
import io.reactivex.rxjava3.core.Single

class GetCaseUseCaseImpl(private val raldalixRepository: RaldalixRepository):GetCaseUseCase {
    override fun getCase(id: String): Single<RaldalixCaseDetails> {
        return raldalixRepository.getCaseById(id)
    }
}
