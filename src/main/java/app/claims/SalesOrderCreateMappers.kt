/*
 * Wraps the create-order response's add-to-cart flag in a Single.
 */
package app.claims

import app.repair.parts.AddToCartResult
import app.warranty.model.SalesOrderCreateResponseBody
import io.reactivex.Single

fun SalesOrderCreateResponseBody.toSalesOrderCreate(): Single<AddToCartResult> {
    // Null data becomes an error instead of a failed result.
    return data?.let {
        Single.just(AddToCartResult(isAddToCartSuccessful = it.isAddToCartSuccessful))
    } ?: Single.error(Throwable("Response for the sales order create call was null."))
}
