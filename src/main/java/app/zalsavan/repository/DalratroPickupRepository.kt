/*
 * Sits between the pickup view models and DalratroApi. Each network method forwards a request,
 * logs success or failure through Logger, and maps Retrofit responses into Single or Completable
 * results. A persisted boolean in PreferencesStore links the calls. A check-in whose returned
 * orders carry no dalratro error sets it. sendProximity only calls the server while it is set, and
 * a 2xx proximity response clears it. So once a proximity report succeeds, later sendProximity
 * calls send nothing until the flag is set again. The remaining methods read or write single
 * values straight through PreferencesStore.
 */
package app.zalsavan.repository

import android.content.Context
import app.data.remote.model.DalratroOrdersResponse
import app.dalratro.CancelDalratroOrdersRequest
import app.dalratro.CustomerOrder
import app.dalratro.DalratroCheckInRequest
import app.dalratro.DalratroDataResponse
import app.dalratro.DalratroPickUpGetRequest
import app.dalratro.DalratroProximityRequest
import app.dalratro.DalratroStatus
import app.dalratro.DalratroStatusRequest
import app.dalratro.DalratroVehicleUpdateRequest
import app.push.Logger
import com.es.CEdev.utils.PreferencesStore
import com.selveno.domain.models.branchInformation.DataBranchInformation
import com.selveno.domain.models.notification.NotificationSettings
import com.selveno.domain.models.orders.ExpressOrder
import dalratro.domain.DalratroApi
import dalratro.domain.DalratroRepository
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.core.Single
import retrofit2.Response

/**
 * Wraps DalratroApi calls with logging and keeps a persisted restart-or-check-in flag: check-in
 * sets it, a successful proximity report clears it.
 */
