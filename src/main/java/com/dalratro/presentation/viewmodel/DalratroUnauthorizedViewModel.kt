/*
 * A ViewModel that gathers the user's profile details, notification preferences and branch hours,
 * then submits a check-in for the selected express orders. Each load method subscribes on the
 * injected IO scheduler, delivers on the main scheduler, and writes the value both into a mutable
 * field and into a LiveData. Notification types come from stored settings first and fall back to
 * the order-notification subscription. checkIn persists the current state through
 * buildCheckInSettings and then sends a request assembled from those same fields, so the load
 * methods should finish before it runs. All subscriptions share one CompositeDisposable, which is
 * released in onCleared.
 */
package com.dalratro.presentation.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.es.CEdev.utils.AppUtils
import com.selveno.domain.models.notification.NotificationSettings
import com.selveno.domain.models.notification.NotificationType
import com.selveno.domain.models.orders.ExpressOrder
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.Singles
import io.reactivex.rxjava3.schedulers.Schedulers
import app.controller.BranchInformationController
import app.push.Logger
import app.dalratro.DalratroCheckInRequest
import dalratro.domain.DalratroCheckInRepository
import dalratro.domain.DalratroSettingsStore
import dalratro.domain.GetDalratroOrdersUseCase
import order.checkin.ExpressOrderUpdater.applyCheckIn
import app.usecase.CalendarProvider
import app.usecase.CompanyNameProvider
import app.usecase.FullNameUseCase
import app.usecase.IsUserAuthenticatedUseCase
import app.usecase.IsUserECommerceUseCase
import app.usecase.NotificationSettingsUseCase
import app.usecase.NotificationSubscriptionUseCase
import app.usecase.PhoneNumberUseCase
import app.usecase.RegionCodeProvider
import app.usecase.UserEmailUseCase
import app.usecase.UserIdUseCase
import app.usecase.VehicleTypeProvider
import java.net.SocketTimeoutException
import java.util.Calendar

/**
 * The two injected schedulers are used only by the load methods; subscribeAuthorization and
 * checkIn use Schedulers.io() and AndroidSchedulers.mainThread() directly.
 */
