/*
 * Supplies excluded item codes, choosing the list by build package and building a new list on
 * every read of the property.
 */
package app.warranty.claim.usecase

import android.content.Context
import app.config2.AppConfig

class ExcludedItemCodesSourceImpl(private val context: Context) : ExcludedItemCodesSource {

    override val excludedItemCodes: List<String>
        get() {
            // Debug and staging packages get one extra code beyond the three that all builds
            // share.
            return if (AppConfig.isDebugPackage(context) || AppConfig.isStagingPackage(context)) {
                listOf("34582", "74754", "79674", "3054")
            } else {
                listOf("34582", "74754", "79674")
            }
        }
}
