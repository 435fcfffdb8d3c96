package app.ui.nav.factory

import android.app.Activity
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.selveno.domain.models.genericLayout.GenericModuleData

/**
 * Makes the view holder of a module card from its inflated view and module data.
 */
interface ViewHolderFactory {
    fun createViewHolder(
        view: View,
        lifecycleOwner: LifecycleOwner,
        activity: Activity,
        genericModuleData: GenericModuleData
    ): RecyclerView.ViewHolder
}
