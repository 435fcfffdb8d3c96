package app.offline.store

import app.repair.parts.BillOfMaterials
import app.repair.parts.ClaimFilter
import app.repair.parts.FilterFieldDescriptorData
import app.repair.parts.SalesOrderReplacementParts
import app.repair.parts.UnitInformation
import io.reactivex.Single

/** Offline data store for the claim filter, filter fields, unit information, bill of materials
 * and sales order replacement parts. */
interface OfflineDataStore {
    val billOfMaterials2:Single<BillOfMaterials>
    val unitInformation: Single<UnitInformation>
    val salesOrderReplacementParts:Single<SalesOrderReplacementParts>
    fun setSalesOrderReplacementParts( salesOrderReplacementParts: SalesOrderReplacementParts)
    val filterFields: Single<List<FilterFieldDescriptorData>>
    /**
     * Unlike the other reads, the claim filter is returned directly rather than wrapped in Single.
     */
    val claimFilter: ClaimFilter?
    fun setOfflineMode(offlineMode: Boolean)
    fun setClaimFilter(claimFilter : ClaimFilter)
    fun setUnitInformation(unitInformationModel: UnitInformation)
    fun setBillOfMaterials(billOfMaterials: BillOfMaterials)
    /**
     * The only removal in this interface. Setters overwrite stored values and nothing here deletes
     * them.
     */
    fun clear()
}
