package app.core.presentation.module

import com.selveno.domain.models.genericLayout.GenericModuleData

/**
 * A landing-page card that draws itself from its module's data.
 */
interface ModuleHolder {
    fun bindModule(moduleData: GenericModuleData)
}
