/*
 * Builds a dialog saying that location services are off, with a title, a message and one
 * highlighted button, and turns its clicks into CompletableObserver signals. The fragment is shown
 * first, then its click listener is attached, and it is returned as a BaseDialogFragment.
 */
package com.dalratro.presentation.fragments

import android.content.Context
import androidx.fragment.app.FragmentManager
import app.callback.ActionCallback
import com.dalratro.R
import com.es.CEdev.customViews.BaseDialogFragment
import io.reactivex.rxjava3.core.CompletableObserver

class GpsLocationOffDialogFragment : BaseDialogFragment() {

    companion object {
        private val TAG: String = GpsLocationOffDialogFragment::class.java.simpleName

        fun newInstance(
            enableGps: CompletableObserver,
            context: Context,
            fragmentManager: FragmentManager
        ): BaseDialogFragment {
            val fragment = GpsLocationOffDialogFragment()
            val title = context.getString(R.string.dalratro_pickup_dialog_gps_title)
            val message = context.getString(R.string.dalratro_pickup_dialog_gps_message)
            val positiveButton = context.getString(R.string.dalratro_pickup_dialog_location_action_highlighted)

            fragment.arguments =
                BaseDialogFragment.buildArguments(
                    title = title,
                    description = message,
                    highlightedButtonText = positiveButton
                )
            fragment.show(fragmentManager, TAG)
            // Clicking the highlighted button reaches enableGps as onError, and cancelling reaches
            // it as onComplete, so callers must branch on that mapping rather than on the button's
            // label.
            fragment.setDialogFragmentClickListener(object : ActionCallback {
                override fun onConfirm() {
                    // User did not want to enable GPS
                    enableGps.onError(Throwable("User did not want to enable location services"))
                }

                override fun onCancel() {
                    enableGps.onComplete()
                }
            })
            return fragment
        }
    }
}
