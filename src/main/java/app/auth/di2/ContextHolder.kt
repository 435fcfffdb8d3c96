/*
 * Implements ItemMarker with an empty body and only keeps the Context it is given.
 */
package app.auth.di2

import android.content.Context
import app.ui.nav.ItemMarker

class ContextHolder(private val context: Context) : ItemMarker {

}