class DalratroPickupRepository(
        private val context: Context,
        private val zalsaVanService: DalratroApi,
        private val customLoggingHandler: Logger,
        private val sharedPreferencesWrapper: PreferencesStore
):DalratroRepository{

    override fun fetchStatus(
            dalratroStatusRequest: DalratroStatusRequest
    ): Single<DalratroStatus > {

        val dataResponse = zalsaVanService.fetchStatus(dalratroStatusRequest)

        // doOnError and doOnSuccess only observe, so the status or error reaches the subscriber
        // unchanged.
        return dataResponse
                .doOnError { e -> logGetDalratroStatusError(e) }
                .doOnSuccess {
                    with(customLoggingHandler) {
                        logGetDalratroStatusSuccess(it)
                    }
                }
    }

    /**
     * The flag is read once, when this method is called, not at subscription. A Completable built
     * earlier keeps whichever branch was chosen then.
     */
    override fun sendProximity(dalratroProximityRequest: DalratroProximityRequest): Completable {

        // Proximity is only reported after a restart or a fresh check-in
        return if(isAppRestarted()){
            zalsaVanService.sendProximity(dalratroProximityRequest)
                .doOnError { e -> logGetDalratroProximityError(e) }
                .doOnSuccess {
                    with(customLoggingHandler) {
                        logGetDalratroProximitySuccess(it)
                    }
                }
                .flatMapCompletable { onDalratroProximityResponse(it) }
        }else{

            // While the flag is clear, no request is made and the caller gets an already-completed
            // Completable.
            customLoggingHandler.logTagged(
                    TAG, 'v',
                    "No need to make call. App already " +
                            "restarted and user has not checked " +
                            "into Dalratro again.")

            Completable.complete()
        }
    }

    override fun saveVehicleType(context: Context, vehicleType: String) {
        return sharedPreferencesWrapper.setVehicleType(context, vehicleType)
    }

    /**
     * Stores value, which may be null, through setDalratroTitle. Like the other setters taking a
     * Context, this uses the argument rather than the constructor's context.
     */
    override fun clearVehicleInfo(context: Context, value: String?) {
      sharedPreferencesWrapper.setDalratroTitle(context,value)
    }

    /**
     * Writes the persisted flag that sendProximity reads. true lets the next proximity report go
     * out; false suppresses it.
     */
    fun setAppRestartOrCheckIn(value: Boolean) {
        sharedPreferencesWrapper.setAppRestartOrDalratroCheckIn(context, value)
    }

    /**
     * True from a clean check-in, or any setAppRestartOrCheckIn(true), until a 2xx proximity
     * response.
     */
    fun isAppRestarted(): Boolean {
        return sharedPreferencesWrapper.getAppRestartOrDalratroCheckIn(context)
    }

    override fun updateVehicleLocation(dalratroVehicleUpdateRequest: DalratroVehicleUpdateRequest): Completable {

        val postData = zalsaVanService.updateVehicleLocation(dalratroVehicleUpdateRequest)

       // doOnError sits after flatMapCompletable, so it logs transport errors and also the error
       // built by mapUpdateVehicleLocationResult. doOnComplete fires only when data was present.
       return postData
                .flatMapCompletable { mapUpdateVehicleLocationResult(it) }
                .doOnError { e -> logUpdateVehicleLocationError(e) }
                .doOnComplete { logUpdateVehicleLocationSuccess() }
    }

    /**
     * A successful check-in arms proximity reporting unless any returned order carries a dalratro
     * error.
     */
    override fun checkIn(dalratroCheckInRequest: DalratroCheckInRequest): Single<DalratroOrdersResponse> {

        val checkInData = zalsaVanService.checkIn(dalratroCheckInRequest)

        // The flag is armed inside logSetDalraTroOrdersSuccess. As a doOnSuccess hook, it runs
        // before the subscriber receives the response.
        return checkInData
            .doOnError { e -> logSetDalraTroOrdersError(e) }
            .doOnSuccess { logSetDalraTroOrdersSuccess(it) }
    }

    override fun getDalratroOrders(dalratroPickUpGetRequest: DalratroPickUpGetRequest)
            : Single<DalratroOrdersResponse> {

        // Checked eagerly when the method is called. For example, a null customerEmail returns the
        // error Single at once and never touches the network, even if the other two fields are
        // set.
        if (dalratroPickUpGetRequest.customerEmail.isNullOrEmpty() ||
            dalratroPickUpGetRequest.customerIds.isNullOrEmpty()||
                dalratroPickUpGetRequest.branchId.isNullOrEmpty()) {

            // The failure is logged here because the error Single returned below has no doOnError
            // hook.
            customLoggingHandler.logCaught(DalratroPickupRepository.TAG, 'e',
                "Customer email, accounts, or branchId arguments cannot be empty", true)


            // The IllegalArgumentException is only the cause. A subscriber testing for it must
            // inspect the Throwable's cause.
            return Single.error(Throwable("Customer email, accounts, or branchId arguments cannot be empty",
                IllegalArgumentException()))
        } else {

            return zalsaVanService.getDalratroOrders(dalratroPickUpGetRequest)
                .flatMap { attachNotificationTypes(it) }
                .doOnError { e -> logGetDalraTroOrdersError(e) }
                .doOnSuccess { logGetDalraTroOrdersSuccess(it) }
        }
    }

    override fun saveNotificationSettings(notificationSettings: NotificationSettings) {
        sharedPreferencesWrapper.saveNotificationSettings(notificationSettings)
    }

    /**
     * Reads the nearest branch from preferences, or null if none is stored. No network call is
     * made.
     */
    override fun getBranchInformation(): DataBranchInformation?{
       return sharedPreferencesWrapper.getDalratroNearestBranch(context)
    }

    /**
     * regionCode is stored through setUserPhoneNumber, so it must be read back with that key's
     * getter.
     */
    override fun saveRegionCode(context: Context, regionCode: String?) {
        sharedPreferencesWrapper.setUserPhoneNumber(context, regionCode)
    }

    override fun createOrder(
            branchId: String?,
            customerOrderId: String?,
            dalratroId: Int?,
            customerOrders:List<CustomerOrder>,
            regionCode: String?
    ): Completable {

        // If any of these four arguments is null, an error Completable is returned at call time
        // and no request is sent. customerOrders is non-null by type.
        return  if (branchId == null
                || customerOrderId == null
                || dalratroId == null
                || regionCode == null) {
            Completable.error(Throwable("Arguments are null"))
        } else {

            val cancelDalratroOrdersRequest = CancelDalratroOrdersRequest(
                branchId,customerOrderId,customerOrders,regionCode)

            val updateData = zalsaVanService.cancelOrders(cancelDalratroOrdersRequest)
            // doOnError comes before flatMapCompletable, so it only sees failures of the call
            // itself. A non-2xx response passes doOnSuccess, is logged as success, and then
            // becomes an error.
            updateData
                .doOnError { e -> logCancelZalsaVanError(e) }
                .doOnSuccess { logCancelZalsaVanSuccess(it) }
                .flatMapCompletable { mapCancelZalsaVanResult(it) }
        }
    }

    /**
     * branchId is stored through setUserFullName, so it must be read back with that key's getter.
     */
    override fun saveBranchId(context: Context, branchId: String?) {
        sharedPreferencesWrapper.setUserFullName(context, branchId)
    }

    override fun saveCompanyName(context: Context, companyName: String) {

        sharedPreferencesWrapper.setUserCompanyName(context, companyName)
    }
    //EO Public Methods region

    //region Private Methods
    private fun attachNotificationTypes(result: DalratroOrdersResponse): Single<DalratroOrdersResponse> {

        // Settings are reread from preferences for every orders response. If the settings or their
        // types are missing, the response passes through untouched, and a null data skips the
        // assignment.
        val notificationTypes =
                sharedPreferencesWrapper.getNotificationSettings(context)?.notificationTypes

        if (notificationTypes != null) {
            result.data?.notificationTypes = notificationTypes
        }

        // Single.just only fits the flatMap. The same response object is returned, changed in
        // place.
        return Single.just(result)
    }

    /**
     * Completes only for a 2xx response whose body has non-null data. A 200 with null data errors
     * with the body's text, while a non-2xx response shows a null body, since Retrofit gives no
     * body() then.
     */
    private fun mapUpdateVehicleLocationResult(response: Response<DalratroDataResponse>): CompletableSource {

        return if (response.isSuccessful
            && response.body()?.data != null) {
            Completable.complete()
        } else {

            Completable.error(
                Throwable(
                    "There was an error in the dalratro update vehicle location. ${response.body()}"
                )
            )
        }
    }
    /**
     * Each error logger passes e.message, which can be null, under the same tag at level 'e'.
     */
    private fun logUpdateVehicleLocationError(e: Throwable) {
        customLoggingHandler.logCaught(TAG, 'e', e.message, true)
    }

    private fun logUpdateVehicleLocationSuccess() {
        customLoggingHandler.logTagged(TAG, 'v', "onSuccess/updateVehicleLocation")
    }


    /**
     * A null or empty list gives false. For example, with errorMessage values null, blank and
     * "Late", only the third is non-blank, so hasError becomes true and the later orders are not
     * checked.
     */
    private fun isAnyDalratroErrorInOrders(
        expresOrder: List<ExpressOrder>?
    ): Boolean {
        //Returns true as soon as one order carries a non-blank dalratro error

        var hasError = false

        expresOrder?.let {

            if (it.isNotEmpty()) {
                // return@loop targets the run block, so it ends the whole forEach. A
                // return@forEach would only move on to the next order.
                run loop@{
                    it.forEach { order ->
                        if (order.dalratro.errorMessage.isNullOrBlank()
                                .not()
                        ) {
                            hasError = true
                            return@loop
                        }
                    }
                }
            }
        }
        return hasError
    }

    private fun logGetDalraTroOrdersSuccess(result: DalratroOrdersResponse) {
        customLoggingHandler.logTagged(TAG, 'v',
            "onSuccess/getDalraTroOrders")
    }

    private fun logGetDalraTroOrdersError(e: Throwable) {
        customLoggingHandler.logCaught(TAG, 'e', e.message, true)
    }

    private fun logSetDalraTroOrdersSuccess(result: DalratroOrdersResponse) {
        customLoggingHandler.logTagged(TAG, 'v',
            "onSuccess/setDalraTroOrders")

        // This holds the expressOrders list itself, possibly null. A null data or list counts as
        // having no errors, so the flag is still armed.
        val isOrderNull = result.data?.expressOrders
        val isDalraTroErrorInReturnedOrders =
                isAnyDalratroErrorInOrders(
                        isOrderNull
                )

        if(!isDalraTroErrorInReturnedOrders){
            setAppRestartOrCheckIn(true)
        }
    }

    private fun logSetDalraTroOrdersError(e: Throwable) {
        customLoggingHandler.logCaught(TAG, 'e', e.message, true)
    }

    /**
     * Any 2xx completes whatever the body holds. Otherwise the error message is
     * response.message(), the HTTP reason phrase.
     */
    private fun mapCancelZalsaVanResult(response: Response<*>): CompletableSource {

        return if (response.isSuccessful) {
            Completable.complete()
        } else {
            Completable.error(
                Throwable(
                    response.message().toString()
                )
            )
        }
    }

    private fun logCancelZalsaVanSuccess(response: Response<*>) {
        customLoggingHandler.logTagged(TAG, 'v',
            "onSuccess/cancelZalsaVan")
    }

    private fun logCancelZalsaVanError(e: Throwable) {
        customLoggingHandler.logCaught(TAG, 'e', e.message, true)
    }

    private fun logGetDalratroProximitySuccess(response: Response<*>) {
        customLoggingHandler.logTagged(TAG, 'v',
            "oSuccess/GetDalratroStatus")
    }

    private fun logGetDalratroStatusSuccess(status: DalratroStatus) {
        customLoggingHandler.logTagged(TAG, 'v',
                "oSuccess/GetDalratroStatus")
    }

    /**
     * Clears the flag only on a 2xx response. A non-2xx response leaves it set, so the next
     * sendProximity call sends again. The Completable completes in both cases.
     */
    private fun onDalratroProximityResponse(response: Response<*>): Completable {
        if(response.isSuccessful){
            setAppRestartOrCheckIn(false)
        }
        return Completable.complete()
    }

    private fun logGetDalratroProximityError(e: Throwable) {
        customLoggingHandler.logCaught(TAG, 'e', e.message, true)
    }

    private fun logGetDalratroStatusError(e: Throwable) {
        customLoggingHandler.logCaught(TAG, 'e', e.message, true)
    }
    //EO Private Methods region

    //Used to tag the Log statements in this class
    companion object {
        private const val TAG = "DalratroPickupRepository"
    }
}
