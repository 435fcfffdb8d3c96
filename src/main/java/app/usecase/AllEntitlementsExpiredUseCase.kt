/*
 * Reports whether every entitlement in a coverage has expired.
 */
package app.usecase

import com.selveno.domain.models.search.warrantyEntitlement.success.Coverage

interface AllEntitlementsExpiredUseCase {

    fun areAllExpired(coverage: Coverage?): Boolean
}
