/*
 * Builds and rebuilds a RecyclerView row that shows pickup status cards inside one LinearLayout,
 * using DalratroStatusViewModel for status data and actions and NearestBranchViewModel for branch
 * lookup. A refresh either redraws the default module card or asks for the nearest branch; the
 * loaded branch is handed to the status view model, and each status that later reaches
 * dalratroStatusLiveData is drawn by renderStatus. Button taps in the drawn rows call back into
 * the view model, and its result LiveData close the loading indicator and show dialogs, web links
 * or a fresh refresh. The card container must be bound before any rendering, which the init
 * block's call order ensures.
 */
package app.dalratro.pickup

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.controller.LoadingIndicator
import app.config2.AppConfig
import app.usecase.AccessPolicy
import app.ui.nav.ListItemBinder
import app.core.ui.refresh.Refreshable
import app.dalratro.DalratroCardOrder
import app.dalratro.DalratroStatus
import app.dalratro.pickup.R
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.afollestad.materialdialogs.utils.MDUtil.textChanged
import com.dalratro.presentation.viewmodel.DalratroStatusViewModel
import com.dalratro.presentation.viewmodel.NearestBranchViewModel
import com.es.CEdev.customViews.QuickResponseCodeView
import com.es.CEdev.utils.DarkModeChecker
import com.es.CEdev.utils.showMessageWithButton
import com.es.CEdev.utils.ImageLoader
import com.es.CEdev.utils.RobotoFonts
import com.selveno.domain.models.branchInformation.DataBranchInformation
import com.selveno.domain.models.genericLayout.GenericModuleData
import org.koin.java.KoinJavaComponent

/**
 * Renders the dalratro status cards into one container and rebuilds them on each status or
 * refresh.
 */
