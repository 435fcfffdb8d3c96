/*
 * Decides the dual connection by comparing the literal "GM" with the declared names of
 * SupplierCode.CE and SupplierCode.HM.
 */
package app.auth.usecase

import app.model.enums.SupplierCode

class DualMagentoConnectionCheckImpl : DualMagentoConnectionCheck {

    override fun hasDualMagentoConnection(): Boolean =
        "GM" == SupplierCode.CE.name || "GM" == SupplierCode.HM.name
}
