package app.common.core.usecase

import android.content.Context
import app.config2.AppConfig

/**
 * Whether the app runs as its debug package, where the debug module's settings (such as the
 * region code) take the place of the signed-in user's.
 */
interface GetDebugModuleActiveUseCase {
    fun isActive(): Boolean
}

class GetDebugModuleActiveUseCaseImpl(private val context: Context) : GetDebugModuleActiveUseCase {
    override fun isActive(): Boolean = AppConfig.isDebugPackage(context)
}
