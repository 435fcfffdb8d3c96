package com.dalratro.presentation.dialogs

import android.content.Context
import androidx.fragment.app.FragmentManager
import app.callback.ActionCallback
import com.dalratro.R
import com.es.CEdev.customViews.BaseDialogFragment
import com.es.CEdev.utils.SettingsStore
import io.reactivex.rxjava3.core.CompletableObserver
import org.koin.java.KoinJavaComponent
import java.util.Locale

/**
 * Dialog shown when the user is outside the allowed radius of the nearest branch; the choice is
 * reported through the CompletableObserver passed to the factory.
 */
class OutOfRangeDialogFragment : BaseDialogFragment() {

    companion object {
        @JvmField
        val factory = OutOfRangeDialogFactory()

        @JvmStatic
        val dialogTag: String = OutOfRangeDialogFragment::class.java.simpleName

        @JvmStatic
        private fun attachListener(fragment: OutOfRangeDialogFragment, callback: ActionCallback) {
            fragment.setDialogFragmentClickListener(callback)
        }
    }

    class OutOfRangeDialogFactory {
        fun create(
            validateRange: CompletableObserver,
            context: Context,
            fragmentManager: FragmentManager,
            milesAwayFromBranch: String,
            nearestBranchName: String,
            maximumRadiusMessage: String
        ): BaseDialogFragment {
            val storeStrategy: SettingsStore = KoinJavaComponent.get(SettingsStore::class.java)
            // Lowercased with the device locale so it reads mid-sentence in the title; null when
            // no dalratro title is configured.
            val type: String? = storeStrategy.getDalratroTitle(context)?.lowercase(Locale.getDefault())

            val fragment = OutOfRangeDialogFragment()
            // Title arguments go in order: radius message, branch name, pickup type. Description
            // takes the distance first, then the branch name.
            fragment.arguments = BaseDialogFragment.buildArguments(
                // Falls back to "pickup" when no dalratro title is configured
                title = String.format(context.getString(R.string.dalratro_pickup_dialog_out_of_range_title), maximumRadiusMessage, nearestBranchName, type ?: "pickup"),
                description = String.format(context.getString(R.string.dalratro_pickup_dialog_out_of_range_description), milesAwayFromBranch, nearestBranchName),
                notHighlightedButtonText = context.getString(R.string.choose_another_business),
                highlightedButtonText = context.getString(R.string.dalratro_pickup_dialog_out_of_range_highlighted)
            )
            fragment.show(fragmentManager, dialogTag)
            // onConfirm ends validateRange with an error and onCancel completes it, so each choice
            // settles it exactly once.
            attachListener(fragment, object : ActionCallback {
                override fun onConfirm() {
                    validateRange.onError(Throwable("User did not want to try again"))
                }

                override fun onCancel() {
                    validateRange.onComplete()
                }
            })
            return fragment
        }
    }
}
