package app.domain.navigation

import android.content.Context
import android.content.Intent

/**
 * Opens the search screen.
 */
interface SearchNavigator {
    fun getSearchIntent(context: Context): Intent
}
