/*
 * Declares a source of a java.util.Calendar instance for callers.
 */
package app.usecase

import java.util.Calendar

interface CalendarProvider {
    fun getCalendar(): Calendar
}
