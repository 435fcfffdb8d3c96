/*
 * Plugs the raldalix cases card into the dashboard through AltViewHolderFactory: the kept context
 * builds the landing page intent, while each view holder gets the activity and lifecycle owner
 * passed per call.
 */
package app.dashboard

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.controller.LoadingIndicator
import app.ui.nav.AltViewHolderFactory
import org.koin.java.KoinJavaComponent
import selveno.raldalix.presentation.ui.cases.holders.RaldalixCasesHolder
import selveno.raldalix.presentation.ui.landingpage.RaldalixLandingPageActivity

class CaseCardFactory(private val context: Context) : AltViewHolderFactory {
    override fun intentForAction(): Intent =
            RaldalixLandingPageActivity.createIntent(context)

    /**
     * Inflates with attachToRoot false because the RecyclerView attaches holder views itself;
     * LoadingIndicator is looked up in the global Koin context on every call, so Koin must already
     * be started.
     */
    override fun createViewHolder(
            inflater: LayoutInflater,
            parent: ViewGroup,
            lifecycleOwner: LifecycleOwner,
            activity: Activity): RecyclerView.ViewHolder = RaldalixCasesHolder(
            inflater.inflate(R.layout.raldalix_cases, parent, false),
            lifecycleOwner,
            activity,
            KoinJavaComponent.get(LoadingIndicator::class.java)
    )
}
