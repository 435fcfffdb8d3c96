/*
 * Declares how a list entry reports its availability, layout and title ids, builds its
 * ViewHolders, and creates detail, URL and settings Intents.
 */
package app.ui.nav

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.callback.ModuleDataProvider

interface ListItemBinder {
    fun isAvailable(): Boolean
    fun getLayoutId(): Int
    /**
     * Unless an implementer overrides it, the menu id equals the navigation title id.
     */
    fun getMenuId(): Int = getNavigationTitleId()
    fun getNavigationTitleId(): Int
    fun createViewHolder(view: View, moduleData: ModuleDataProvider): RecyclerView.ViewHolder
    fun createDetailIntent(): Intent
    fun createUrlIntent(url: String): Intent
    fun createSettingsIntent(): Intent
    fun createClickHolder(view: View, clickListener: View.OnClickListener): RecyclerView.ViewHolder
}
