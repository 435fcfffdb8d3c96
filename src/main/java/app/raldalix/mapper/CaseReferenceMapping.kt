/*
 * Gives an add-comment model only when salesforceId is present, otherwise null.
 */
package app.raldalix.mapper

import app.raldalix.cases.AddCommentModel
import app.raldalix.model.AddCommentResponse

fun AddCommentResponse.toCaseReference(): AddCommentModel? {
    return this.salesforceId?.let { AddCommentModel(it) }
}
