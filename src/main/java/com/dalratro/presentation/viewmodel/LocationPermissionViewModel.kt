/*
 * Checks on an IO thread whether the fine location permission is held and publishes the answer, or
 * any thrown error, through LiveData. isLocationEnabled asks LocationHelper instead and answers
 * synchronously on the calling thread.
 */
package com.dalratro.presentation.viewmodel

import android.Manifest

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.es.CEdev.utils.LocationHelper
import com.es.CEdev.utils.PermissionHelper

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

import org.koin.java.KoinJavaComponent

class LocationPermissionViewModel(
    private val customLocationManager: LocationHelper = KoinJavaComponent.get(LocationHelper::class.java),
    private val permissionChecker: PermissionHelper = KoinJavaComponent.get(PermissionHelper::class.java)
) : ViewModel() {
    private val disposables = CompositeDisposable()
    private val permissionGranted = MutableLiveData<Boolean>()
    val error = MutableLiveData<Throwable>()

    val isLocationEnabled: Boolean
        get() = customLocationManager.hasLocationPermission()

    /**
     * Hands out the MutableLiveData itself, so callers can post to it as well as observe it.
     */
    fun getPermissionGranted(): MutableLiveData<Boolean> {
        return permissionGranted
    }

    fun checkPermissionInBackground() {
        disposables.add(Single.fromCallable { this.checkLocationPermission() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { granted -> postPermissionGranted(granted) },
                { e -> postLocationError(e) }
            ))
    }

    fun clear() {
        // Disposing, unlike clearing, closes the container: a checkPermissionInBackground call
        // made after this has its subscription disposed at once and posts nothing.
        disposables.dispose()
    }

    /**
     * Runs inside Single.fromCallable, so an exception from the permission check reaches
     * postLocationError instead of the caller.
     */
    private fun checkLocationPermission(): Boolean {
        return hasFineLocationPermission()
    }

    private fun postPermissionGranted(granted: Boolean) {
        permissionGranted.postValue(granted)
    }

    private fun postLocationError(throwable: Throwable) {
        error.postValue(throwable)
    }

    private fun hasFineLocationPermission(): Boolean {
        return permissionChecker.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    }
}
