/*
 * Contract for loading filter field descriptors asynchronously as an RxJava Single.
 */
package app.warranty.claim.usecase

import app.repair.parts.FilterFieldDescriptorData

interface ItemTypeSource {

    fun fetchItemTypes(): io.reactivex.Single<List<FilterFieldDescriptorData>>
}
