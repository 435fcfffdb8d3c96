/*
 * Persists offline claim data as JSON strings in the settings store, one key per data type, and
 * rebuilds it on read. Bill of materials and unit information are converted to their response
 * types before Gson serialization and converted back after parsing. The claim filter and
 * sales-order parts are serialized as they are. Each read happens when the property is accessed,
 * not on subscription, because Single.just receives an already-built value.
 */
package app.offline.store

import android.content.Context
import app.claims.convertToBillOfMaterialsResponse
import app.claims.getBillOfMaterials
import app.claims.toUnitInformationModel
import app.claims.toUnitInformationModelResponse
import app.repair.parts.BillOfMaterials
import app.repair.parts.ClaimFilter
import app.repair.parts.FilterFieldDescriptorData
import app.repair.parts.SalesOrderReplacementParts
import app.repair.parts.SearchCategory
import app.repair.parts.UnitInformation
import app.warranty.model.BillOfMaterialsResponse
import app.warranty.model.UnitInformationModelResponse
import com.es.CEdev.utils.SettingsStore
import com.google.gson.Gson
import io.reactivex.Single

/**
 * Shared Prefs implementation used for persisting filter picker data to internal storage
 */
class SharedPrefsDataStore(private val context:Context, private val sharedPreferencesWrapper: SettingsStore)
    : OfflineDataStore {

    /**
     * Nothing is read from storage: each access builds the same five search fields. Their sequence
     * strings "1" to "5" follow their order in the returned list, and their display text repeats
     * the entry field.
     */
    override val filterFields: Single<List<FilterFieldDescriptorData>>
        get() {
            val salesOrderNum = getSearchOrderByItem(
                "Sales order number", "1", "Sales order number",
                SearchCategory.SALES_ORDER.lookupKey
            )
            val itemNum = getSearchOrderByItem(
                "Replacement part number",
                "2", "Replacement part number", SearchCategory.MINCRON_ITEM_NUMBER.lookupKey
            )
            val poNum = getSearchOrderByItem(
                "Purchase order number", "3", "Purchase order number",
                SearchCategory.PO_NUMBER.lookupKey
            )
            val jobName = getSearchOrderByItem(
                    "Job Name", "4", "Job Name",
                    SearchCategory.JOB_NAME.lookupKey
            )
            val serialNum= getSearchOrderByItem(
                "Serial number", "5", "Serial number",
            SearchCategory.SERIAL_NUMBER.lookupKey
            )
            return Single.just(listOf(salesOrderNum, itemNum, poNum,jobName,serialNum))
        }

    override val claimFilter: ClaimFilter?
            get() {
                // If the stored string is null, Gson's fromJson returns null, which the nullable
                // property type passes through.
                val fromPrefs = sharedPreferencesWrapper.getClaimFilter(context)
                return Gson().fromJson(fromPrefs, ClaimFilter::class.java)
            }

    override fun setClaimFilter(claimFilter: ClaimFilter) {
        val jsonString = Gson().toJson(claimFilter)
        sharedPreferencesWrapper.setClaimFilter(context, jsonString)
    }

    override val unitInformation: Single<UnitInformation>
            get() = sharedPreferencesWrapper.getValueForKey(context, "unitInformationModel").let {
                // Reads the key written by setUnitInformation; both must use the same key string.
                val unitInformationModelResponse = Gson().fromJson(it, UnitInformationModelResponse::class.java)
                Single.just(unitInformationModelResponse.toUnitInformationModel())
            }

    override fun setUnitInformation(unitInformationModel: UnitInformation) {
        val jsonString = Gson().toJson(unitInformationModel.toUnitInformationModelResponse())
        sharedPreferencesWrapper.saveValueForKey(context, jsonString, "unitInformationModel")
    }

    override val billOfMaterials2: Single<BillOfMaterials>
            get() {
                val fromPrefs =
                    sharedPreferencesWrapper.getValueForKey(context, "billOfMaterials")
                // If the stored string is null, Gson yields null and getBillOfMaterials turns it
                // into an empty BillOfMaterials. This Single then succeeds, whereas
                // salesOrderReplacementParts emits an error in that case.
                val billOfMaterialsResponse = Gson().fromJson(fromPrefs, BillOfMaterialsResponse::class.java)
                val observable = Single.just(getBillOfMaterials(billOfMaterialsResponse))
                return observable
            }

    override fun setBillOfMaterials(billOfMaterials: BillOfMaterials) {
        // Stored in response form, so reading back goes through getBillOfMaterials. Failed parts
        // without replacements are dropped, and the first replacement of each part becomes
        // selected.
        val response = billOfMaterials.convertToBillOfMaterialsResponse()
        val jsonString = Gson().toJson(response)
        sharedPreferencesWrapper.saveValueForKey(context, jsonString, "billOfMaterials")
    }

    override fun setOfflineMode(offlineMode: Boolean) {
        sharedPreferencesWrapper.setOfflineMode(context, offlineMode)
    }

    override val salesOrderReplacementParts: Single<SalesOrderReplacementParts>
            get() {
                val fromPrefs =
                    sharedPreferencesWrapper.getValueForKey(context, "salesOrderReplacementParts")
                val salesOrderReplacementParts = Gson().fromJson(fromPrefs, SalesOrderReplacementParts::class.java)
                // A null parse result becomes an error Single instead of a null value.
                val observable = salesOrderReplacementParts?.let { Single.just(it) }
                    ?: Single.error(Throwable("No sales order replacement parts are stored."))
                return observable
            }

    override fun setSalesOrderReplacementParts(salesOrderReplacementParts: SalesOrderReplacementParts) {
        val jsonString = Gson().toJson(salesOrderReplacementParts)
        sharedPreferencesWrapper.saveValueForKey(
            context, jsonString,
            "salesOrderReplacementParts"
        )
    }

    override fun clear() {
        // Resets only the claim filter; unit information, bill of materials and sales-order parts
        // stay stored.
        sharedPreferencesWrapper.setClaimFilter(context, null)
    }

    private fun getSearchOrderByItem(
        entryField: String, sequence: String, display: String,
        codeValue: String
    ): FilterFieldDescriptorData {
        // Arguments are passed positionally in the descriptor's constructor order.
        return FilterFieldDescriptorData(entryField, sequence, display, codeValue)
    }
}
