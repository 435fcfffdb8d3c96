package app.repair.parts

import com.es.CEdev.utils.WarrantyUtils
import com.google.gson.annotations.SerializedName

/**
 * vendor is filled from WarrantyUtils.brandName at each construction unless passed. Plural
 * keys such as branch_ids and statuses still take one String. The "serialNumber" key is camelCase,
 * unlike the rest, and must stay that way.
 */
data class ClaimsSummaryRequest(
    @SerializedName("vendor")
    val vendor: String = WarrantyUtils.brandName,

    @SerializedName("limit")
    val limit: Int,

    @SerializedName("start_date")
    val fromDate: String?,

    @SerializedName("end_date")
    val toDate: String?,

    @SerializedName("part_return_status_enum")
    val failedPartToReturn: String?,

    @SerializedName("statuses")
    val claimStatus: String?,

    @SerializedName("branch_ids")
    val branchId: String?,

    @SerializedName("customer_numbers")
    val customerNumbers: String,

    @SerializedName("claim_id")
    var claimId: String? = null,

    @SerializedName("serialNumber")
    var serialNumber: String? = null,

    @SerializedName("sales_order_numbers")
    var salesOrderNumbers: String? = null,

    @SerializedName("po_numbers")
    var poNumbers: String? = null,

    @SerializedName("credit_memo_numbers")
    var creditMemoNumbers: String? = null,
)
