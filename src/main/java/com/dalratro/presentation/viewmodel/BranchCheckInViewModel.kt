/*
 * Decides whether the device is close enough to the nearest branch to check in, and exposes the
 * answer, any error and a loading flag through LiveData. findClosestBranch fetches the device
 * location on the io scheduler, looks up one branch near either the saved branch or the device,
 * stores it and compares the distance with the branch's radius. Along the way it sets the name,
 * address label and radius message that the getters return, so those hold values only after a
 * lookup has reached them.
 */
package com.dalratro.presentation.viewmodel

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.controller.BranchInformationController
import app.usecase.IsUserAuthenticatedUseCase
import com.es.CEdev.utils.LocationHelper
import com.selveno.domain.models.branchInformation.BranchInformation
import com.selveno.domain.models.branchInformation.DataBranchInformation
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

class BranchCheckInViewModel(private val branchInformationRepository: BranchInformationController,
                             private val customLocationManager: LocationHelper,
                             private val isUserAuthenticatedUseCase: IsUserAuthenticatedUseCase): ViewModel() {

    private var branchAddress: String? = null

    private var branchName: String? = null

    private val disposables = CompositeDisposable()
    private val resultLiveData = MutableLiveData<Boolean>()
    private val errorLiveData = MutableLiveData<Throwable>()
    private val loadingLiveData = MutableLiveData<Boolean>()
    private var checkInDistance: Float? = null
    private var limitMaximumRadiusMessage: String? = null

    fun enableCustomLocation() {
        customLocationManager.requestLocationUpdates()
        customLocationManager.locationUpdatesActive = true
    }

    fun getBranchAddress(): String? {
        return branchAddress
    }

    fun getLimitMaximumRadiusMessage(): String? {
        return limitMaximumRadiusMessage
    }

    /**
     * A disposed CompositeDisposable also disposes anything added later, so findClosestBranch
     * delivers nothing after this call.
     */
    fun clear() {
        disposables.dispose()
    }

    fun getBranchName(): String? {
        return branchName
    }

    fun getResultLiveData(): MutableLiveData<Boolean> {
        return resultLiveData
    }

    fun getErrorLiveData(): MutableLiveData<Throwable> {
        return errorLiveData
    }

    fun getLoadingLiveData(): MutableLiveData<Boolean> {
        return loadingLiveData
    }

    fun isAuthenticated(): Boolean {
        return isUserAuthenticatedUseCase.value()
    }


    /**
     * Loading is set to true before the chain starts. publishResult and publishError both set it
     * back to false, so the flag is reset on either outcome.
     */
    fun findClosestBranch(activity: Activity) {
        loadingLiveData.postValue(true)
        disposables.add(Single.fromCallable { enableLocation(activity) }
                .flatMap { fetchNearbyBranches(it) }
                .flatMap { pickClosestBranch(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    publishResult(it)
                }, {
                    publishError(it)
                }))
    }

    private fun enableLocation(activity: Activity) {
        branchInformationRepository.fetchDeviceLocation(activity)
    }

    private fun fetchNearbyBranches(unit: Unit): SingleSource<BranchInformation> {
        // The saved branch's coordinates are used only when a branch is saved and location is
        // permitted; otherwise the device coordinates are used. Both are forced non-null, so a
        // missing coordinate throws inside flatMap and reaches publishError.
        val isLocationPermitted = branchInformationRepository.hasSavedBranch() && branchInformationRepository.isLocationPermitted()
        val latitude: Double? = if (isLocationPermitted) branchInformationRepository.savedBranch.latitude else branchInformationRepository.myLatitude
        val longitude: Double? = if (isLocationPermitted) branchInformationRepository.savedBranch.longitude else branchInformationRepository.myLongitude
        return branchInformationRepository.findBranches(latitude!!, longitude!!, 1)

    }

    private fun pickClosestBranch(branchInfo: BranchInformation): SingleSource<Boolean> {
        // A null or empty branch list becomes an error Single. Otherwise only the first entry is
        // checked.
        return if (branchInfo.branchesList?.isEmpty() == false) {
            isWithinCheckInRange(branchInfo.branchesList.first(), false)
        } else {
            Single.error(Throwable("The response did not have a valid branch"))
        }
    }

    /**
     * Records the branch name (a blank name keeps the previous one), the address label and, for
     * check-in, the stored branch. It then resolves to true or to the repository's range check.
     */
    private fun isWithinCheckInRange(information: DataBranchInformation?, isDalratroCheckOutScan:Boolean): Single<Boolean> {
        return if (information == null)
            Single.error(Throwable("The closest branch was null"))
        else {
            if (!information.branchName.isBlank()) {
                branchName = information.branchName
            }
            branchAddress = branchInformationRepository.formatDistanceLabel(information)
            if (!isDalratroCheckOutScan) {// only store the branch when it's Dalratro checkin.
                branchInformationRepository.storeBranch(information)
            }

            // With no radius configured (null or zero miles), check-in is allowed without a
            // distance check.
            if (information.checkInMiles == null || information.checkInMiles == 0f) {
                Single.just(true)
            } else {
                // Falls back to 400 meters when the branch gives no atBranchMeters.
                checkInDistance = information.atBranchMeters ?: 400f
                // Signed-in users get checkInMiles converted to meters; others get
                // checkInDistance. Example: checkInMiles 2 and atBranchMeters null give
                // milesToMeters(2) when signed in and 400 when signed out.
                val maximumRadiusMeters: Float? = if (isAuthenticated()) branchInformationRepository.milesToMeters(information.checkInMiles!!) else checkInDistance
                // The message is stored before the range check, so getLimitMaximumRadiusMessage
                // describes the radius just used.
                limitMaximumRadiusMessage = branchInformationRepository.formatDistance(maximumRadiusMeters)
                branchInformationRepository.isWithinRange(maximumRadiusMeters, information)
            }
        }
    }

    /**
     * Loading is cleared before the result is posted, so observers see the spinner end first.
     */
    private fun publishResult(b: Boolean) {
        loadingLiveData.postValue(false)
        resultLiveData.postValue(b)
    }

    private fun publishError(e: Throwable) {
        loadingLiveData.postValue(false)
        errorLiveData.postValue(e)
    }

    companion object

}
