/*
 * Describes one installed unit: serial and model numbers, optional installation date, owner,
 * whether that date may be edited, and the latest allowed installation date as a string. Equality
 * and hash span all six fields, and installationDate, owner and the edit flag stay mutable, so
 * changing any of them changes the hash.
 */
package app.repair.parts

import com.selveno.domain.models.search.warrantyEntitlement.success.Owner

class UnitInformation(
    val serialNumber: String,
    val modelNumber: String,
    var installationDate: String?,
    var owner: Owner,
    var installationDateModifyAllowed : Boolean,
    val maximumDateInstallDateIsAllowed: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UnitInformation) return false

        if (serialNumber != other.serialNumber) return false
        if (modelNumber != other.modelNumber) return false
        if (installationDate != other.installationDate) return false
        if (owner != other.owner) return false
        if (installationDateModifyAllowed != other.installationDateModifyAllowed) return false
        if (maximumDateInstallDateIsAllowed != other.maximumDateInstallDateIsAllowed) return false

        return true
    }

    override fun hashCode(): Int {
        var result = serialNumber.hashCode()
        result = 31 * result + modelNumber.hashCode()
        // A null installation date adds 0, and the edit flag adds 1 when true and 0 when false.
        result = 31 * result + (installationDate?.hashCode() ?: 0)
        result = 31 * result + owner.hashCode()
        result = 31 * result + (if (installationDateModifyAllowed) 1 else 0)
        result = 31 * result + maximumDateInstallDateIsAllowed.hashCode()
        return result
    }

    override fun toString(): String {
        // The printed labels UnitInformationModel and isInstallationDateModifyAllowed differ from
        // the class and property names, so search logs by these labels.
        return "UnitInformationModel(serialNumber=$serialNumber, modelNumber=$modelNumber, installationDate=$installationDate, owner=$owner, isInstallationDateModifyAllowed=$installationDateModifyAllowed, maximumDateInstallDateIsAllowed=$maximumDateInstallDateIsAllowed)"
    }
}
