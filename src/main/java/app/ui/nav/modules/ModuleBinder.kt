package app.ui.nav.modules

import com.selveno.domain.models.genericLayout.GenericModuleData
import com.selveno.domain.models.genericLayout.SuccessGenericLayout

/**
 * A landing-page card that draws itself from its module's data and the page's whole layout.
 */
interface ModuleBinder {
    fun bindModule(genericModuleData: GenericModuleData, landingPageLayout: SuccessGenericLayout)
}
