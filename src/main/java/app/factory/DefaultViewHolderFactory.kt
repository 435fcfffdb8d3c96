/*
 * Supplies the ViewHolderFactory that AppModules binds as a Koin single, so one factory instance
 * serves every request for view holders.
 */
package app.factory

import android.app.Activity
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.ui.nav.factory.ViewHolderFactory
import app.dalratro.pickup.DalratroStatusViewHolder
import com.selveno.domain.models.genericLayout.GenericModuleData

/**
 * Default [ViewHolderFactory] that creates [DalratroStatusViewHolder] instances.
 */
class DefaultViewHolderFactory : ViewHolderFactory {
    override fun createViewHolder(
        view: View,
        lifecycleOwner: LifecycleOwner,
        activity: Activity,
        genericModuleData: GenericModuleData
    ): RecyclerView.ViewHolder {
        // Nothing is cached, so each call builds a separate DalratroStatusViewHolder, passing all
        // four arguments through unchanged.
        return DalratroStatusViewHolder(view, lifecycleOwner, activity, genericModuleData)
    }
}
