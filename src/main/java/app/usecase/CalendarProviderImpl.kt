/*
 * Gets the calendar from the locale provider's calendarFor, passing the Context supplied at
 * construction.
 */
package app.usecase

import android.content.Context
import app.api.LocaleProvider
import java.util.Calendar

class CalendarProviderImpl(
    private val context: Context,
    private val utilityInterface: LocaleProvider
) : CalendarProvider {
    override fun getCalendar(): Calendar {
        return utilityInterface.calendarFor(context)
    }
}
