/*
 * Builds the request for a claims summary search from a page limit, an optional ClaimFilter and a
 * fallback comma-separated account list. buildSummaryRequest fills the date window, status, part
 * return, branch and account fields, using defaults when the filter or its fields are null. It
 * then hands the request to applyFilter, which sets at most one search field, chosen by the
 * filter's search term code. Date offsets, date formats and search codes are private constants at
 * the end of the file.
 */
package app.claims

import app.repair.parts.ClaimFilter
import app.repair.parts.ClaimsSummaryRequest
import com.es.CEdev.utils.AppUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Constructs a [ClaimsSummaryRequest] from a limit, optional filter, and account list.
 *
 * @param limit Limit passed on to the request.
 * @param claimFilter An optional filter object, which may be null.
 * @param accountCommaSeparated List of Customer/account numbers separated by commas.
 * @return ClaimsSummaryRequest The constructed request object.
 */
fun buildSummaryRequest(
    limit: Int,
    claimFilter: ClaimFilter?,
    accountCommaSeparated: String
): ClaimsSummaryRequest {
    // Both the default start date and a missing or unparsable end date are derived from this one
    // timestamp.
    val today = Date()
    val defaultStartDate =
        AppUtils.formatShiftedDate(today, Calendar.MONTH, startDateOffsetMonths, defaultDateFormat)
    // A filter fromDate is passed through as given, without parsing or reformatting; otherwise the
    // start comes from formatShiftedDate applied to today with Calendar.MONTH and
    // startDateOffsetMonths (-2) in MM/dd/yyyy.
    val startDate = claimFilter?.fromDate ?: defaultStartDate
    val endDate = calculateEndDate(claimFilter?.toDate, today)

    val partReturnStatusEnum = claimFilter?.failedPartToReturn?.codeValue
    val statuses = claimFilter?.claimStatus?.codeValue
    val branchId = claimFilter?.branch?.branchId
    // A filter account replaces the caller's account list entirely rather than being merged with
    // it, and its toString() output is sent as is.
    val customerNumbers = claimFilter?.account?.toString() ?: accountCommaSeparated

    val summaryRequest = ClaimsSummaryRequest(
        limit = limit,
        fromDate = startDate,
        toDate = endDate,
        failedPartToReturn = partReturnStatusEnum,
        claimStatus = statuses,
        branchId = branchId,
        customerNumbers = customerNumbers
    )

    return applyFilter(
        summaryRequest,
        claimFilter
    )
}

/**
 * Parses a user-entered end date in M/d/yy, for example 3/5/24, and passes it to formatShiftedDate
 * with endDateOffsetDays (1); a null, blank or unparsable value uses today with the same offset
 * instead.
 */
private fun calculateEndDate(endDateStr: String?, today: Date): String {
    if (endDateStr.isNullOrBlank()) {
        return AppUtils.formatShiftedDate(today, 7, endDateOffsetDays, defaultDateFormat)
    }
    val formatter = SimpleDateFormat(claimFilterDateFormat, Locale.getDefault())
    return try {
        val date = formatter.parse(endDateStr)
        AppUtils.formatShiftedDate(date, 7, endDateOffsetDays, claimFilterDateFormat)
    } catch (e: ParseException) {
        AppUtils.formatShiftedDate(today, 7, endDateOffsetDays, claimFilterDateFormat)
    }
}

fun applyFilter(
    claimsSummaryRequest: ClaimsSummaryRequest,
    claimFilter: ClaimFilter?
): ClaimsSummaryRequest {
    // A null filter, search code or search text leaves the request unchanged; otherwise the
    // request is changed in place and also returned.
    val searchInput = claimFilter?.searchTerm?.codeValue ?: return claimsSummaryRequest
    val searchTerm = claimFilter.toSearch
    if (searchTerm.isNullOrEmpty()) return claimsSummaryRequest
    // An unknown search code sets nothing, so the request goes out without any search field.
    when (searchInput) {
        searchInputSalesOrder -> claimsSummaryRequest.salesOrderNumbers = searchTerm
        searchInputSerialNumber -> claimsSummaryRequest.serialNumber = searchTerm
        searchInputCreditMemo -> claimsSummaryRequest.creditMemoNumbers = searchTerm
        searchInputClaimId -> claimsSummaryRequest.claimId = searchTerm
        searchInputPONumber -> claimsSummaryRequest.poNumbers = searchTerm
        else -> {}
    }
    return claimsSummaryRequest
}

private const val startDateOffsetMonths = -2
private const val endDateOffsetDays = 1
private const val defaultDateFormat = "MM/dd/yyyy"
private const val claimFilterDateFormat = "M/d/yy"

private const val searchInputSalesOrder = "sales_order_numbers"
private const val searchInputSerialNumber = "serialNumber"
private const val searchInputCreditMemo = "credit_memo_numbers"
private const val searchInputClaimId = "claim_id"
private const val searchInputPONumber = "po_numbers"
