/*
 * Converts unit information among the response model, the entitlement data and the UnitInformation
 * domain model, copying each field without changing its value. The owner object is passed through
 * in every direction, not rebuilt.
 */
package app.claims

import app.repair.parts.UnitInformation
import app.warranty.model.UnitInformationModelResponse
import com.selveno.domain.models.search.warrantyEntitlement.success.EntitlementData

/**
 * isInstallationDateModifyAllowed feeds the differently named installationDateModifyAllowed of
 * UnitInformation.
 */
fun UnitInformationModelResponse.toUnitInformationModel()
: UnitInformation = UnitInformation(
    serialNumber = serialNumber,
    modelNumber = modelNumber,
    installationDate = installationDate,
    owner = owner,
    installationDateModifyAllowed = isInstallationDateModifyAllowed,
    maximumDateInstallDateIsAllowed = maximumDateInstallDateIsAllowed
)

/**
 * Fills UnitInformation from the entitlement data's getters. Here the install-date modification
 * flag comes from getAllowInstallationDateModifications.
 */
fun EntitlementData.fromSuccessDto(): UnitInformation =
    UnitInformation(
        serialNumber = this.serialNum,
        modelNumber = this.getModel(),
        installationDate = this.getInstallDate(),
        owner = this.getOwner(),
        installationDateModifyAllowed = this.getAllowInstallationDateModifications(),
        maximumDateInstallDateIsAllowed = this.getMaximumModifiedInstallationDate()
    )


/**
 * Arguments are positional, so their order must match the UnitInformationModelResponse
 * constructor. Reordering them would silently swap fields of the same type.
 */
fun UnitInformation.toUnitInformationModelResponse() = UnitInformationModelResponse(
    installationDate, modelNumber, owner, serialNumber,
    installationDateModifyAllowed, maximumDateInstallDateIsAllowed
)
