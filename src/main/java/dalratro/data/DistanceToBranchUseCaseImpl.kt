/*
 * Returns the straight-line distance in meters from a reference point to the given branch, using
 * android.location.Location.distanceTo. The reference point is the saved branch's coordinates when
 * the controller has a saved branch and location is permitted. Otherwise it is the controller's
 * myLatitude and myLongitude. The given branch's coordinates are only read.
 */
package dalratro.data

import android.location.Location
import app.controller.BranchInformationController
import com.selveno.domain.models.branchInformation.DataBranchInformation
import dalratro.domain.DistanceToBranchUseCase

class DistanceToBranchUseCaseImpl(
    private val branchInformationController: BranchInformationController,
) : DistanceToBranchUseCase {

    override fun getDistanceMeters(dataBranchInformation: DataBranchInformation): Float {
        val currentPos = Location("Current Location")
        // Both conditions must hold; if either fails, the fallback position is used.
        if (branchInformationController.hasSavedBranch() && branchInformationController.isLocationPermitted()) {
            currentPos.latitude = branchInformationController.getSavedBranch().latitude.toDouble()
            currentPos.longitude = branchInformationController.getSavedBranch().longitude.toDouble()
        } else {
            currentPos.latitude = branchInformationController.myLatitude
            currentPos.longitude = branchInformationController.myLongitude
        }
        val nearestPos = Location("Nearest Branch").apply {
            this.latitude = dataBranchInformation.latitude.toDouble()
            this.longitude = dataBranchInformation.longitude.toDouble()
        }
        // distanceTo returns an approximate distance in meters as a Float.
        return currentPos.distanceTo(nearestPos)
    }

}
