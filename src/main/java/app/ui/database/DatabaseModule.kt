package app.ui.database

import app.controller.ContractorAssistController
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Koin binding of the app's Room database, the one ContractorAssistController opens.
 */
object DatabaseModule {

    @JvmStatic
    fun getModule(): Module = module {
        single { get<ContractorAssistController>().database }
    }
}