class DalratroUnauthorizedViewModel(
  private val context: Context,
  branchInformationController: BranchInformationController,
  private val dalratroUnauthorizedUserUseCases: DalratroSettingsStore,
  private val getOrderNotificationsUseCase: NotificationSubscriptionUseCase,
  private val getDalratroCheckInUseCase: DalratroCheckInRepository,
  private val isUserAuthenticatedUseCase: IsUserAuthenticatedUseCase,
  private val getUserEmailUseCase: UserEmailUseCase,
  private val getUserIdUseCase: UserIdUseCase,
  private val getUserFullNameUseCase: FullNameUseCase,
  private val getUserPhoneNumberUseCase: PhoneNumberUseCase,
  private val getUserVehicleTypeUseCase: VehicleTypeProvider,
  private val getUserCompanyNameUseCase: CompanyNameProvider,
  private val getUserNotificationSettingsUseCase: NotificationSettingsUseCase,
  private val isUserECommerceUseCase: IsUserECommerceUseCase,
  private val getRegionCodeUseCase: RegionCodeProvider,
  private val getDalratroOrders: GetDalratroOrdersUseCase,
  private val customLoggingHandler: Logger,
  private val getPreviewDateUseCase: CalendarProvider,
  private val schedulerIoRx3: Scheduler,
  private val schedulerMainRx3: Scheduler,
                                     ) : ViewModel() {

    companion object

    /**
     * These fields stay null until their load callbacks run, and buildDalratroCheckInRequest
     * passes them through as they are at build time, nulls included.
     */
    var fullName: String? = null
    var companyName: String? = null
    var phoneNumber: String? = null
    /**
     * Set only through setEmail, and sent as a separate request argument alongside the email
     * chosen in checkIn.
     */
    private var email: String? = null

    val fullNameSubject = BehaviorSubject.create<String>()
    val vehicleTypeSubject = BehaviorSubject.create<String>()

    private val disposables = CompositeDisposable()

    /**
     * Written only by subscribeAuthorization, through postValue.
     */
    val isAuthorizedLiveData = MutableLiveData<Boolean>()
    val authorizationErrorLiveData = MutableLiveData<Throwable>()

    val notificationTypesLiveData = MutableLiveData<List<NotificationType>>()
    val companyNameLiveData = MutableLiveData<String>()
    val phoneNumberLiveData = MutableLiveData<String>()
    val fullNameLiveData = MutableLiveData<String>()
    val vehicleTypeLiveData = MutableLiveData<String>()
    val hasNotificationTypesLiveData = MutableLiveData<Boolean>()
    val hasOrdersLiveData = MutableLiveData<Boolean>()
    /**
     * Shared by notification loading and checkIn, so either flow can clear a spinner that the
     * other one started.
     */
    val checkInLoadingLiveData = MutableLiveData<Boolean>()
    val timeoutLiveData = MutableLiveData<Boolean>()

    /**
     * Empty until updateNotificationTypes runs, so the has* queries below return false before
     * notifications load.
     */
    private var notificationTypes = listOf<NotificationType>()
    /**
     * These same instances are placed in expressOrders. Setting selected on them therefore changes
     * what getSelectedOrders returns, and they must be declared before expressOrders because
     * initializers run in order.
     */
    val placeOrder = ExpressOrder()
    val pickupOrder = ExpressOrder()

    /**
     * Order Structure:
     *  0. placeOrder
     *  1. pickupOrder
     */
    private val expressOrders = createExpressOrders(placeOrder, pickupOrder)

    /**
     * Read once at construction. When it is null, branchName and branchId become empty strings and
     * branchOpeningHours becomes null.
     */
    private val branchInformation = dalratroUnauthorizedUserUseCases.getBranchInformation()

    val branchName = branchInformation?.branchName ?: ""

    private val previewDate = getPreviewDateUseCase.getCalendar()

    // 10 is used when no preview date is available
    private val dayOfWeek = previewDate?.get(Calendar.DAY_OF_WEEK) ?: 10

    /**
     * Depends on dayOfWeek being initialized above it, including its fallback value.
     */
    val branchOpeningHours = branchInformation?.getHours(dayOfWeek)

    /**
     * Formatted opening hours of the branch for the preview day, or null if formatting fails.
     */
    val branchDescription = try {
        branchInformationController.formatHoursRange(
            context,
            dayOfWeek,
            branchInformation,
            false,
            "to"
        )
    } catch (e: Exception) {
        null
    }

    /**
     * Sent as the first field of every check-in request; it is an empty string when no branch
     * information exists.
     */
    private val branchId = branchInformation?.branchId ?: ""

    /**
     * Evaluated when it is called, so a request contains only the orders selected at that moment,
     * still in place-then-pickup order.
     */
    private fun getSelectedOrders() = expressOrders.filter { it.selected }

    /**
     * The phone number is stored in placeOrder.contactId, not in the phoneNumber field, and
     * hasPendingOrderNotification later validates it there. On error the value is only logged and
     * the LiveData is left unset.
     */
    private fun loadPhoneNumber() {
        disposables.add(
            getUserPhoneNumberUseCase.getPhoneNumberSingle()
                .subscribeOn(schedulerIoRx3)
                .observeOn(schedulerMainRx3)
                .subscribe(
                    {
                        placeOrder.contactId = it
                        phoneNumberLiveData.value = placeOrder.contactId
                    },
                    { error ->
                        customLoggingHandler.logCaught("DalratroUnauthorizedPageViewModel", 'e', error.message, true)
                    })
        )
    }

    /**
     * Each emission overwrites the previous value. An error ends the stream and is only logged.
     */
    private fun loadVehicleType() {
        disposables.add(
            getUserVehicleTypeUseCase.observeVehicleType()
                .subscribeOn(schedulerIoRx3)
                .observeOn(schedulerMainRx3)
                .subscribe(
                    {
                        phoneNumber = it
                        vehicleTypeLiveData.value = phoneNumber
                    },
                    { error ->
                        customLoggingHandler.logCaught("DalratroUnauthorizedPageViewModel", 'e', error.message, true)
                    }
                )
        )
    }

    /**
     * Runs during property initialization and applies the check-in values to each order before
     * listing them. The list order fixes the indices described above expressOrders.
     */
    private fun createExpressOrders(placeOrder: ExpressOrder, pickupOrder: ExpressOrder): List<ExpressOrder> {
        applyCheckIn(placeOrder, "place order", "")
        applyCheckIn(pickupOrder, "pickup order", "", "")

        return listOf(placeOrder, pickupOrder)
    }

    /**
     * The email parameter is either the signed-in user's email or a "Guest: <userId>" string. The
     * remaining arguments are read from ViewModel state at the moment this runs.
     */
    private fun buildDalratroCheckInRequest(email: String): DalratroCheckInRequest =
        DalratroCheckInRequest(
            branchId,
            fullName,
            email,
            companyName,
            getRegionCodeUseCase.getRegionCode(),
            phoneNumber,
            this.email,
            getSelectedOrders(),
            notificationTypes
        )


    private fun loadCompanyName() {
        disposables.add(
            getUserCompanyNameUseCase.observeCompanyName()
                .subscribeOn(schedulerIoRx3)
                .observeOn(schedulerMainRx3)
                .subscribe(
                    {
                        companyName = it
                        companyNameLiveData.value = companyName
                    },
                    { error ->
                        customLoggingHandler.logCaught("DalratroUnauthorizedPageViewModel", 'e', error.message, true)
                    }
                )
        )
    }

    private fun loadFullName() {
        disposables.add(
            getUserFullNameUseCase.getFullNameSingle()
                .subscribeOn(schedulerIoRx3)
                .observeOn(schedulerMainRx3)
                .subscribe(
                    {
                        fullName = it
                        fullNameLiveData.value = fullName
                    },
                    { error ->
                        customLoggingHandler.logCaught("DalratroUnauthorizedPageViewModel", 'e', error.message, true)
                    }
                )
        )
    }

    /**
     * Loading stays true on the fallback paths, because in those cases loadOrderNotifications is
     * responsible for clearing it.
     */
    fun loadNotificationSettings() {
        checkInLoadingLiveData.value = true
        disposables.add(
            getUserNotificationSettingsUseCase.getNotificationSettings()
                .subscribeOn(schedulerIoRx3)
                .observeOn(schedulerMainRx3)
                .subscribe(
                    {
                        // For example, stored settings with notificationTypes null or [] fall
                        // through to the subscription lookup, while a non-empty list is used
                        // directly.
                        if (it.notificationTypes.isNullOrEmpty()) {
                            loadOrderNotifications()
                        } else {
                            checkInLoadingLiveData.value = false
                            updateNotificationTypes(it.notificationTypes)
                        }
                    },
                    {
                        // A failure to read stored settings is treated the same as empty settings.
                        loadOrderNotifications()

                        customLoggingHandler.logCaught("DalratroUnauthorizedPageViewModel", 'e', it.message, true)
                    }
                )
        )
    }

    private fun updateNotificationTypes(notificationTypes: List<NotificationType>) {
        hasNotificationTypesLiveData.value = true
        this.notificationTypes = notificationTypes
        this.notificationTypesLiveData.value = notificationTypes
    }

    /**
     * Uses only the first subscription's notification types. When called directly, it clears the
     * loading flag without having set it.
     */
    fun loadOrderNotifications() {
        disposables.add(
            getOrderNotificationsUseCase.getNotificationSubscription()
                .subscribeOn(schedulerIoRx3)
                .observeOn(schedulerMainRx3)
                .subscribe(
                    {
                        checkInLoadingLiveData.value = false
                        // The short-circuit keeps subscriptions[0] from being read when the list
                        // is null or empty.
                        if (it.subscriptions.isNullOrEmpty() || it.subscriptions[0].notificationTypes.isNullOrEmpty()) {
                            hasNotificationTypesLiveData.value = false
                        } else {
                            updateNotificationTypes(it.subscriptions[0].notificationTypes)
                        }
                    },
                    {
                        checkInLoadingLiveData.value = false
                        hasNotificationTypesLiveData.value = false
                        // Only a socket timeout raises timeoutLiveData, and nothing in this class
                        // resets it to false.
                        if (it is SocketTimeoutException){
                            timeoutLiveData.value = true
                        }

                        customLoggingHandler.logCaught("DalratroUnauthorizedPageViewModel", 'e', it.message, true)
                    }
                )
        )
    }

    /**
     * Starts four independent subscriptions, and their completions can arrive in any order.
     */
    fun loadAll() {
        loadFullName()
        loadCompanyName()
        loadPhoneNumber()
        loadVehicleType()
    }

    /**
     * Requires at least one enabled type. hasNotificationTypesLiveData, by contrast, becomes true
     * for any non-empty list, even one where every type is disabled.
     */
    fun hasNotificationTypes() = notificationTypes.any { it.enabled }

    fun isUserAuthenticated() = isUserAuthenticatedUseCase.value()

    /**
     * Looks at the first enabled SMS type only. If there is none, null == false yields false. An
     * enabled SMS type with isConfirmed false yields true.
     */
    fun hasPendingNotification() = notificationTypes.find { it.isSms() && it.enabled }
        ?.isConfirmed == false

    /**
     * Also true when the place order is selected but its contactId fails
     * AppUtils.isTenDigitNumber, for example "12345".
     */
    fun hasPendingOrderNotification() = (notificationTypes.find { it.isEmail() && it.enabled }
        ?.isConfirmed == false) || (placeOrder.selected && !AppUtils.isTenDigitNumber(placeOrder.contactId))


    /**
     * Both flags must be true before orders are fetched; otherwise the chain fails with a plain
     * Throwable. Authorization is reported as true only when the fetched result holds a non-empty
     * expressOrders list.
     */
    fun subscribeAuthorization() {
        disposables.add(
            Singles.zip(
                isUserAuthenticatedUseCase.observeAuthenticated(),
                isUserECommerceUseCase.observeECommerce()
            )
                .subscribeOn(Schedulers.io())
                .flatMap {
                    if (it.first && it.second) {
                        getDalratroOrders.getOrders()
                    } else {
                        Single.error(Throwable("User is not authorized"))
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { (dalratroOrders) ->

                        if (!dalratroOrders?.expressOrders.isNullOrEmpty()) {
                            // postValue is used here even though the result already arrives on the
                            // main thread; if several values are posted before dispatch, only the
                            // latest reaches observers.
                            isAuthorizedLiveData.postValue(true)
                        } else {
                            isAuthorizedLiveData.postValue(false)
                        }
                    },
                    { error ->
                        isAuthorizedLiveData.postValue(false)
                        // This receives the "User is not authorized" error as well as failures
                        // from the three underlying calls, so observers can tell them apart only
                        // by inspecting the Throwable.
                        authorizationErrorLiveData.postValue(error)
                    }
                )
        )
    }

    /**
     * Writes to the settings store synchronously on the calling thread, before checkIn's network
     * call. Null fields are skipped rather than saved.
     */
    fun buildCheckInSettings() {
        val smsNotification = notificationTypes.find { it.isEmail() }
        if (smsNotification?.contact?.isNotEmpty() == true && smsNotification.enabled) {
            dalratroUnauthorizedUserUseCases.saveRegionCode(context, smsNotification.contact)
        }

        if (placeOrder.selected) {
            dalratroUnauthorizedUserUseCases.saveRegionCode(context, placeOrder.contactId)
        }

        phoneNumber?.also {
            dalratroUnauthorizedUserUseCases.saveVehicleType(context, it)
        }

        companyName?.also {
            dalratroUnauthorizedUserUseCases.saveCompanyName(context, it)
        }

        if (isUserAuthenticated()) {
            fullName?.also {
                dalratroUnauthorizedUserUseCases.saveBranchId(context, it)
            }
        }

        // A fresh NotificationSettings carrying the current list is saved even when the list is
        // empty, and it is kept whether or not the check-in later succeeds.
        val defaultNotificationSettings = NotificationSettings()
        defaultNotificationSettings.notificationTypes = notificationTypes
        dalratroUnauthorizedUserUseCases.saveNotificationSettings(defaultNotificationSettings)

    }

    fun setEmail(email: String?) {
        this.email = email
    }

    /**
     * The user id is requested even for signed-in users, because zip waits for both Singles before
     * flatMap runs.
     */
    fun checkIn() {
        checkInLoadingLiveData.setValue(true)
        buildCheckInSettings()
        disposables.add(
            Singles.zip(
                isUserAuthenticatedUseCase.observeAuthenticated(),
                getUserIdUseCase.getUserIdSingle()
            ).flatMap {
                // The request is built inside flatMap on the IO thread, so it captures fields and
                // selected orders as they are once both Singles have emitted, not as they were
                // when checkIn was called.
                if (it.first) {
                    // Create check in parameters (request) for signed in user using Email
                    getDalratroCheckInUseCase.checkIn(buildDalratroCheckInRequest(getUserEmailUseCase.value()))
                } else {
                    // Create check in parameters (request) for guest user using userId
                    getDalratroCheckInUseCase.checkIn(buildDalratroCheckInRequest("Guest: ${it.second}"))
                }
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // Success only sets hasOrdersLiveData; the response body is not read.
                        checkInLoadingLiveData.setValue(false)
                        hasOrdersLiveData.setValue(true)
                    },
                    {
                        checkInLoadingLiveData.setValue(false)
                        hasOrdersLiveData.value = false

                        customLoggingHandler.logCaught("DalratroUnauthorizedPageViewModel", 'e', it.message, true)
                    }
                )
        )
    }

    /**
     * Disposing stops pending callbacks from touching LiveData after clearing. A disposed
     * CompositeDisposable also disposes anything added to it afterwards.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }
}
