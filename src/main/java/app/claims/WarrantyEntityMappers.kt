package app.claims

import app.repair.parts.UnitInformation
import app.warranty.model.UnitInformationModelResponse
import com.selveno.domain.models.search.warrantyEntitlement.success.EntitlementData

/**
 * installDate and isInstallationDateModificationAllowed feed the differently named fields of
 * UnitInformation.
 */
fun UnitInformationModelResponse.toWarrantyDetails()
: UnitInformation = UnitInformation(
    serialNumber = serialNumber,
    modelNumber = modelNumber,
    installationDate = installDate,
    owner = owner,
    isInstallationDateModifyAllowed = isInstallationDateModificationAllowed,
    maximumDateInstallDateIsAllowed = maximumModifiedInstallationDate
)

fun EntitlementData.fromSuccessDto(): UnitInformation =
    UnitInformation(
        serialNumber = this.serialNum,
        modelNumber = this.getModel(),
        installationDate = this.getInstallDate(),
        owner = this.getOwner(),
        isInstallationDateModifyAllowed = this.installationDateModifyAllowed,
        maximumDateInstallDateIsAllowed = this.getMaximumDateInstallDateIsAllowed()
    )


/**
 * Arguments are positional, so their order must follow the constructor: installation date, model,
 * owner, serial, modify flag, maximum date.
 */
fun UnitInformation.toEntity() = UnitInformationModelResponse(
    installationDate, modelNumber, owner, serialNumber,
    isInstallationDateModifyAllowed, maximumDateInstallDateIsAllowed
)
