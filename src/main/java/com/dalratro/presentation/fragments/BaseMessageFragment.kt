/*
 * Gives message-style fragments a shared lifecycle. attach shows the fragment under a tag, then
 * stores the caller's CompletableObserver and the dismiss-on-pause flag, which subclasses use to
 * report completion or failure. Subscriptions added to disposables are disposed in onDestroy.
 * onPause hides the loading spinner and, unless that was turned off, removes the fragment.
 */
package com.dalratro.presentation.fragments

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import app.controller.LoadingIndicator
import io.reactivex.rxjava3.core.CompletableObserver

open class BaseMessageFragment : Fragment() {
    private var dismissOnPause: Boolean = true
    protected var validationObserver: CompletableObserver? = null
        private set

    protected val disposables = io.reactivex.rxjava3.disposables.CompositeDisposable()

    protected val spinner: LoadingIndicator by lazy { org.koin.java.KoinJavaComponent.get(LoadingIndicator::class.java) }
    /**
     * The cast fails on first access if the fragment has no activity or the activity is not an
     * AppCompatActivity.
     */
    protected val activityOwner: LifecycleOwner by lazy { activity as AppCompatActivity }

    protected fun setValidationObserver(validationObserver: CompletableObserver) {
        this.validationObserver = validationObserver
    }

    protected fun setDismissOnPause(toggle: Boolean) {
        dismissOnPause = toggle
    }

    // Replaces any fragment already registered under the same tag
    protected open fun show(manager: FragmentManager, tag: String) {
        // Removal and addition are two separate commits, so the old fragment is removed before
        // this one is added under the same tag.
        manager.findFragmentByTag(tag)?.also {
            manager.beginTransaction().remove(it).commit()
        }
        manager.beginTransaction().add(this, tag).commit()
    }

    /**
     * Removes whatever fragment is registered under this fragment's tag, falling back to this
     * instance when that tag finds nothing.
     */
    fun dismiss() {
        parentFragmentManager
            .beginTransaction()
            .remove(parentFragmentManager.findFragmentByTag(tag) ?: this)
            .commit()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    override fun onPause() {
        super.onPause()
        // Hides the spinner even when the fragment stays, so a spinner shown by a subclass does
        // not outlive the foreground state.
        spinner.hide(activity)
        if (dismissOnPause) {
            dismiss()
        }
    }

    companion object {
        fun attach(fragment: BaseMessageFragment, validationObserver: CompletableObserver, fragmentManager: FragmentManager, tag:String, dismissOnPause: Boolean = true, enableSwipe: Boolean = true): BaseMessageFragment {
            // Commits are asynchronous, so the observer and flag are set before the fragment's
            // onCreate runs.
            fragment.show(fragmentManager, tag)
            fragment.setValidationObserver(validationObserver)
            fragment.setDismissOnPause(dismissOnPause)

            return fragment
        }
    }
}
