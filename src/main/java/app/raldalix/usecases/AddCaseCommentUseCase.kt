/*
 * Contract for adding a comment to a case, emitting the resulting AddCommentModel once through a
 * Single.
 */
package app.raldalix.usecases

import app.raldalix.cases.AddCommentModel
import io.reactivex.rxjava3.core.Single

interface AddCaseCommentUseCase {
    fun addComment(salesForceId:String,comment: String,
                   caseNumber: String,
                   firstName: String,
                   lastName: String): Single<AddCommentModel>
}
