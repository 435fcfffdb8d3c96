/*
 * Implements case listing by forwarding customers, page and status unchanged to getCustomerCases.
 */
package app.raldalix.usecases

import app.raldalix.cases.RaldalixCase
import app.raldalix.repository.RaldalixRepository
import io.reactivex.rxjava3.core.Single

class GetCasesUseCaseImpl(private val raldalixRepository: RaldalixRepository):GetCasesUseCase {
    override fun getCases(customers: String, page: Int, status: String?): Single<List<RaldalixCase>> {
        return raldalixRepository.getCustomerCases(customers, page, status)
    }
}
