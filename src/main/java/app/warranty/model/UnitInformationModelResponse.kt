/*
 * Gson-mapped unit details: the model, serial and owner, the installation date, and whether that
 * date may be changed and up to what limit.
 */
package app.warranty.model

import com.google.gson.annotations.SerializedName
import com.selveno.domain.models.search.warrantyEntitlement.success.Owner

/**
 * installationDate is read from the JSON key "install_data", so the key string, not the property
 * name, must match the server. The maximum allowed date is kept as a raw string.
 */
data class UnitInformationModelResponse(
    @SerializedName("install_data") val installationDate: String?,
    @SerializedName("model_number") val modelNumber: String,
    @SerializedName("owner") val owner: Owner,
    @SerializedName("serial_number") val serialNumber: String,
    @SerializedName("is_allow_installation_date_modifications")
    val isInstallationDateModifyAllowed: Boolean,
    @SerializedName("maximum_modified_installation_date")
    val maximumDateInstallDateIsAllowed: String
)
