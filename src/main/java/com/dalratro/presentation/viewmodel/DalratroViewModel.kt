/*
 * Drives a pickup check-in screen: it loads the user's pickup orders, turns them into header,
 * order and notification rows, tracks which ones are selected, and sends the check-in. Branch,
 * user and hours values are read once when the object is built. loadDalratroOrders fills orderData
 * and itemsLiveData, and most other methods read that shared state afterwards. checkIn first saves
 * contact, vehicle and notification preferences, then calls the session store. Every Rx
 * subscription is added to one CompositeDisposable, which onCleared disposes.
 */
package com.dalratro.presentation.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.controller.BranchInformationController
import app.dalratro.DalratroCheckInRequest
import app.dalratro.DalratroPickupModel
import app.dalratro.DalratroPickupResponse
import app.dalratro.DalratroRowType
import app.dalratro.VehicleSpecs
import dalratro.domain.DalratroSessionStore
import dalratro.domain.GetDalratroOrdersUseCase
import dalratro.domain.NearestBranchProvider
import app.dalratro.resources.R
import app.usecase.CalendarProvider
import app.usecase.ExpressOrderUseCase
import app.usecase.RegionCodeProvider
import app.usecase.UserEmailUseCase
import app.usecase.UserNameProvider
import com.selveno.domain.models.notification.NotificationSettings
import com.selveno.domain.models.orders.ExpressOrder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import java.net.SocketTimeoutException
import java.util.Calendar
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * The podOrder constructor parameter is copied into a private field in init; the field's own
 * initializer sets it to false first.
 */
