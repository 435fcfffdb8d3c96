/*
 * Loads the branch nearest to the saved branch or the device and turns it into display strings for
 * one day's hours, plus the branch's hours-error flag. loadBranchInfo fetches the location and one
 * branch on the io scheduler. handleBranchResponse then runs on the main thread, stores the
 * branch, fills the lateinit text properties and posts to resultLiveData. Failures go to
 * errorLiveData. The day comes from a calendar read once at construction.
 */
package com.dalratro.presentation.viewmodel

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.controller.BranchInformationController
import app.usecase.CalendarProvider
import com.es.CEdev.utils.LocationHelper
import com.selveno.domain.models.branchInformation.BranchInformation
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Calendar

class BranchHoursViewModel(val context: Context?,
                      private val branchInformationController: BranchInformationController,
                      private val customLocationManager: LocationHelper,
                      private val getPreviewDateUseCase: CalendarProvider): ViewModel() {


    //region <<Members>>

    private val disposables = CompositeDisposable()
    val resultLiveData = MutableLiveData<Boolean>()
    val errorLiveData = MutableLiveData<Throwable>()
    private val previewDate: Calendar?
    lateinit var branchName: String
    /**
     * branchName, this property, todayString and storeHours are set only in handleBranchResponse.
     * Reading any of them before the first result arrives throws
     * UninitializedPropertyAccessException.
     */
    lateinit var branchPhoneNumber: String
    lateinit var todayString: String
    lateinit var storeHours: String

    init {
        // The calendar is read once, so every later load uses the same date. It is null when the
        // provider returns none.
        previewDate = getPreviewDateUseCase.getCalendar()

    }

    //endregion <<Members>>

    //region <<Private Functions>>

    private fun enableLocation(activity: Activity) {
        branchInformationController.fetchDeviceLocation(activity)
    }

    private fun fetchNearbyBranches(unit: Unit): SingleSource<BranchInformation> {
        // Uses the same coordinate choice as the check-in flow: the saved branch when one exists
        // and location is permitted, else the device. The non-null assertions turn a missing
        // coordinate into an error on errorLiveData.
        val isLocationPermitted: Boolean = branchInformationController.hasSavedBranch() && branchInformationController.isLocationPermitted()
        val latitude: Double? = if (isLocationPermitted) branchInformationController.getSavedBranch().latitude else branchInformationController.myLatitude
        val longitude: Double? = if (isLocationPermitted) branchInformationController.getSavedBranch().longitude else branchInformationController.myLongitude
        return branchInformationController.findBranches(latitude!!, longitude!!, 1)
    }

    private fun handleBranchResponse(branchInfo: BranchInformation) {
        if (branchInfo.branchesList?.isEmpty() == false) {
            branchInfo.branchesList.first().let { branches ->
                branchInformationController.storeBranch(branches)
                // Calendar.DAY_OF_WEEK runs from 1 to 7. Without a preview date, 10 is passed
                // instead, which is outside that range.
                val daySelected: Int = previewDate?.get(Calendar.DAY_OF_WEEK)?:10

                branchName = branches.branchName ?: ""
                branchPhoneNumber = branches.phoneNumber ?: ""
                todayString = branches.getDayText(daySelected) ?: ""
                // Any exception from formatting, or a null result, leaves storeHours empty instead
                // of failing the load.
                storeHours = try { branchInformationController.formatHoursRange(context, daySelected, branches, false, "to") } catch (e: Exception) { "" } ?: ""

                // The posted value is the branch's hours-error flag for the preview date, not a
                // success flag.
                val branchHoursError = branches.hasHoursError(previewDate)
                resultLiveData.postValue(branchHoursError)
            }
        } else {
            // A null or empty list is reported through errorLiveData, and the text properties are
            // left as they were.
            handleBranchError(Throwable("The response did not have a valid branch"))
        }
    }

    private fun handleBranchError(e: Throwable) {
        errorLiveData.postValue(e)
    }

    //endregion <<Private Functions>>

    //region <<Public Functions>>

    fun enableCustomLocation() {
        customLocationManager.requestLocationUpdates()
        customLocationManager.locationUpdatesActive = true
    }

    fun clear() {
        disposables.dispose()
    }

    /**
     * There is no loading flag here, so callers learn the outcome only from resultLiveData or
     * errorLiveData.
     */
    fun loadBranchInfo(activity: Activity) {
        disposables.add(Single.fromCallable { enableLocation(activity) }
                .flatMap { fetchNearbyBranches(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    handleBranchResponse(it)
                }, {
                    handleBranchError(it)
                }))
    }

    //endregion <<Public Functions>>

}
