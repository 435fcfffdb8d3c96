/*
 * Contract for loading a bill of materials asynchronously as an RxJava Single.
 */
package app.warranty.claim.usecase

import app.repair.parts.BillOfMaterials

interface BillOfMaterialsSource {

    fun fetchBillOfMaterials(
            showOnlyEcomProducts: Boolean = true
    ): io.reactivex.Single<BillOfMaterials>
}
