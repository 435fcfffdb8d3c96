/*
 * Wraps the JSON "salesforce_case" object holding the case creation result, null when the key is
 * absent.
 */
package app.raldalix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SalesforceCaseData(
    @Expose
    @SerializedName("salesforce_case")
    var salesforceCase: SalesforceCase? = null
)
