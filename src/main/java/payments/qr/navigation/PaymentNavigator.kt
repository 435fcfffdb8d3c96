/*
 * Supplies the list-item binder for the QR payment navigation entry, which reports itself as
 * unavailable. It gives the card's layout and title resources and builds the card's view holders.
 * It also creates intents for the payment summary, landing page and scan screens. The context
 * passed at construction serves every string lookup and intent. The click holder reuses
 * getLayoutId and getMenuId, so its title always matches getNavigationTitleId.
 */
package payments.qr.navigation

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.callback.ModuleDataProvider
import app.ui.nav.ListItemBinder
import com.es.CEdev.adapters.cards.GenericModuleViewHolder2
import com.elvevo.presentation.paymentsummary.PaymentSummaryActivity
import com.elvevo.presentation.qrpaylandingpage.ScannerQrPaymentsLandingPageActivity
import com.elvevo.presentation.qrscan.ScannerQrPaymentActivity
import payments.ui.navigation.NavigationCardViewHolder

class PaymentNavigator(private val context: Context) : ListItemBinder{

    override fun isAvailable(): Boolean = false

    override fun getLayoutId(): Int = R.drawable.payment_navigation_card

    override fun createClickHolder(
        view: View,
        onClickListener: View.OnClickListener
    ): RecyclerView.ViewHolder = NavigationCardViewHolder(
        itemView = view,
        context = context,
        layoutId = getLayoutId(),
        title = context.getString(getMenuId()),
        text = context.getString(R.string.payments_navigation_card_subtitle_text),
        onClickListener = onClickListener
    )

    override fun getMenuId(): Int = R.string.scan_code_navigation_title_id

    /**
     * Both methods resolve to the same string resource, so changing getMenuId also changes the
     * navigation title.
     */
    override fun getNavigationTitleId(): Int = getMenuId()

    /**
     * NEW_TASK allows starting from a non-activity context, and NO_HISTORY drops the summary
     * screen from the back stack once the user leaves it.
     */
    override fun createUrlIntent(orderId: String): Intent =
        PaymentSummaryActivity.createIntent(context, orderId, true).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        }

    override fun createSettingsIntent(): Intent =
        Intent(context, ScannerQrPaymentsLandingPageActivity::class.java)

    override fun createDetailIntent(): Intent =
        Intent(context, ScannerQrPaymentActivity::class.java)

    /**
     * Takes the context from the inflated view rather than the constructor context.
     */
    override fun createViewHolder(
        view: View,
        setUpDynamicNavigationCard: ModuleDataProvider
    ): GenericModuleViewHolder2 = GenericModuleViewHolder2(9, view, view.context, setUpDynamicNavigationCard)
}
