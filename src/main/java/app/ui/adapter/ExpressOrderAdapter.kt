package app.ui.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.dalratro.DalratroPickupModel
import app.dalratro.DalratroRowType
import com.es.CEdev.R
import app.dalratro.pickup.ZalsaVanViewHolder
import app.dalratro.pickup.DalratroPickupViewHolder
import com.es.CEdev.adapters.cards.NotificationCardHolder
import com.es.CEdev.utils.RobotoFonts
import com.selveno.domain.models.orders.ExpressOrder
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * Adapter for displaying Express Orders with notification support.
 * Handles three types of list items:
 * 1. Express Orders (DALRATRO_PICKUP_ORDER)
 * 2. Pickup rows (any other row type)
 * 3. Notifications (DALRATRO_NOTIFICATION_TYPE)
 *
 * @param context Activity context for UI operations
 * @param dalratroPickupModels List of DalratroPickupModel containing all items to display
 * @param branchName Name of the branch for pickup display
 * @param branchPhoneNumber Phone number of the branch for pickup display
 * @param branchDetailsLabel Optional label passed to the pickup card
 * @param branchPhoneLabel Optional label passed to the pickup card
 * @param enableCallButton Flag passed to the pickup card
 * @param createQrPaymentCallback Callback to create a QR payment for an order
 */
class ExpressOrderAdapter(
    private val context: Activity,
    private val dalratroPickupModels: List<DalratroPickupModel>,
    private val branchName: String,
    private val branchPhoneNumber: String,
    private val branchDetailsLabel: String?,
    private val branchPhoneLabel: String?,
    private val enableCallButton: Boolean,
    private val createQrPaymentCallback: (ExpressOrder) -> Any
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type ids must stay distinct, because onCreateViewHolder and onBindViewHolder both
     * branch on them and cast the holder to match.
     */
    companion object {
        private const val ORDER_TYPE = 1
        private const val PICKUP_TYPE = 2
        private const val NOTIFICATION_TYPE = 3
    }

    /**
     * Fonts are loaded once per adapter and shared by every holder it creates.
     */
    private val regularFont = RobotoFonts.loadRobotoRegular(context)
    private val boldFont = RobotoFonts.loadRobotoBoldAlt(context)
    private val startLoadingSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    private val paymentProcessingSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    /**
     * The same name and phone instances go to both pickup and notification holders, so rows of
     * either type share one pair.
     */
    private val branchNameSubject: BehaviorSubject<String?> = BehaviorSubject.create()
    private val branchPhoneSubject: BehaviorSubject<String> = BehaviorSubject.create()
    private val expressOrderSubject: BehaviorSubject<ExpressOrder> = BehaviorSubject.create()

    /**
     * These return the adapter's own instances, the same objects handed to the holders in
     * onCreateViewHolder.
     */
    fun getLoadingSubject() = startLoadingSubject
    fun getOrderSubject() = expressOrderSubject
    fun getPaymentSubject() = paymentProcessingSubject

    override fun getItemCount(): Int = dalratroPickupModels.size

    /**
     * Only order and notification rows get dedicated layouts. Every other DalratroRowType falls to
     * the pickup card, including types added later.
     */
    override fun getItemViewType(position: Int): Int {
        return when (dalratroPickupModels[position].rowType) {
            DalratroRowType.DALRATRO_PICKUP_ORDER -> ORDER_TYPE
            DalratroRowType.DALRATRO_NOTIFICATION_TYPE -> NOTIFICATION_TYPE
            else -> PICKUP_TYPE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The branch is recomputed from the row type, so each cast holds only while that row keeps
        // the type its holder was created for.
        when (getItemViewType(position)) {
            ORDER_TYPE -> (holder as ZalsaVanViewHolder).bind(
                context,
                dalratroPickupModels[holder.adapterPosition].expressOrder,
                holder.adapterPosition
            )
            NOTIFICATION_TYPE -> (holder as NotificationCardHolder).bind(
                dalratroPickupModels[holder.adapterPosition].notificationType
            )
            else -> (holder as DalratroPickupViewHolder).bind(
                context,
                dalratroPickupModels[holder.adapterPosition],
                branchName,
                branchPhoneNumber
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ORDER_TYPE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.zalsa_van_item, parent, false)
                // Every order row shares createQrPaymentCallback and the payment and order
                // instances with the other order rows.
                ZalsaVanViewHolder(
                    view,
                    paymentProcessingSubject,
                    expressOrderSubject,
                    regularFont,
                    boldFont,
                    createQrPaymentCallback
                )
            }
            NOTIFICATION_TYPE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.notification_card, parent, false)
                NotificationCardHolder(
                    context,
                    view,
                    regularFont,
                    false,
                    branchNameSubject,
                    branchPhoneSubject
                )
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.dalratro_pickup_item, parent, false)
                DalratroPickupViewHolder(
                    view,
                    startLoadingSubject,
                    branchNameSubject,
                    branchPhoneSubject,
                    regularFont,
                    boldFont,
                    branchDetailsLabel,
                    branchPhoneLabel,
                    enableCallButton
                )
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Holders of any other type pass through without action.
        when (holder) {
            is ZalsaVanViewHolder -> holder.getDisposablesHolder().clear()
            is DalratroPickupViewHolder -> holder.disposables.clear()
            is NotificationCardHolder -> holder.disposables.clear()
        }
    }
}
