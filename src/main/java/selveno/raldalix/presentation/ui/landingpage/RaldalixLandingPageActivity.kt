/*
 * Landing page for the RALDALIX app section. createIntent puts AppSection.RALDALIX under
 * "landingTypeKey" in a Bundle and stores that Bundle as the "bundleKey" extra.
 */
package selveno.raldalix.presentation.ui.landingpage

import android.content.Context
import android.os.Bundle
import app.model.enums.AppSection
import com.es.CEdev.activities.landingPages.LandingPageActivity

class RaldalixLandingPageActivity : LandingPageActivity() {
    override fun toString(): String {
        return "raldalix"
    }

    companion object {
        fun createIntent(context: Context) = android.content.Intent(context, RaldalixLandingPageActivity::class.java).apply {
            val bundle = Bundle()
            bundle.putSerializable("landingTypeKey", AppSection.RALDALIX)
            putExtra("bundleKey", bundle)
        }
    }
}
