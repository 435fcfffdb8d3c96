/*
 * Holds one warranty claim's details as Gson reads them from JSON, each field bound to the
 * snake_case key in its SerializedName annotation. Nested warranty items and the homeowner address
 * map to their own model types, and the address, homeowner names and failure description are typed
 * as possibly absent.
 */
package app.warranty.model

import com.google.gson.annotations.SerializedName

/**
 * Private properties are hidden from Kotlin callers, but Gson still fills them because it sets
 * fields directly regardless of visibility. Because Gson does not run the Kotlin constructor here,
 * a non-null String can still end up holding null when its key is missing from the JSON.
 */
data class ClaimsDetailsData(
    @SerializedName("base_guid")
    private val baseGUIId: String,
    @SerializedName("change_history")
    private val changeHistory: String,
    @SerializedName("created_date_time")
    val createdDateTime: String,
    @SerializedName("customer_account_number")
    val customerAccountNumber: String,
    @SerializedName("customer_conf_email")
    private val customerConfEmail: String,
    @SerializedName("customer_name")
    val customerName: String,
    @SerializedName("date_installed")
    val dateInstalled: String,
    @SerializedName("home_owner_first_name")
    val homeOwnerFirstName: String?,
    @SerializedName("home_owner_last_name")
    val homeOwnerLastName: String?,
    @SerializedName("manufacturer")
    val manufacturer: String,
    @SerializedName("mobile_user_id")
    private val mobileUserId: String,
    @SerializedName("unit_model_number")
    val unitModelNumber: String,
    @SerializedName("unit_serial_number")
    val unitSerialNumber: String,
    @SerializedName("warranty_items")
    val warrantyItems: MutableList<WarrantyItem>,
    @SerializedName("warranty_type")
    private val warrantyType: String,
    @SerializedName("warranty_validated")
    private val warrantyValidated: Boolean,
    @SerializedName("home_owner_address")
    val rheemWarrantyAddress: RheemWarrantyAddress?,
    @SerializedName("description_of_failure")
    private val descriptionOfFailure: String?
)
