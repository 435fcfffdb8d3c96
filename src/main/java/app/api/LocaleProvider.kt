/*
 * Declares a version-label formatter and locale, calendar and zone-name lookups, each lookup
 * accepting a nullable Context.
 */
package app.api

import android.content.Context
import app.shared.domain.utils.versions.AppVersion
import java.util.Calendar
import java.util.Locale

interface LocaleProvider {
    fun formatLabel(appVersion: AppVersion, isSettings: Boolean): String
    fun localeFor(context: Context?): Locale
    fun calendarFor(context: Context?): Calendar
    fun zoneNameFor(context: Context?): String
}
