/*
 * Finds the branch nearest to the user and publishes it, or an error, through LiveData. loadBranch
 * picks the path: with fine location permission it asks the controller to fetch the device
 * location, then searches around the saved branch or the device coordinates, and stores and posts
 * the first result. Without the permission it falls back to a branch cached in preferences. All
 * asynchronous work shares one CompositeDisposable that clear() empties.
 */
package com.dalratro.presentation.viewmodel

import android.Manifest
import android.app.Activity
import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.es.CEdev.utils.LocationHelper
import com.es.CEdev.utils.PermissionHelper
import com.es.CEdev.utils.PreferencesStore
import com.selveno.domain.models.branchInformation.BranchInformation
import com.selveno.domain.models.branchInformation.DataBranchInformation

import app.controller.BranchInformationController

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

import org.koin.java.KoinJavaComponent

class NearestBranchViewModel(
    private val context: Context,
    private val activity: Activity,
    private val branchInformationRepository: BranchInformationController = KoinJavaComponent.get(BranchInformationController::class.java),
    private val customLocationManager: LocationHelper = KoinJavaComponent.get(LocationHelper::class.java),
    private val sharedPreferencesWrapper: PreferencesStore = KoinJavaComponent.get(PreferencesStore::class.java),
    private val permissionChecker: PermissionHelper = KoinJavaComponent.get(PermissionHelper::class.java)
) : ViewModel() {
    private val disposables = CompositeDisposable()
    val branchInformation = MutableLiveData<DataBranchInformation>()
    val error = MutableLiveData<Throwable>()

    fun requestNearestBranch(activity: Activity) {
        // subscribeOn applies to the whole chain, so both fetchDeviceLocation and the branch
        // search start on an IO thread; flatMap ignores the Unit from the first step and only
        // orders the search after it.
        disposables.add(
            Single.fromCallable { startLocationRequest(activity) }
                .flatMap { fetchNearestBranches() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response -> handleBranchResponse(response) },
                    { e -> postBranchError(e) }
                )
        )
    }

    fun clear() {
        disposables.clear()
    }

    private fun startLocationRequest(activity: Activity) {
        branchInformationRepository.fetchDeviceLocation(activity)
    }

    // Searches around the saved branch when it can be used, otherwise around the device location
    private fun fetchNearestBranches(): SingleSource<BranchInformation> {
        // Both checks must pass: with a saved branch but isLocationPermitted false, the device
        // coordinates are used.
        val shouldUseSavedBranch = branchInformationRepository.hasSavedBranch() &&
                branchInformationRepository.isLocationPermitted()

        val latitude = if (shouldUseSavedBranch) {
            branchInformationRepository.savedBranch.latitude
        } else {
            branchInformationRepository.myLatitude
        }
        val longitude = if (shouldUseSavedBranch) {
            branchInformationRepository.savedBranch.longitude
        } else {
            branchInformationRepository.myLongitude
        }

        return branchInformationRepository.findBranches(latitude, longitude, 1)
    }

    private fun handleBranchResponse(response: BranchInformation) {
        // A null list and an empty list are both reported as an error, so only a list with at
        // least one entry reaches the code below.
        if (response.branches.isNullOrEmpty()) {
            error.postValue(Throwable("The response did not have a valid branch"))
            return
        }

        // Only the first branch of the list is kept, and it is stored through the controller
        // before observers see it.
        val selectedBranch = response.branches!!.first()
        branchInformationRepository.storeBranch(selectedBranch)
        branchInformation.postValue(selectedBranch)
    }

    private fun postBranchError(throwable: Throwable) {
        error.postValue(throwable)
    }

    val isLocationPermissionGranted: Boolean
        get() = permissionChecker.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)

    fun loadBranch() {
        if (isLocationPermissionGranted) {
            // The Activity given to the constructor is passed here; requestNearestBranch can also
            // be called directly with a different one.
            requestNearestBranch(activity)
            return
        }

        // Without the permission no location request is made; a branch read from preferences is
        // posted instead, and an error only when none is stored.
        val cachedBranch = sharedPreferencesWrapper.getDalratroNearestBranch(context)
        if (cachedBranch != null) {
            branchInformation.postValue(cachedBranch)
        } else {
            error.postValue(Throwable("Unable to get nearest BranchId and unable to get preferred branch"))
        }
    }

    companion object
}
