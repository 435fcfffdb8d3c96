/*
 * Contract for fetching the full details of one case by id.
 */
package app.raldalix.usecases

import app.raldalix.cases.RaldalixCaseDetails
import io.reactivex.rxjava3.core.Single

interface GetCaseUseCase {
    fun getCase(id: String): Single<RaldalixCaseDetails>
}
