package app.modules.nav.cards

import com.selveno.domain.models.genericLayout.GenericModuleData
import com.selveno.domain.models.genericLayout.SuccessGenericLayout

/**
 * The support-cases dashboard card: bound with its own module data and the page's whole layout.
 */
interface RaldalixDashboardHolder {
    fun bind(moduleData: GenericModuleData?, layout: SuccessGenericLayout)
}
