/*
 * Supplies the nearest branch as whatever branch information DalratroRepository returns, null
 * included; no distance is computed here.
 */
package dalratro.data

import com.selveno.domain.models.branchInformation.DataBranchInformation
import dalratro.domain.DalratroRepository
import dalratro.domain.NearestBranchProvider

class NearestBranchProviderImpl(
    private val dalratroRepository: DalratroRepository,
) : NearestBranchProvider {

    override fun getNearestBranch(): DataBranchInformation? {
        return dalratroRepository.getBranchInformation()
    }

}
