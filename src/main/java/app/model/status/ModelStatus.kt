/*
 * Turns a StockStatus into a display label: obsolete and discontinued both read as production
 * stopped, available reads as active, and any other status is logged and shown as unknown. Each
 * branch uses the localized string resource when a Context is given and a fixed English fallback
 * when it is null.
 */
package app.model.status

import android.content.Context
import app.model.enums.StockStatus
import app.push.Logger
import com.es.CEdev.R
import org.koin.java.KoinJavaComponent

fun getStatusText(context: Context?, ahriModelStatus: StockStatus, page: String): String {
    when (ahriModelStatus) {
        StockStatus.OBSOLETE, StockStatus.DISCONTINUED -> if (context == null) {
            return "Production Stopped"
        } else {
            return context.getString(R.string.production_stopped) ?: "Production Stopped"
        }
        StockStatus.AVAILABLE -> if (context == null) {
            return "Active"
        } else {
            return context.getString(R.string.active) ?: "Active"
        }
        else -> {
            // The Logger is looked up from Koin at call time, and the message includes page so an
            // unexpected status can be traced to the screen that asked for it.
            KoinJavaComponent.get<Logger>(
                Logger::class.java
            ).logCaught(
                page,
                'e',
                "Model Status case on $page Page is unknown",
                true
            )
            if (context == null) {
                return "Unknown"
            } else {
                return context.getString(R.string.unknown_status) ?: "Unknown"
            }
        }
    }
}
