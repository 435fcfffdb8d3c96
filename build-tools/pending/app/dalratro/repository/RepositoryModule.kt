// Build placeholder, not app code: compiled only while app/dalratro/repository/RepositoryModule.kt is
// listed in excluded-sources.txt (the pickup repositories are not in the build yet). An empty module.
package app.dalratro.repository

import org.koin.core.module.Module
import org.koin.dsl.module

object RepositoryModule {
    @JvmStatic
    fun getModule(): Module = module { }
}
