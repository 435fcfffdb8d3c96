/*
 * Checks the standard entitlements and then the extended ones, and returns false at the first
 * status that is not expired.
 */
package app.usecase

import app.model.enums.ExpiryStatus
import com.selveno.domain.models.search.warrantyEntitlement.success.Coverage

class AllEntitlementsExpiredUseCaseImpl() : AllEntitlementsExpiredUseCase {

    override fun areAllExpired(coverage: Coverage?): Boolean {

        val standardCoverages = coverage?.standard
        val extendedCoverages = coverage?.extended

        // The match ignores case, so "expired" and "EXPIRED" both count as expired.
        standardCoverages?.forEach { s ->

            if (s.getStatus().equals(ExpiryStatus.EXPIRED.toString(), true).not())
                return false
        }

        extendedCoverages?.forEach { e ->

            if (e.getStatus().equals(ExpiryStatus.EXPIRED.toString(), true).not())
                return false
        }

        // Also reached when coverage is null or both lists are null or empty, so having no
        // entitlements counts as all expired.
        return true


    }

}
