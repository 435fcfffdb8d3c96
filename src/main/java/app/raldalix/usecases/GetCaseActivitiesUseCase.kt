/*
 * Contract for loading a page of a case's activities, completing without a value.
 */
package app.raldalix.usecases

import io.reactivex.rxjava3.core.Completable

interface GetCaseActivitiesUseCase {
    fun getCaseActivities(page: Int, salesforceCaseId: String, caseStatus: String?): Completable
}
