/*
 * Contract for loading the currently selected bill of materials asynchronously.
 */
package app.warranty.claim.usecase

import app.repair.parts.BillOfMaterials

interface SelectedBillOfMaterialsSource {

    fun fetchSelectedBillOfMaterials(): io.reactivex.Single<BillOfMaterials>
}
