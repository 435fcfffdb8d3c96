package com.dalratro.presentation.dialogs

import android.content.Context
import androidx.fragment.app.FragmentManager
import app.callback.ActionCallback
import com.dalratro.presentation.R
import com.es.CEdev.customViews.BaseDialogFragment
import com.es.CEdev.utils.PreferencesStore
import io.reactivex.rxjava3.core.CompletableObserver
import org.koin.java.KoinJavaComponent
import java.util.Locale

/**
 * Asks the user to enable location and reports the answer through the CompletableObserver passed to newInstance.
 */
class EnableLocationDialogFragment : BaseDialogFragment() {

    companion object {
        private val tag: String = EnableLocationDialogFragment::class.java.simpleName

        /**
         * Creates, shows and returns a new instance of [EnableLocationDialogFragment].
         */
        fun newInstance(enableLocation: CompletableObserver,
                        context: Context, fragmentManager: FragmentManager): BaseDialogFragment {
            val fragment = EnableLocationDialogFragment()
            // Uses "dalratro pickup" when no title is stored. A stored title is lowercased with
            // the default locale before being put into the title string.
            val dalratroTitle = KoinJavaComponent.get<PreferencesStore>(PreferencesStore::class.java).getDalratroTitle(context)?.lowercase(Locale.getDefault())
                    ?: "dalratro pickup"
            val formattedString = context.getString(R.string.dalratro_pickup_dialog_location_title).format(dalratroTitle)
            val untilLaterString = context.getString(R.string.dalratro_pickup_dialog_location_until_later)
            val enableNowString = context.getString(R.string.dalratro_pickup_dialog_location_enable_now)
            val enableLocationString = context.getString(R.string.dalratro_pickup_dialog_location_action_highlighted)
            val dialogBuilder = BaseDialogFragment.buildArguments(formattedString, untilLaterString, enableNowString, enableLocationString)
            fragment.arguments = dialogBuilder
            fragment.show(fragmentManager, tag)
            fragment.setDialogFragmentClickListener(object : ActionCallback {
                // Confirm ends CompletableObserver with an error and cancel completes it. Callers therefore treat
                // onComplete as the go-ahead and the error as a refusal.
                override fun onConfirm() {
                    enableLocation.onError(Throwable("User did not want to enable location services"))
                }

                override fun onCancel() {
                    enableLocation.onComplete()
                }
            })
            return fragment
        }
    }
}
