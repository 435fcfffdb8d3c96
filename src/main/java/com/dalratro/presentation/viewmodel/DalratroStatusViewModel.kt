/*
 * Drives a status card for orders awaiting pickup at a branch: it polls a status source, exposes
 * results and QR-payment and vehicle-update outcomes through LiveData, and opens the related
 * dialogs and activities. Polling is gated by two subjects, the current branch id and whether
 * orders exist, which are combined on resume. Polling starts only when the branch id is valid and
 * orders are present. Work is split across three disposable groups, so pausing stops only polling,
 * while clear() stops one-off requests and payments. Network work runs on the io scheduler and
 * results are delivered on the main thread.
 */
package com.dalratro.presentation.viewmodel

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import com.dalratro.presentation.activities.DalratroPickupActivity
import com.dalratro.presentation.activities.DalratroUnauthorizedPickupActivity
import com.dalratro.presentation.dialogs.MakeCallDialogFragment
import com.dalratro.presentation.dialogs.QRCodeDialogFragment
import com.dalratro.presentation.fragments.CheckInValidationFragment
import com.dalratro.presentation.fragments.DalratroOptionsFragment
import com.es.CEdev.utils.AppUtils
import com.es.CEdev.utils.createDialIntent
import com.es.CEdev.utils.PreferencesStore
import com.selveno.domain.models.branchInformation.DataBranchInformation
import com.selveno.domain.models.orders.ExpressOrder
import app.dalratro.CheckIn
import app.dalratro.DalratroCardOrder
import app.dalratro.DalratroProximityRequest
import app.dalratro.DalratroStatus
import app.dalratro.DalratroStatusRequest
import app.dalratro.DalratroVehicleUpdateRequest
import app.payment2.CreateQrPaymentRequestModel as CreateQrPaymentRequest
import app.controller.OrdersController
import app.push.Logger
import app.config2.AppConfig
import app.api.response.BranchLookup
import app.api.response.SessionViewModel
import app.usecase.AccountListEmptyChecker
import app.common.core.usecase.GetDebugModuleActiveUseCase
import app.usecase.IsUserAuthenticatedUseCase
import app.usecase.IsUserECommerceUseCase
import app.usecase.RegionCodeProvider
import app.usecase.RequestStringUseCase
import app.usecase.UserEmailUseCase
import dalratro.domain.DistanceToBranchUseCase
import dalratro.domain.DalratroStatusSource
import dalratro.domain.EligibilityChecker
import dalratro.domain.SendProximityUseCase
import dalratro.domain.WithinRangeChecker
import dalratro.data.VehicleUpdateUseCase
import app.dalratro.resources.R
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import org.koin.java.KoinJavaComponent
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

/**
 * Every collaborator except the context defaults to a Koin lookup, so tests or callers can pass
 * their own. The context must be a FragmentActivity, because construction casts it to reach its
 * fragment manager.
 */
