package com.dalratro.presentation.fragments

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import app.config2.AppConfig
import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Runs the check-in checks one after another: signed in, not a web-only user, location on and
 * allowed, near enough to the branch. With guest check-in on (AppConfig.loggingEnabled, the config
 * module's logging_enabled) a guest may check in, so the flow starts at the location check.
 * Completes validationObserver when every check passes; the first check that fails ends the flow
 * with its error.
 */
class CheckInValidationFragment : BaseMessageFragment() {

    private lateinit var stepFragmentManager: FragmentManager

    private val steps: List<(CompletableObserver, FragmentManager) -> Unit> = listOf(
        { observer, fm -> MustSignInFragment.newInstance(observer, fm) },
        { observer, fm -> CheckIsUserWebOnlyFragment.newInstance(observer, fm) },
        { observer, fm -> CheckLocationFragment.newInstance(observer, fm) },
        { observer, fm -> CheckBranchRangeFragment.create(observer, fm) }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!::stepFragmentManager.isInitialized) stepFragmentManager = parentFragmentManager
        runStep(if (AppConfig.loggingEnabled) 2 else 0)
    }

    private fun runStep(index: Int) {
        if (index == steps.size) {
            validationObserver?.onComplete()
            dismiss()
            return
        }
        steps[index](object : CompletableObserver {
            override fun onSubscribe(disposable: Disposable) {
                disposables.add(disposable)
            }

            override fun onComplete() {
                runStep(index + 1)
            }

            override fun onError(error: Throwable) {
                validationObserver?.onError(error)
                dismiss()
            }
        }, stepFragmentManager)
    }

    companion object {
        private val TAG: String = CheckInValidationFragment::class.java.simpleName

        fun newInstance(validationObserver: CompletableObserver, fragmentManager: FragmentManager): CheckInValidationFragment {
            val fragment = CheckInValidationFragment()
            fragment.stepFragmentManager = fragmentManager
            // The location check leaves the screen for the permission prompt, so the flow stays
            // attached while paused.
            return attach(fragment, validationObserver, fragmentManager, TAG, false) as CheckInValidationFragment
        }
    }
}
