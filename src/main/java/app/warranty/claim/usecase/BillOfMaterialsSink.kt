/*
 * Contract for handing a bill of materials to a receiver, which returns nothing.
 */
package app.warranty.claim.usecase

import app.repair.parts.BillOfMaterials

interface BillOfMaterialsSink {

    fun saveBillOfMaterials(billOfMaterials: BillOfMaterials)
}
