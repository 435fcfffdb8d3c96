/*
 * Request body for creating a case. Gson writes each property under its SerializedName key, so
 * caseDescription goes out as "comment" and email goes out as "email_address". Every property
 * carries @Expose, so each one is still written when Gson excludes unexposed fields.
 */
package app.raldalix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CreateRaldalixCaseRequestBody(
    @Expose
    @SerializedName("email_address")
    val email: String,
    @Expose
    @SerializedName("comment")
    val caseDescription : String,
    @Expose
    @SerializedName("view_name")
    val viewName: String,
    @Expose
    @SerializedName("first_name")
    val contactFirstName: String,
    @Expose
    @SerializedName("last_name")
    val contactLastName: String,
    @Expose
    @SerializedName("erp_account_number")
    val erpAccountNumber: String?,
    @Expose
    @SerializedName("company_name")
    val companyName: String,
    @Expose
    @SerializedName("serial_no")
    val serialNumber : String?,
    @Expose
    @SerializedName("model_no")
    val modelNumber : String?,
    @Expose
    @SerializedName("phone_number")
    val phoneNumber: String,
    @Expose
    @SerializedName("region_code")
    val regionCode: String?
)
