/*
 * Contract for fetching a page of cases for the given customers, with a nullable status.
 */
package app.raldalix.usecases

import app.raldalix.cases.RaldalixCase
import io.reactivex.rxjava3.core.Single

interface GetCasesUseCase {
    fun getCases(customers: String, page: Int, status: String?): Single<List<RaldalixCase>>
}
