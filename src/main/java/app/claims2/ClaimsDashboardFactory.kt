/*
 * Supplies the claims dashboard card to the navigation layer through ViewHolderFactory.
 * intentForAction opens WarrantyFragmentActivity, and createViewHolder inflates the card layout
 * and wraps it in a ClaimsDashboardViewHolder.
 */
package app.claims2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.controller.LoadingIndicator
import app.res.ids.R
import app.ui.nav.ViewHolderFactory
import app.warranty.viewholder.ClaimsDashboardViewHolder
import com.dallaria.presentation.activity.WarrantyFragmentActivity
import org.koin.java.KoinJavaComponent

class ClaimsDashboardFactory(private val context: Context) : ViewHolderFactory {
    override fun intentForAction(): Intent =
        Intent(context, WarrantyFragmentActivity::class.java)

    override fun createViewHolder(
        inflater: LayoutInflater,
        viewGroup: ViewGroup,
        lifecycleOwner: LifecycleOwner,
        activity: Activity
    ): RecyclerView.ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the view itself, but the parent
        // is still passed so its layout params are applied.
        val view = inflater.inflate(R.layout.claims_dashboard_card, viewGroup, false)
        return ClaimsDashboardViewHolder(
            view,
            lifecycleOwner,
            activity,
            KoinJavaComponent.get(LoadingIndicator::class.java)
        )
    }
}
