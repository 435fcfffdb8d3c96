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
 * Tells the user that signing in is required, using the stored dalratro title, and reports the
 * answer through CompletableObserver.
 */
class MustSignInDialogFragment : BaseDialogFragment() {

    companion object {
        private val tag: String = MustSignInDialogFragment::class.java.simpleName

        /**
         * Creates, shows and returns a new instance of [MustSignInDialogFragment].
         */
        fun newInstance(signIn: CompletableObserver,
                        context: Context, fragmentManager: FragmentManager): BaseDialogFragment {
            val fragment = MustSignInDialogFragment()
            val dalratroTitle = KoinJavaComponent.get<PreferencesStore>(PreferencesStore::class.java).getDalratroTitle(context)?.lowercase(Locale.getDefault())
                    ?: "dalratro pickup"
            val formattedString = context.getString(R.string.dalratro_pickup_dialog_must_sign_in_title).format(dalratroTitle)
            val signInString = context.getString(R.string.dalratro_pickup_dialog_must_sign_in_action)
            val neverMindString = context.getString(R.string.dalratro_pickup_dialog_must_sign_in_action_highlighted)
            // Only the title, action and highlighted action are passed; other arguments keep their
            // defaults.
            val dialogBuilder = BaseDialogFragment.buildArguments(formattedString, notHighlightedButtonText = signInString, highlightedButtonText = neverMindString)
            fragment.arguments = dialogBuilder
            fragment.show(fragmentManager, tag)
            fragment.setDialogFragmentClickListener(object : ActionCallback {
                // Confirm ends CompletableObserver with an error and cancel completes it, so callers proceed only
                // on onComplete.
                override fun onConfirm() {
                    signIn.onError(Throwable("User did not want to sign in"))
                }

                override fun onCancel() {
                    signIn.onComplete()
                }
            })
            return fragment
        }
    }
}
