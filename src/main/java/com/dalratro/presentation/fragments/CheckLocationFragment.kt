/*
 * Makes sure location permission is granted and location services are switched on before
 * completing the validation observer. Every onResume asks the view model to recheck the
 * permission. A granted result goes on to the location-enabled check, while a refused one shows a
 * dialog that leads to the system permission request with code 200. When location is off, a second
 * dialog sends the user to the system location settings, and returning from there resumes the
 * fragment and repeats the check. Every failure path reports an error and dismisses the fragment.
 */
package com.dalratro.presentation.fragments

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.dalratro.presentation.dialogs.EnableLocationDialogFragment
import com.dalratro.presentation.viewmodel.LocationPermissionViewModel
import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.disposables.Disposable
import org.koin.androidx.viewmodel.ext.android.viewModel

class CheckLocationFragment: BaseMessageFragment() {
    private val viewModel: LocationPermissionViewModel by viewModel()

    // Set once the validation is settled, so the permission result and the following onResume
    // do not both complete it.
    private var completed = false

    private fun checkLocationEnabled() {
        if (completed) return
        if(viewModel.isLocationEnabled) {
            completed = true
            validationObserver?.onComplete()
            dismiss()
        } else {
            // When location is off, the validation stays open. The outcome is decided later by the
            // GPS dialog or by the recheck that follows the next onResume.
            showGpsOffDialog()
        }
    }

    private fun openLocationSettings() {
        // This leaves the app. When the user comes back, onResume reruns the permission check, and
        // a granted result re-enters checkLocationEnabled to read the new location state.
        startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }

    private fun showEnableLocationDialog() {
        context?.let {
            EnableLocationDialogFragment.newInstance(object : CompletableObserver {
                override fun onSubscribe(disposable: Disposable) {
                    disposables.add(disposable)
                }

                override fun onComplete() {
                    // The spinner covers the wait for the system permission prompt. It is hidden
                    // in onRequestPermissionsResult whatever the outcome.
                    activity?.let { spinner.show(it) }
                    // Request code 200 must match the check in onRequestPermissionsResult. Fine
                    // location is listed first, so grantResults[0] there refers to it.
                    requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), 200)
                }

                override fun onError(userDidNotWantToEnable: Throwable) {
                    validationObserver?.onError(userDidNotWantToEnable)
                    dismiss()
                }
            }, requireContext(), parentFragmentManager)
        } ?: run {
            validationObserver?.onError(Throwable("Context or FragmentManager is null"))
            dismiss()
        }
    }

    private fun handlePermissionResult(isPermissionGranted: Boolean) {
        if (isPermissionGranted) {
            checkLocationEnabled()
            return
        }
        // A permission that is not yet granted first shows the explanation dialog instead of
        // requesting the permission right away.
        showEnableLocationDialog()
    }

    private fun handlePermissionError(e: Throwable?) {
        // The error e is not passed on; the observer receives only this fixed message.
        validationObserver?.onError(Throwable("There was an error getting if permission is enabled or not"))
        dismiss()
    }

    private fun showGpsOffDialog() {
        context?.let {
            // GpsLocationOffDialogFragment has no import, so it is resolved from this same
            // package.
            GpsLocationOffDialogFragment.newInstance(object : CompletableObserver {
                override fun onSubscribe(disposable: Disposable) {
                    disposables.add(disposable)
                }

                override fun onComplete() {
                    // Agreeing here does not settle the validation or dismiss the fragment. It
                    // stays open until the user returns and the recheck finds location on.
                    openLocationSettings()
                }

                override fun onError(userDidNotWantToEnable: Throwable) {
                    validationObserver?.onError(userDidNotWantToEnable)
                    dismiss()
                }

            }, requireContext(), parentFragmentManager)
        } ?: run {
            validationObserver?.onError(Throwable("Context or FragmentManager is null"))
            dismiss()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.getPermissionGranted().observe(activityOwner, Observer { isPermissionGranted ->
            handlePermissionResult(isPermissionGranted)
        })
        viewModel.error.observe(activityOwner, Observer { e ->
            handlePermissionError(e)
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.clear()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Success needs three things: request code 200, fine location among the requested
        // permissions, and a granted first result. An empty grantResults, as happens when the
        // prompt is interrupted, falls through to the failure path.
        if (requestCode == 200 && permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION) && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            spinner.hide()
            checkLocationEnabled()
            return
        }
        // Any other request code also ends up here and fails the validation.
        spinner.hide()
        validationObserver?.onError(Throwable("User denied permissions"))
        dismiss()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including the first one and the return from location
        // settings. The permission stream can therefore emit several times, which is why
        // checkLocationEnabled checks the completed flag.
        viewModel.checkPermissionInBackground()
    }

    // An existing fragment with this tag is replaced by this one; otherwise this fragment is added.
    override fun show(fragmentManager: FragmentManager, tag: String) {
        fragmentManager.findFragmentByTag(tag)?.run {
            fragmentManager
                    .beginTransaction()
                    .remove(this)
                    .add(this@CheckLocationFragment, tag)
                    .commit()
        } ?: run {
            fragmentManager.beginTransaction().add(this, tag).commit()
        }
    }

    companion object LocationFactory {
        private val className: String = CheckLocationFragment::class.java.simpleName

        fun newInstance(validationObserver: CompletableObserver, fragmentManager: FragmentManager): CheckLocationFragment {
            // Unlike the web-only factory, this one passes an extra false argument to attach.
            return (attach(CheckLocationFragment(), validationObserver, fragmentManager, className, false) as CheckLocationFragment)
        }
    }
}