class DalratroStatusViewModel constructor(
    private val context: Context,
    private val userController: SessionViewModel = KoinJavaComponent.get(SessionViewModel::class.java),
    private val ordersController: OrdersController = KoinJavaComponent.get(OrdersController::class.java),
    private val branchInformationRepository: BranchLookup = KoinJavaComponent.get(BranchLookup::class.java),
    private val customLoggingHandler: Logger = KoinJavaComponent.get(Logger::class.java),
    // Use cases
    private val dalratroCardUseCases: DalratroStatusSource = KoinJavaComponent.get(DalratroStatusSource::class.java),
    private val isUserAtNearestBranchUseCase: WithinRangeChecker = KoinJavaComponent.get(WithinRangeChecker::class.java),
    private val isUserAuthenticatedUseCase: IsUserAuthenticatedUseCase = KoinJavaComponent.get(IsUserAuthenticatedUseCase::class.java),
    private val getUserEmailUseCase: UserEmailUseCase = KoinJavaComponent.get(UserEmailUseCase::class.java),
    private val isUserECommerceUseCase: IsUserECommerceUseCase = KoinJavaComponent.get(IsUserECommerceUseCase::class.java),
    private val getRegionCodeUseCase: RegionCodeProvider = KoinJavaComponent.get(RegionCodeProvider::class.java),
    private val isDalratroStatusRequestRequiredUseCase: EligibilityChecker = KoinJavaComponent.get(EligibilityChecker::class.java),
    private val getDalratroProximityRequest: SendProximityUseCase = KoinJavaComponent.get(SendProximityUseCase::class.java),
    private val getDistanceToNearestBranchUseCase: DistanceToBranchUseCase = KoinJavaComponent.get(DistanceToBranchUseCase::class.java),
    private val getDebugModuleActiveUseCase: GetDebugModuleActiveUseCase = KoinJavaComponent.get(GetDebugModuleActiveUseCase::class.java),
    private val isUserAWebOnlyCustomerUseCase: AccountListEmptyChecker = KoinJavaComponent.get(AccountListEmptyChecker::class.java),
    private val createQrPaymentUseCase: RequestStringUseCase = KoinJavaComponent.get(RequestStringUseCase::class.java),
    private val updateVehicleLocationUseCase: VehicleUpdateUseCase = KoinJavaComponent.get(VehicleUpdateUseCase::class.java)
): ViewModel(), LifecycleObserver {

    private val TAG = DalratroStatusViewModel::class.java.simpleName
    // Used as both the initial delay and the period, so the first polled fetch happens one full
    // minute after polling starts, not immediately.
    private val pollIntervalMs: Long = 60_000L
    // The cast throws ClassCastException at construction time if the context is not a
    // FragmentActivity.
    private val fragmentManager: FragmentManager = (context as FragmentActivity).supportFragmentManager
    // Holds one-off requests, proximity sends and dialog subscriptions; clear() and a status with
    // no orders dispose them.
    private val disposables: CompositeDisposable = CompositeDisposable()
    // Holds the gate subscription, the interval and each polled fetch, so pausing cancels
    // in-flight polled requests as well.
    private val pollingDisposables: CompositeDisposable = CompositeDisposable()
    private val paymentDisposables: CompositeDisposable = CompositeDisposable()
    // PublishSubjects do not replay, so combineLatest only sees values published after it
    // subscribes; publishBranchState() re-sends both current values for that reason.
    private val branchIdSubject: PublishSubject<String> = PublishSubject.create()
    private val hasOrdersSubject: PublishSubject<Boolean> = PublishSubject.create()

    private var branchInformation: DataBranchInformation? = null
    private var hasDalratroOrders: Boolean = false
    private var isWorkerStarted: Boolean = false
    // Starts empty, which isValidBranchId rejects, so nothing polls or refreshes until
    // updateBranchId supplies a real id.
    private var branchId: String = ""

    val dalratroStatusLiveData: MutableLiveData<DalratroStatus> = MutableLiveData()
    val qrPaymentLiveData: MutableLiveData<String> = MutableLiveData()
    val qrPaymentErrorLiveData : MutableLiveData<Throwable> = MutableLiveData()
    val vehicleUpdateSuccessLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val vehicleUpdateErrorLiveData: MutableLiveData<Throwable> = MutableLiveData()
    private val errorLiveData: MutableLiveData<Throwable> = MutableLiveData()

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun connectListener() {
        // When the eligibility check fails, no gate is subscribed, but the current state is still
        // published below.
        if(isStatusRequestRequired()) {
            if (!isWorkerStarted) {
                pollingDisposables.add(
                    Observables.combineLatest(
                        branchIdSubject,
                        hasOrdersSubject
                    ) { t1, t2 ->
                        isValidBranchId(t1) && t2
                    }
                        .subscribe { shouldRun ->
                            if (shouldRun && !isWorkerStarted) {
                                startPolling()
                                // The flag is set after startPolling, inside the subscriber, so
                                // later emissions of the same gate do not start a second interval.
                                isWorkerStarted = true
                            }
                        }
                )
            }
        }
        publishBranchState()
    }

    fun updateBranchId(branchId: String) {
        // Invalid or unchanged ids are ignored, so repeated calls with the same id publish nothing
        // and cannot retrigger the gate.
        if (isValidBranchId(branchId) && branchId != this.branchId) {
            this.branchId = branchId
            publishBranchState()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun disconnectListener() {
        // clear() rather than dispose() keeps the composite reusable, so the next resume can add a
        // fresh gate and interval to it.
        pollingDisposables.clear()
        // The flag is reset so the next resume builds the gate again and polling can restart.
        isWorkerStarted = false
    }

    private fun publishBranchState() {
        branchIdSubject.onNext(branchId)
        hasOrdersSubject.onNext(hasDalratroOrders)
    }

    private fun startPolling() {
        pollingDisposables.add(
            Observable
                .interval(pollIntervalMs, pollIntervalMs, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Each tick passes the polling group, so a fetch still in flight when the
                    // screen pauses is disposed with the interval.
                    fetchDalratroStatus(pollingDisposables)
                }
        )
    }

    fun formatApiDate(apiDateString: String): String {
        val apiFormat = "yyyy-MM-dd'T'HH:mm:ss"
        return AppUtils.formatTime(
            context,
            apiDateString,
            apiFormat
        )
    }

    // Orders are bucketed by check-in id, and orders without one share key 0. For example, ids 5,
    // 5 and null give {5=[first, second], 0=[third]}. toMap() returns a read-only copy that keeps
    // first-seen key order.
    fun groupCardOrdersByPosition(
        dalratroStatus: DalratroStatus
    ): Map<Int, List<DalratroCardOrder>> =
        dalratroStatus.data.orders.fold(mutableMapOf<Int, MutableList<DalratroCardOrder>>()) { map, order ->
            val position = order.dalratro.checkInId ?: 0
            if(!map.containsKey(position)) map[position] = mutableListOf(order)
            else map[position]?.add(order)
            map
        }.toMap()

    // Positions 1 to 3 have their own strings. Any other value, including 0 or negatives, is the
    // number followed by a suffix, so 4 becomes "4" plus the suffix.
    fun getQueuePositionText(positionInQueue: Int) = when (positionInQueue) {
        1 -> context.getString(R.string.docside_satus_position_1)
        2 -> context.getString(R.string.docside_satus_position_2)
        3 -> context.getString(R.string.docside_satus_position_3)
        else -> positionInQueue.toString() + context.getString(R.string.docside_satus_position_suffix)
    }

    // The parameter order differs from the request's argument order, which is customerId,
    // branchId, order list, then region. The single order id is wrapped in a list, and a missing
    // region code becomes "".
    private fun createQrPaymentRequest(
        customerId: String,
        orderId: String,
        branchId: String
    ): CreateQrPaymentRequest {
        return CreateQrPaymentRequest(
            customerId,
            branchId,
            listOf(orderId),
            getRegionCodeUseCase.getRegionCode() ?: ""
        )
    }

    fun isAuthenticated(): Boolean {
        return isUserAuthenticatedUseCase.value()
    }

    fun isUserECommerce(): Boolean {
        return isUserECommerceUseCase.value()
    }

    fun isStatusRequestRequired(): Boolean {
        return isDalratroStatusRequestRequiredUseCase.isEligible()
    }

    // This is false until setBranchInformation has supplied a branch, and it is recomputed on
    // every read.
    val isAtNearestBranch: Boolean
        get() {
            val currentBranchInformation = branchInformation ?: return false
            return isUserAtNearestBranchUseCase.isWithinRange(currentBranchInformation)
        }

    fun isPickupAllowed(dalratroCardOrders: List<DalratroCardOrder>): Boolean {
        // An empty list counts as not checked in. Any single order with vehicle info blocks pickup
        // for the whole group.
        val isOrderCheckedIn = dalratroCardOrders.any { it.dalratro.hasVehicleInfo() }
        return AppConfig.isDalratroPickupEnabled &&
                !isOrderCheckedIn &&
                isAtNearestBranch
    }

    fun openPickupFaq() {
        val faqUrl = "https://docs.example/FAQs/dalratro_pickup.html"
        AppUtils.openBrandedUrl(
            context,
            faqUrl,
            "dalratro status card webview"
        )
    }

    fun setBranchInformation(dataBranchInformation: DataBranchInformation) {
        branchInformation = dataBranchInformation
    }

    // Polling is deliberately left running here; only disconnectListener or an empty status stops
    // it.
    fun clear() {
        disposables.clear()
        paymentDisposables.clear()
    }

    private fun handleDalratroStatus(dalratroStatus: DalratroStatus) {
        // Assigning value requires the main thread, which fetchDalratroStatus guarantees through
        // observeOn.
        dalratroStatusLiveData.value = dalratroStatus
        val cardOrders = dalratroStatus.data.orders
        if(cardOrders.isNotEmpty()) {
            hasDalratroOrders = true
            // This republishes hasDalratroOrders = true, which lets polling start once orders
            // appear, not only on resume.
            connectListener()
            // Without branch information no proximity request is attempted, even when orders
            // exist.
            branchInformation?.let {
                sendProximityIfEligible(dalratroStatus, it)
            }
        } else {
            // An empty order list stops everything, including the polling interval that may have
            // delivered this result, and resets the flag so a later resume can start it again.
            disposables.clear()
            pollingDisposables.clear()
            paymentDisposables.clear()
            isWorkerStarted = false
        }
    }

    private fun sendProximityIfEligible(
        dalratroStatus: DalratroStatus,
        branch: DataBranchInformation
    ) {
        val checkIns = buildDalratroCheckIns(dalratroStatus)
        // A proximity request is sent only when the user is within range and at least one order
        // has a dalratro id.
        if (isUserAtNearestBranchUseCase.isWithinRange(branch)
            && checkIns.isNotEmpty()
        ) {
            // The request uses the branchId field set through updateBranchId, not the id of the
            // branch argument.
            val proximityRequestModel = DalratroProximityRequest(branchId, checkIns)
            // Success is ignored, and failures are only logged, so a failed proximity send never
            // reaches the UI.
            val proximityDisposable = getDalratroProximityRequest
                .sendProximity(proximityRequestModel)
                .subscribeOn(Schedulers.io())
                .subscribeBy(onError = { customLoggingHandler.logCaught(TAG, 'e', it.message, true) })
            disposables.add(proximityDisposable)
        }
    }

    private fun openPickupScreen(isGuestCheckInEnabled: Boolean) {
        // With guest check-in enabled, a user who is unauthenticated or not an e-commerce user
        // gets the unauthorized pickup screen. In every other case the regular pickup screen
        // opens.
        when (isGuestCheckInEnabled) {
            true ->
                when {
                    !isAuthenticated() || !isUserECommerce(
                    ) -> {
                        val intent = DalratroUnauthorizedPickupActivity.createIntent(context)
                        context.startActivity(intent)
                    }
                    else -> {
                        val intent = DalratroPickupActivity.createIntent(context)
                        context.startActivity(intent)
                    }
                }
            false -> {
                val intent = DalratroPickupActivity.createIntent(context)
                context.startActivity(intent)
            }
        }
    }

    private fun buildStatusRequest(): DalratroStatusRequest {
        // A missing customer or account list becomes an empty list rather than failing the
        // request.
        val customerAccounts = userController.customerInfo?.accounts ?: ArrayList()
        val customerAccountIds = ordersController.getAccountIds(customerAccounts)
        val userLabel = resolveUserLabel()
        var currentRegionCode = branchInformation?.regionCode ?: ""
        // When the debug module is active, the provider's region code replaces the branch's
        // region, with "" when neither is available.
        if (getDebugModuleActiveUseCase.isActive())
            currentRegionCode = getRegionCodeUseCase.getRegionCode() ?: ""

        return DalratroStatusRequest(
            branchId,
            customerAccountIds,
            currentRegionCode,
            userLabel
        )
    }

    // Authenticated users are labelled by email. Anyone else gets the label held by the status
    // source.
    private fun resolveUserLabel(): String =
        if (isAuthenticated()) {
            getUserEmailUseCase.value()
        } else {
            dalratroCardUseCases.getUserLabel()
        }

    // The caller chooses the disposable group, so polled fetches end on pause, while fetches made
    // by refreshIfNeeded live until clear().
    private fun fetchDalratroStatus(compositeDisposableToUse: CompositeDisposable) {
        compositeDisposableToUse.add(
            Single.fromCallable {
                // fromCallable defers building the request until subscription, so account, region
                // and label lookups run on the io scheduler.
                buildStatusRequest()
            }
                .flatMap { dalratroCardUseCases.fetchStatus(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { handleDalratroStatus(it) },
                    { postError(it) }
                )
        )
    }

    // Results and failures go to separate LiveData and are set on the main thread. This group is
    // disposed by clear() and by an empty status.
    private fun submitQrPayment(createQrPaymentRequestModel: CreateQrPaymentRequest) {
        paymentDisposables.add(
            createQrPaymentUseCase.fetchString(createQrPaymentRequestModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { qrPaymentLiveData.value = it },
                    { qrPaymentErrorLiveData.value = it }
                )
        )
    }

    fun makePhoneCall(phoneNumber: String) {
        fragmentManager?.let { mgr ->
            MakeCallDialogFragment.newInstance(
                phoneNumber,
                object : CompletableObserver {
                    override fun onComplete() {
                        val intent = createDialIntent(phoneNumber)
                        context.startActivity(intent)
                    }
                    override fun onSubscribe(disposableInstance: Disposable) {
                        // The dialog subscription is tracked so clear() can dispose it.
                        disposables.add(disposableInstance)
                    }
                    override fun onError(error: Throwable) {
                        customLoggingHandler.logCaught(TAG, 'e', error.message, true)
                    }
                },
                context,
                mgr
            )
        }
    }

    fun showOptionsDialog(orders: ArrayList<DalratroCardOrder>) {
        DalratroOptionsFragment.newInstance(
            orders,
            false,
            object : SingleObserver<Boolean> {
                override fun onSuccess(result: Boolean) {
                    // A false result changes nothing. A true result drops all tracked one-off
                    // work, including this dialog's subscription, before fetching a fresh status.
                    if (result) {
                        disposables.clear()
                        refreshIfNeeded()
                    }
                }
                override fun onSubscribe(disposable: Disposable) {
                    disposables.add(disposable)
                }
                override fun onError(onError: Throwable) {}
            },
            fragmentManager
        )
    }

    fun showQrCode(orderId: String, poNumber: String, ticketNumber: String) {
        QRCodeDialogFragment.factory.create(orderId, poNumber, ticketNumber, fragmentManager)
    }

    fun showCheckInValidation() {
        CheckInValidationFragment.newInstance(
            object : CompletableObserver {

                override fun onSubscribe(disposable: Disposable) {
                    disposables.add(disposable)
                }

                // On completion, tracked work is dropped and the pickup screen is chosen using
                // AppConfig.loggingEnabled as the guest check-in flag.
                override fun onComplete() {
                    disposables.clear()
                    openPickupScreen(AppConfig.loggingEnabled)
                }

                override fun onError(onError: Throwable) {}
            },
            fragmentManager
        )
    }

    fun clearVehicleInfo(dalratroTitle: String?) {
        dalratroCardUseCases.clearVehicleInfo(context, dalratroTitle)
    }

    fun updateVehicleLocation(
        vehicleType: String?,
        vehicleLocation: String?,
        checkInIds: List<Int>
    ) {
        // Null type or location is sent as an empty string rather than omitted.
        val location = vehicleLocation ?: ""
        val type = vehicleType ?: ""
        val requestModel = DalratroVehicleUpdateRequest(checkInIds, type, location)
        val completable = updateVehicleLocationUseCase.updateVehicleLocation(requestModel)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        // postValue is used, so updates arrive on a later main-thread pass. Success always posts
        // true and never false.
        disposables.add(
            completable.subscribeBy(
                onError = { vehicleUpdateErrorLiveData.postValue(it) },
                onComplete = { vehicleUpdateSuccessLiveData.postValue(true) }
            ))
    }

    fun startQrPaymentForCard(dalratroCardOrder: DalratroCardOrder) {
        val customerId = dalratroCardOrder.customerId
        val orderId = dalratroCardOrder.orderId
        // The branch id comes from branchInformation, not from the branchId field, and is "" when
        // no branch has been set.
        val branchId = branchInformation?.branchId ?: ""
        submitQrPayment(
            createQrPaymentRequest(customerId, orderId,
                branchId)
        )
    }

    fun startQrPaymentForExpressOrder(expressOrder: ExpressOrder, branchId: String) {
        // The customer id is converted to a string because the payment request takes string ids.
        val customerId = expressOrder.customerId.toString()
        val orderId = expressOrder.orderId
        submitQrPayment(
            createQrPaymentRequest(
                customerId,
                orderId,
                branchId
            )
        )
    }

    // The store is resolved from Koin on every call. With no saved branch or branch name, the
    // result is "".
    fun getMyBranchLabel(): String = KoinJavaComponent
        .get<PreferencesStore>(PreferencesStore::class.java)
        .getMyBranch(context)?.branchName ?: ""

    // The distance use case supplies meters, which distanceTo converts. roundToInt rounds to the
    // nearest integer with halves rounded up, so 2.5 becomes "3". Without branch information the
    // result is "".
    fun getDistanceLabel(): String {
        val currentBranchInformation = branchInformation ?: return ""
        val distanceToBranchMeters = getDistanceToNearestBranchUseCase
            .getDistanceMeters(currentBranchInformation)
        return branchInformationRepository.distanceTo(distanceToBranchMeters).roundToInt().toString()
    }

    private fun buildDalratroCheckIns(dalratroStatus: DalratroStatus)
        : List<CheckIn> =
            dalratroStatus.data
                .orders.mapNotNull { dalratroCardModel ->
                    dalratroCardModel.dalratro.checkInId?.let {
                        CheckIn(it.toInt())
                    }
                }

    // Only "" and "-1" are rejected; "0" or any other text counts as valid.
    private fun isValidBranchId(branchId: String): Boolean =
        branchId.isNotEmpty() && !branchId.equals("-1")

    fun refreshIfNeeded() {
        // Web-only customers never trigger a status fetch here, even with a valid branch.
        if (isValidBranchId(branchId) && !isUserAWebOnlyCustomerUseCase.value()) {
            fetchDalratroStatus(disposables)
        }
    }

    // Failed status fetches end here.
    private fun postError(throwable: Throwable) {
        errorLiveData.value = throwable
    }

    companion object {
        /**
         * Equivalent to calling the constructor with every other dependency taken from Koin.
         */
        fun create(context: Context): DalratroStatusViewModel {
            return DalratroStatusViewModel(context)
        }
    }
}
