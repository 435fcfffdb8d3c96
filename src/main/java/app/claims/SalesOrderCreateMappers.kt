package app.claims

import app.repair.parts.SalesOrderCreate
import app.warranty.model.SalesOrderCreateResponseBody
import f.a.q

fun SalesOrderCreateResponseBody.toSalesOrderCreate(): q<SalesOrderCreate> {
    // Null data is an error here, while the sales order search turns null data into an empty list.
    return data?.let {
        q.h(SalesOrderCreate(addToCartSuccessful = it.addToCartSuccessful))
    } ?: q.e(Throwable("Response for the sales order create call was null."))
}