class DalratroViewModel(
    private val context: Context,
    private val getNameUseCase: UserNameProvider,
    private val getDalratroOrdersUseCase: GetDalratroOrdersUseCase,
    private val getNearestBranchInformationUseCase: NearestBranchProvider,
    private val getRegionCodeUseCase: RegionCodeProvider,
    getUserEmailUseCase: UserEmailUseCase,
    private val branchInformationController: BranchInformationController,
    private val getOrderDetailsUseCase: ExpressOrderUseCase,
    private val dalratroPageUseCases: DalratroSessionStore,
    getPreviewDateUseCase: CalendarProvider,
    private val schedulerIo: Scheduler,
    private val schedulerMain: Scheduler,
    podOrder: Boolean
) : ViewModel() {

    val itemsLiveData = MutableLiveData<List<DalratroPickupModel>>()
    val hasOrdersLiveData = MutableLiveData<Boolean>()
    val orderLoadedLiveData = MutableLiveData<Boolean>()
    val orderDetailsLiveData = MutableLiveData<ExpressOrder>()
    val noPickupLiveData = MutableLiveData<Boolean>()
    val loadingLiveData = MutableLiveData<Boolean>()
    val canCheckInLiveData = MutableLiveData<Boolean>()
    val pickupAvailableLiveData = MutableLiveData<Boolean>()
    /**
     * Null until loadDalratroOrders gets a non-empty order list; only that method assigns it.
     */
    var orderData: DalratroPickupResponse? = null
        private set
    val statusMessageLiveData = MutableLiveData<String>()
    val timedOutLiveData = MutableLiveData<Boolean>()

    private var podOrder = false
    private var notificationFlag = false
    private val disposables = CompositeDisposable()
    /**
     * An extra order shown on the vehicle header row; when selected it is appended to getOrders
     * and its contactId is saved on check-in.
     */
    private val placeholderOrder = ExpressOrder()
    private var hasPickupOrder = false

    /**
     * Initialization order matters here: branchInfo must exist before the branch strings, and
     * dayOfWeek before dayHours and formattedHours are read.
     */
    private val branchInfo = getNearestBranchInformationUseCase.getNearestBranch()
    val regionCode = getRegionCodeUseCase.getRegionCode()
    val branchName: String = branchInfo?.branchName ?: ""
    val fullName: String = getNameUseCase.getFirstName() + " " + getNameUseCase.getLastName()
    val userEmail: String = getUserEmailUseCase.value()
    val branchExtra: String = branchInfo?.extraInfo ?: ""
    val branchNote: String = branchInfo?.note ?: ""

    private val previewDate = getPreviewDateUseCase.getCalendar()
    private val dayOfWeek = previewDate?.get(Calendar.DAY_OF_WEEK) ?: 10
    val dayHours: String? = branchInfo?.hoursForDay(dayOfWeek)

    /**
     * Any exception from formatting the hours leaves formattedHours null instead of failing
     * construction of the view model.
     */
    val formattedHours: String? = try {
        branchInformationController.formatHoursRange(context, dayOfWeek, branchInfo, false, "to")
    } catch (e: Exception) {
        null
    }

    /**
     * Runs after the property initializers above, so it replaces the false written at declaration.
     */
    init {
        this.podOrder = podOrder
    }

    /**
     * Preferences are saved synchronously before the request, so they are stored even if the
     * check-in call fails.
     */
    fun checkIn(dalratroPickupSetRequest: DalratroCheckInRequest) {
        loadingLiveData.value = true
        sendNotifications()
        dalratroPageUseCases.checkIn(dalratroPickupSetRequest)
            .subscribeOn(schedulerIo)
            .observeOn(schedulerMain)
            .subscribeBy(
                {
                    loadingLiveData.value = false
                    noPickupLiveData.value = false
                },
                {
                    loadingLiveData.value = false
                    val dalratroPickupResponse = it.data
                    // Pickup counts as available only when some order has a non-blank dalratro
                    // message. That message becomes the status text.
                    if (hasOrderWithDalratroInfo(dalratroPickupResponse?.expressOrders)) {
                        pickupAvailableLiveData.value = true
                        statusMessageLiveData.value = getStatusMessage(dalratroPickupResponse?.expressOrders)
                    } else {
                        noPickupLiveData.value = true
                        pickupAvailableLiveData.value = false
                    }
                }
            ).addTo(disposables)
    }

    /**
     * Stores the checked notification contact, the vehicle type and the notification settings.
     */
    private fun sendNotifications() {
        val notificationTypesList = orderData?.notificationTypes

        // Only the first checked type is used; its contact is saved only when it is non-empty.
        val orderReadyType = notificationTypesList?.firstOrNull { it.isChecked }

        orderReadyType?.let {
            if ((it.contact?.length ?: 0) > 0) {
                dalratroPageUseCases.saveRegionCode(context, it.contact)
            }
        }

        if (placeholderOrder.selected) {
            dalratroPageUseCases.saveRegionCode(context, placeholderOrder.contactId)
        }

        // Reads the vehicle header row, so it saves nothing until itemsLiveData holds rows.
        getHeaderInfo().vehicleType?.let { dalratroPageUseCases.saveVehicleType(context, it) }

        val notificationSettings = NotificationSettings()

        notificationSettings.notificationTypes = notificationTypesList

        dalratroPageUseCases.saveNotificationSettings(notificationSettings)

    }

    /**
     * Yields true when orderData is null, and also for an empty list, because all on an empty list
     * is true.
     */
    private fun allOrdersReady(): Boolean {
        return orderData?.expressOrders?.all { it.dalratro.isReady } ?: true
    }

    fun hasOrderWithDalratroInfo(
        expressOrders: List<ExpressOrder>?
    ): Boolean {
        return expressOrders?.any { !it.dalratro.message.isNullOrBlank() } ?: false
    }

    /**
     * Finds the row whose headerTitle is the vehicle header; when itemsLiveData is null, both
     * specs are null.
     */
    fun getHeaderInfo(): VehicleSpecs {
        val value = itemsLiveData.value
        val name = value?.first { it.headerTitle == R.string.dalratro_vehicle_header }

        return VehicleSpecs(name?.vehicleType, name?.vehicleLocation)
    }

    fun getOrders(): List<ExpressOrder>? {
        // Label the selected orders as dalratro orders.
        val selectedOrders = orderData?.expressOrders
            ?.filter { it.selected }
            ?.toMutableList()
        selectedOrders?.map { it.checkInAction = "dalratro" }


        if (placeholderOrder.selected) {
            selectedOrders?.add(placeholderOrder)
        }

        // Returns null when orderData or its order list is null, even if the placeholder is
        // selected.
        return selectedOrders?.toList()
    }

    /**
     * Rows in order: instruction header, one row per order, the vehicle header carrying
     * placeholderOrder, the notifications header, then one row per notification type. For 2 orders
     * and 3 types that is 1+2+1+1+3 = 8 rows.
     */
    fun buildItems(it: DalratroPickupResponse?): List<DalratroPickupModel> {

        val result = mutableListOf<DalratroPickupModel>()

        result.add(DalratroPickupModel(R.string.dalratro_pickup_instruction, DalratroRowType.HEADER))

        it?.expressOrders?.forEach {
            result.add(
                DalratroPickupModel(
                    -1,
                    DalratroRowType.DALRATRO_PICKUP_ORDER,
                    expressOrder = it
                )
            )
        }

        result.add(
            DalratroPickupModel(
                R.string.dalratro_vehicle_header,
                DalratroRowType.HEADER,
                expressOrder = placeholderOrder
            )
        )

        result.add(DalratroPickupModel(R.string.dalratro_notifications, DalratroRowType.HEADER))


        it?.notificationTypes?.forEach { notificationType ->
            result.add(
                DalratroPickupModel(
                    -1,
                    DalratroRowType.DALRATRO_NOTIFICATION_TYPE,
                    expressOrder = null,
                    notificationType = notificationType
                )
            )
        }


        return result.toList()
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    /**
     * first throws NoSuchElementException when no order has a non-blank message, and the localized
     * ready message is returned instead. A null list returns null.
     */
    fun getStatusMessage(expressOrders: List<ExpressOrder>?): String? {
        return try {
            expressOrders?.first { !it.dalratro.message.isNullOrBlank() }?.dalratro?.message
        } catch (e: NoSuchElementException) {
            context.getString(R.string.dalratro_ready_message)
        }
    }

    fun loadDalratroOrders() {
        loadingLiveData.value = true

        // Fails after 30 seconds with a TimeoutException, which the error handler reports through
        // timedOutLiveData.
        getDalratroOrdersUseCase.getOrders()
            .timeout(30, TimeUnit.SECONDS)
            .subscribeOn(schedulerIo)
            .observeOn(schedulerMain)
            .subscribeBy(
                {
                    // Timeouts, whether from Rx or the socket, set timedOut. Any other error is
                    // reported as having no orders.
                    loadingLiveData.value = false
                    when (it) {
                        is TimeoutException, is SocketTimeoutException -> {
                            timedOutLiveData.value = true
                        }
                        else -> {
                            hasOrdersLiveData.value = false
                        }
                    }
                },
                {
                    loadingLiveData.value = false

                    val dalratroPickupResponse = it.data
                    // An empty or null order list leaves orderData unchanged and only sets
                    // hasOrders to false.
                    if (dalratroPickupResponse?.expressOrders?.isNotEmpty() == true) {
                        hasOrdersLiveData.value = true
                        orderData = dalratroPickupResponse
                        canCheckInLiveData.value = allOrdersReady()
                        itemsLiveData.value = buildItems(orderData)
                    } else {
                        hasOrdersLiveData.value = false
                    }
                }
            ).addTo(disposables)
    }

    /*
       Loads the details of a single order by its id.
     */
    fun loadOrderDetails(
        orderId: String,
        isPodOrder: Boolean,
        customerId: Int?
    ) {
        loadingLiveData.value = true

        // Uses Schedulers.io and the Android main thread directly rather than the injected
        // schedulers, with a 20-second timeout.
        getOrderDetailsUseCase.getExpressOrder(orderId, isPodOrder, customerId)
            .timeout(20, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                {
                    loadingLiveData.value = false
                    orderLoadedLiveData.value = false
                },
                {
                    loadingLiveData.value = false
                    orderLoadedLiveData.value = true
                    orderDetailsLiveData.value = it
                }
            ).addTo(disposables)

    }

    /**
     * Returns true at the first selected order. Otherwise it returns the last value written to the
     * field, which is false after any orders are scanned. With no orders it is the value left by
     * an earlier call.
     */
    fun hasPickupOrderFlag(): Boolean {
        orderData?.expressOrders?.forEach {

            hasPickupOrder = it.selected
            if (hasPickupOrder) {
                return true
            }
        }
        return hasPickupOrder
    }

    /**
     * Same pattern over notification types, using isEnabled: true at the first enabled type,
     * otherwise the field's last stored value.
     */
    fun hasNotificationFlag(): Boolean {
        orderData?.notificationTypes?.forEach {
            notificationFlag = it.isEnabled
            if (notificationFlag) {
                return true
            }
        }
        return notificationFlag
    }

    fun isPodOrder(): Boolean = podOrder

    /**
     * isPaid must be exactly false, so an order with a null isPaid is not counted as a cash
     * pickup.
     */
    fun hasCashPickup() : Boolean {
        val pickupOrders = orderData?.expressOrders
        return pickupOrders?.any { it.selected
                && it.isPaid == false
                && it.isCash
        } ?: false
    }

    /**
     * True when the placeholder is selected but its phone number is invalid.
     */
    fun requiresAction(): Boolean {
        val isPlaceHolderOrderValid =  placeholderOrder.selected && !placeholderOrder.isPhoneNumberValid
        val notificationTypesList = orderData?.notificationTypes
        if (notificationTypesList == null) {
            return isPlaceHolderOrderValid
        }
        // Also true when the checked and enabled notification type is unconfirmed. With no such
        // type, only the placeholder check decides.
        val currentNotificationType = notificationTypesList.firstOrNull { it.isChecked && it.isEnabled } ?: return isPlaceHolderOrderValid
        return !currentNotificationType.isConfirmed || isPlaceHolderOrderValid
    }
}
