/*
 * Builds a sales order search request from a criteria key and a search value. The key is matched
 * against each category's lookupKey, and the matching setter stores the value on the request.
 */
package app.claims

import app.repair.parts.SearchCategory
import app.repair.parts.SearchOrderCriteria
import app.warranty.model.SalesOrderRequest

fun toSearchOrderRequest(searchOrderCriteria: SearchOrderCriteria)
: SalesOrderRequest {
    val request = SalesOrderRequest()
    // Only one field is set per call. A key that matches no category returns a request with no
    // search field set. The apply results are discarded; the setters change request in place.
    when (searchOrderCriteria.searchOrderCriteria) {
        SearchCategory.MINCRON_ITEM_NUMBER.lookupKey ->
            request.apply { setMincronItemNumbers(searchOrderCriteria.valueToSearch) }

        SearchCategory.PO_NUMBER.lookupKey ->
            request.apply { setPoNumbers(searchOrderCriteria.valueToSearch) }

        SearchCategory.JOB_NAME.lookupKey ->
            request.apply { setJobNames(searchOrderCriteria.valueToSearch) }

        SearchCategory.SERIAL_NUMBER.lookupKey ->
            request.apply { setSerialNumber(searchOrderCriteria.valueToSearch) }

        SearchCategory.SALES_ORDER.lookupKey ->
            request.apply { setSalesOrder(searchOrderCriteria.valueToSearch) }

    }
    return request
}