class DalratroStatusViewHolder(
    private val view: View,
    private val lifecycleOwner: LifecycleOwner,
    private val context: Activity,
    private val moduleData: GenericModuleData?,
    private val canOrderBePaidUseCase: AccessPolicy = KoinJavaComponent.get(AccessPolicy::class.java),
    private val loadingHandler: LoadingIndicator = KoinJavaComponent.get(LoadingIndicator::class.java)
) : RecyclerView.ViewHolder(view), Refreshable {

    /**
     * Created from the activity and also registered in init as an observer of the activity
     * lifecycle.
     */
    private val viewModel = DalratroStatusViewModel.create(context)
    /**
     * The activity is passed twice, once in each of the two constructor parameters.
     */
    private val branchInfoViewModel = NearestBranchViewModel(context, context)
    private val inflater = LayoutInflater.from(context)
    private val imageLoader = ImageLoader(context)

    /**
     * Holds every card this holder draws; each render clears it first, so cards never pile up
     * across status updates.
     */
    private lateinit var dalratroCardGroupContainer: LinearLayout

    /**
     * Order matters: the container is bound before the observers are attached, because the status
     * observer ends in renderStatus, which writes into the lateinit container.
     */
    init {
        applyModuleTitle()
        bindCardGroupContainer()
        observeViewModel()
        (context as AppCompatActivity).lifecycle.addObserver(viewModel)
    }

    /**
     * Shown when a vehicle location update fails; the loading indicator opened by the confirm
     * button is closed first.
     */
    private fun onPrimaryFailure() {
        loadingHandler.hide(context)
        showPrimaryDialog()
    }

    private fun onSecondaryFailure() {
        loadingHandler.hide(context)
        viewModel.refreshIfNeeded()
        showSecondaryDialog()
    }

    /**
     * The row's button only asks the view model to refresh; the redraw comes later through the
     * status observer.
     */
    private fun createInactivityRow(): View {
        val row = inflater.inflate(R.layout.dalratro_status_inactivity_view, null, false)
        row.findViewById<Button>(R.id.dalratro_status_inactivity_button).setOnClickListener {
            viewModel.refreshIfNeeded()
        }
        return row
    }

    /**
     * entry is passed so the row can tell whether it is the last order of its group.
     */
    private fun createOrderRow(
        order: DalratroCardOrder,
        entry: Map.Entry<Int, List<DalratroCardOrder>>
    ): View {
        val row = inflater.inflate(R.layout.item_linear_layout, null, false)
        val textView = row.findViewById<TextView>(R.id.order_identifier_text_view)
        val dividerView = row.findViewById<TextView>(R.id.dalratro_status_order_ready_message)

        textView.text = orderLabel(order)
        // The ready message under a row is shown only for the group's last order, compared by
        // equality; e.g. orders A, B, C show it under C alone.
        dividerView.visibility = if (order != entry.value.last()) View.GONE else View.VISIBLE

        return row
    }

    /**
     * map is needed only to find out whether this group is the last one drawn.
     */
    private fun createOrderReadyView(
        entry: Map.Entry<Int, List<DalratroCardOrder>>,
        map: Map<Int, List<DalratroCardOrder>>
    ): View {
        val container = inflater.inflate(R.layout.dalratro_status_order_ready_to_load_view, null, false)
        val linearLayout = container.findViewById<LinearLayout>(R.id.dalratro_status_order_ready_items_container)
        val qrCodeView = container.findViewById<QuickResponseCodeView>(R.id.dalratro_status_order_ready_qr_code)
        
        // The inflated layout is new, so this clear only guards against children the layout itself
        // may declare.
        linearLayout.removeAllViews()
        val orders = entry.value
        orders.forEach { order ->
            linearLayout.addView(createOrderRow(order, entry))
        }
        // The QR code and its click action use the group's first order only; this throws if the
        // group list is empty.
        val firstOrder = orders.first()
        bindQrCode(qrCodeView, firstOrder)
        qrCodeView.setOnClickListener {
            viewModel.showQrCode(firstOrder.orderId, firstOrder.poNumber, firstOrder.dalratro.ticketNumber)
        }
        
        // The background image is hidden on the last group, judged by the last key in the map's
        // iteration order.
        container.findViewById<ImageView>(R.id.backgroundImageView).visibility = 
            if (entry.key == map.keys.last()) View.GONE else View.VISIBLE
            
        return container
    }

    private fun createProgressionOrderRow(order: DalratroCardOrder): View {
        val container = inflater.inflate(R.layout.dalratro_status_progression_order_item, null, false)
        container.findViewById<TextView>(R.id.order_identifier_text_view).text = orderLabel(order)

        // A pay button appears only when the access policy allows the order; otherwise a
        // cannot-pay label is shown instead.
        if (canOrderBePaidUseCase.isAllowed(order)) {
            val payButton = container.findViewById<TextView>(R.id.pay_button)
            payButton.visibility = View.VISIBLE
            payButton.setOnClickListener {
                // The indicator stays up until qrPaymentLiveData delivers a URL or
                // qrPaymentErrorLiveData fires; both paths hide it.
                loadingHandler.show(context)
                viewModel.startQrPaymentForCard(order)
            }
        } else {
            container.findViewById<TextView>(R.id.cannot_pay).visibility = View.VISIBLE
        }
        return container
    }

    /**
     * Draws the two-step progress row for a group that is not yet ready for loading; set supplies
     * the keys to find the last group.
     */
    private fun createProgressionStatusRow(
        entry: Map.Entry<Int, List<DalratroCardOrder>>,
        set: Set<Int>
    ): View {
        val container = inflater.inflate(R.layout.dalratro_status_progression_status_item, null, false)
        
        // The date comes from the first order of the group, so every order in it shares one shown
        // check-in time.
        container.findViewById<TextView>(R.id.date).text =
            viewModel.formatApiDate(entry.value.first().checkedInTime)

        val icon1 = container.findViewById<ImageView>(R.id.icon1)
        val icon2 = container.findViewById<ImageView>(R.id.icon2)
        val iconText1 = container.findViewById<TextView>(R.id.iconText1)
        val isAtBranch = viewModel.isAtNearestBranch

        // The same colour choice tints both icons of the first step, depending only on whether the
        // user is at the nearest branch.
        val color1 = if (isAtBranch) R.color.milano_red else R.color.monte_carlo
        icon1.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, color1))
        icon2.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, color1))

        iconText1.text = if (isAtBranch) {
            context.getString(R.string.dalratro_at_branch)
        } else {
            val distance = viewModel.getDistanceLabel()
            // A distance label of exactly "1" uses the singular text, any other non-empty label
            // the plural, and an empty label leaves the text empty.
            when {
                distance == "1" -> String.format(
                    context.getString(R.string.dalratro_status_away_message_singular, viewModel.getDistanceLabel())
                )
                distance.isNotEmpty() -> String.format(
                    context.getString(R.string.dalratro_status_away_message, viewModel.getDistanceLabel())
                )
                else -> distance
            }
        }

        val icon3 = container.findViewById<ImageView>(R.id.icon3)
        val icon4 = container.findViewById<ImageView>(R.id.icon4)
        val iconText2 = container.findViewById<TextView>(R.id.iconText2)
        val dalratro = entry.value.first().dalratro
        // Loading readiness is read from the first order of the group, like the date above.
        val isLoadingReady = dalratro.isLoadingReady()

        val color2 = if (isLoadingReady) R.color.milano_red else R.color.monte_carlo
        icon3.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, color2))
        icon4.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, color2))

        iconText2.text = if (isLoadingReady) {
            context.getString(R.string.progression_page_ready_for_loading)
        } else {
            // When not ready, the text shows the queue position as formatted by the view model.
            String.format(
                context.getString(R.string.dalratro_status_queue),
                viewModel.getQueuePositionText(dalratro.positionInQueue)
            )
        }

        // Hides the divider below the last group so no line trails the final row.
        container.findViewById<ImageView>(R.id.linear_divider).visibility =
            if (entry.key == set.last()) View.GONE else View.VISIBLE
            
        return container
    }

    /**
     * The status is captured so the dialog can collect check-in ids from the same orders.
     */
    private fun createVehicleLocationRow(status: DalratroStatus): View {
        val row = inflater.inflate(R.layout.dalratro_status_vehicle_location_row, null, false)
        row.findViewById<Button>(R.id.dalratro_vehicle_location_button).setOnClickListener {
            showVehicleLocationDialog(status)
        }
        return row
    }

    private fun clearCardGroup() {
        dalratroCardGroupContainer.removeAllViews()
    }

    /**
     * Draws the default card used when there are no card groups, and also once at binding time.
     */
    private fun addModuleCard() {
        val card = inflater.inflate(R.layout.cardview_dalratro_module, null, false)
        dalratroCardGroupContainer.addView(card)
        
        val titleView = card.findViewById<TextView>(R.id.title)
        titleView.typeface = RobotoFonts.loadRobotoBoldAlt(context)
        // The title is left at the layout's own text when moduleData is null.
        moduleData?.let { data ->
            titleView.text = data.title
        }
        
        val imageView = card.findViewById<ImageView>(R.id.image)
        // The dark-mode image from moduleData is used; AppConfig.dalratroLargeImage is the
        // fallback when moduleData or its returned URL is null.
        val logoUrl = moduleData?.getImageUrl(DarkModeChecker.isDarkMode(context)) ?: AppConfig.dalratroLargeImage
        imageLoader.loadUrl(context, logoUrl, imageView)
        
        card.findViewById<Button>(R.id.refresh_button).setOnClickListener {
            viewModel.refreshIfNeeded()
        }
        
        card.findViewById<Button>(R.id.retry_button).setOnClickListener {
            viewModel.showCheckInValidation()
        }
    }

    /**
     * Both branches encode orderId with the same size and white colour; only the last colour
     * differs between dark and light mode.
     */
    private fun bindQrCode(qrCodeView: QuickResponseCodeView, order: DalratroCardOrder) {
        if (DarkModeChecker.isDarkMode(context)) {
            qrCodeView.generateQrCode(
                order.orderId, context,
                QuickResponseCodeView.DEFAULT_SIZE, Color.WHITE,
                context.resources.getColor(R.color.elephant)
            )
        } else {
            qrCodeView.generateQrCode(
                order.orderId, context,
                QuickResponseCodeView.DEFAULT_SIZE, Color.WHITE,
                context.resources.getColor(R.color.Antique)
            )
        }
    }

    /**
     * Adds one card for the whole status, listing each order group inside it.
     */
    private fun addCardGroup(status: DalratroStatus) {
        val card = inflater.inflate(R.layout.cardview_dalratro_order_group, null, false)
        dalratroCardGroupContainer.addView(card)
        
        val titleView = card.findViewById<TextView>(R.id.dalratro_status_card_title)
        val optionsButton = card.findViewById<ImageButton>(R.id.dalratro_status_options_button)
        val container = card.findViewById<LinearLayout>(R.id.dalratro_status_items_container)
        container.removeAllViews()

        // Without moduleData the default string is placed into the dalratro_status format.
        val title = moduleData?.title ?: context.resources.getString(R.string.dalratro_status_default)
        titleView.text = String.format(
            context.getString(R.string.dalratro_status),
            title
        )

        optionsButton.setOnClickListener {
            // Hands the dialog its own ArrayList copy of the orders.
            viewModel.showOptionsDialog(ArrayList(status.data.orders))
        }

        val needsVehicleLocation = viewModel.isPickupAllowed(status.data.orders)
        
        // The inactivity row wins over the vehicle location row; at most one of the two is shown.
        if (status.data.settings.inactivityFlag) {
            container.addView(createInactivityRow())
        } else if (needsVehicleLocation) {
            container.addView(createVehicleLocationRow(status))
        }

        // Each group is drawn either as one ready-to-load block with a QR code or as one row per
        // order plus a progress row, chosen by the first order's readyForLoading flag.
        val orderGroups = viewModel.groupCardOrdersByPosition(status)
        for (entry in orderGroups.entries) {
            if (entry.value.first().dalratro.readyForLoading) {
                container.addView(createOrderReadyView(entry, orderGroups))
            } else {
                entry.value.forEach { order ->
                    container.addView(createProgressionOrderRow(order))
                }
                container.addView(createProgressionStatusRow(entry, orderGroups.keys))
            }
        }
    }

    /**
     * Every observer is tied to lifecycleOwner, so callbacks stop with that lifecycle; null status
     * and branch values are skipped.
     */
    private fun observeViewModel() {
        viewModel.dalratroStatusLiveData.observe(lifecycleOwner) { status ->
            status?.let { renderStatus(it) }
        }
        branchInfoViewModel.branchInformation.observe(lifecycleOwner) { info ->
            info?.let { onBranchInfoLoaded(it) }
        }
        branchInfoViewModel.error.observe(lifecycleOwner) { error ->
            error?.let { showBranchInfoError(it) }
        }
        viewModel.qrPaymentLiveData.observe(lifecycleOwner) { url ->
            openWebLink(url)
        }
        viewModel.qrPaymentErrorLiveData.observe(lifecycleOwner) {
            showFetchError()
        }
        // Closes the indicator opened by the confirm button, then refreshes so the new vehicle
        // data can be redrawn.
        viewModel.vehicleUpdateSuccessLiveData.observe(lifecycleOwner) {
            loadingHandler.hide(context)
            viewModel.refreshIfNeeded()
        }
        viewModel.vehicleUpdateErrorLiveData.observe(lifecycleOwner) {
            onPrimaryFailure()
        }
    }

    /**
     * This assigns the lateinit container. Any call that touches dalratroCardGroupContainer before
     * this line throws.
     */
    private fun bindCardGroupContainer() {
        // view is the holder's root, so the container must exist in the row layout.
        dalratroCardGroupContainer = view.findViewById(R.id.dalratro_card_group_container)
        // The default card is visible until the first status arrives.
        addModuleCard()
    }

    /**
     * Collects vehicle plate and type and sends them with the check-in ids of the status that was
     * on screen when the dialog opened.
     */
    private fun showVehicleLocationDialog(status: DalratroStatus) {
        val dialogContent = inflater.inflate(R.layout.dalratro_vehicle_location, null, false)
        val registrationPlateEditText =
            dialogContent.findViewById<EditText>(R.id.dalratro_vehicle_location_vehicle_location_edit_text)
        val typeEditText = dialogContent.findViewById<EditText>(R.id.dalratro_vehicle_location_vehicle_type_edit_text)
        val cancelButton = dialogContent.findViewById<Button>(R.id.dalratro_vehicle_location_cancel_button)
        val confirmButton = dialogContent.findViewById<Button>(R.id.dalratro_vehicle_location_update_button)

        // Both stay null until their field changes, so an untouched field is sent as null.
        var typeInput: String? = null
        var plateInput: String? = null

        registrationPlateEditText.textChanged { plate ->
            plateInput = plate.toString()
            updateConfirmButton(confirmButton, plateInput, typeInput)
        }

        typeEditText.textChanged { type ->
            typeInput = type.toString()
            updateConfirmButton(confirmButton, plateInput, typeInput)
        }

        // Computed once here; later status updates do not change the ids this dialog sends.
        val checkinIds = distinctCheckinIds(status.data.orders)

        val dialog = MaterialDialog(context)
            .cornerRadius(res = R.dimen.dialog_corner_radius)

        // Tying the dialog to lifecycleOwner lets the library dismiss it when that lifecycle ends.
        dialog.lifecycleOwner(lifecycleOwner)
        dialog.customView(view = dialogContent, scrollable = true)
        
        dialog.show()

        cancelButton.setOnClickListener {
            dialog.dismiss()
        }

        // Starts disabled; only the text listeners above can enable it.
        confirmButton.isEnabled = false
        confirmButton.setOnClickListener {
            loadingHandler.show(context)
            viewModel.updateVehicleLocation(typeInput, plateInput, checkinIds)
            dialog.dismiss()
        }
    }

    // The update button is enabled as soon as either field holds non-blank text.
    private fun updateConfirmButton(
        confirmButton: Button,
        registrationPlate: CharSequence?,
        registrationType: CharSequence?
    ) {
        // For example, a blank plate with type "Van" enables the button, while two blank fields
        // disable it.
        val enabled = if (registrationPlate.isNullOrBlank()) {
            !registrationType.isNullOrBlank()
        } else {
            true
        }
        confirmButton.isEnabled = enabled
    }

    /**
     * Label priority is job number, then PO number, then order id; e.g. a null job number with PO
     * "88" gives the PO text.
     */
    private fun orderLabel(order: DalratroCardOrder): CharSequence {
        return when {
            !order.jobNumber.isNullOrEmpty() -> {
                String.format(context.getString(R.string.dalratro_status_number_job_number), order.jobNumber)
            }
            order.poNumber.isNotEmpty() -> {
                String.format(context.getString(R.string.dalratro_ticket_number_po_number), order.poNumber)
            }
            else -> {
                String.format(context.getString(R.string.dalratro_status_number_order_number), order.orderId)
            }
        }
    }

    // Check-in ids of the given orders without duplicates, in order of first appearance.
    private fun distinctCheckinIds(orders: List<DalratroCardOrder>): List<Int> {
        // Null check-in ids are skipped; for example orders with ids 5, null, 5, 7 give [5, 7].
        val ids = mutableSetOf<Int>()
        orders.forEach { order ->
            order.dalratro.checkInId?.let { ids.add(it) }
        }
        return ids.toList()
    }

    private fun showPrimaryDialog() {
        MaterialDialog(context)
            .title(R.string.failed_to_make_primary_dockcard)
            .positiveButton(R.string.ok) { it.dismiss() }
            .cornerRadius(res = R.dimen.dialog_corner_radius)
            .show()
    }

    private fun showSecondaryDialog() {
        MaterialDialog(context)
            .title(R.string.failed_to_make_secondary_dockcard)
            .positiveButton(R.string.ok) { it.dismiss() }
            .cornerRadius(res = R.dimen.dialog_corner_radius)
            .show()
    }

    /**
     * Passes the module title, which may be null, to clearVehicleInfo at construction time.
     */
    private fun applyModuleTitle() {
        viewModel.clearVehicleInfo(moduleData?.title)
    }

    /**
     * Each status fully replaces the cards: the container is emptied, then one card group or the
     * default card is added.
     */
    private fun renderStatus(status: DalratroStatus) {
        clearCardGroup()
        if (status.hasCardGroups) {
            addCardGroup(status)
        } else {
            addModuleCard()
        }
        // Called after every render, once the status has been drawn.
        viewModel.clear()
    }

    /**
     * The error itself is not shown; only the branch view model is cleared.
     */
    private fun showBranchInfoError(error: Throwable) {
        branchInfoViewModel.clear()
    }

    /**
     * Clears the branch view model, then gives the status view model the branch and its id before
     * asking it to refresh.
     */
    private fun onBranchInfoLoaded(information: DataBranchInformation) {
        branchInfoViewModel.clear()
        viewModel.setBranchInformation(information)
        viewModel.updateBranchId(information.branchId)
        viewModel.refreshIfNeeded()
    }

    private fun showFetchError() {
        loadingHandler.hide(context)
        // Shown after the indicator is closed, so the message is not hidden behind it.
        showMessageWithButton(
            context,
            R.string.you_cannot_access_this_branch,
            R.string.ok
        )
    }

    private fun openWebLink(url: String) {
        loadingHandler.hide(context)
        // The intent is built by the ListItemBinder fetched from Koin and started from the
        // activity.
        val intent = KoinJavaComponent.get<ListItemBinder>(ListItemBinder::class.java).createUrlIntent(url)
        context.startActivity(intent)
    }

    /**
     * If a status request is needed, the branch is loaded first and drawing waits for the
     * observers; otherwise the default card is redrawn at once.
     */
    override fun refresh() {
        if (viewModel.isStatusRequestRequired()) {
            branchInfoViewModel.loadBranch()
        } else {
            clearCardGroup()
            addModuleCard()
        }
    }
}
