/*
 * Binds one sales order row showing the PO number, order id, job name and order date. The email
 * button hands the order to NavigationActions. Tapping anywhere else on the row emits the order on
 * a PublishSubject, so only subscribers present at the time receive it.
 */
package app.warranty.viewholder

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import app.ui.nav.NavigationActions
import app.repair.parts.SalesOrderItem
import app.warranty.ui.R
import app.warranty.ui.databinding.SalesOrderItemBinding
import com.es.CEdev.utils.AppUtils
import io.reactivex.subjects.PublishSubject
import org.koin.java.KoinJavaComponent

class SalesOrderItemViewHolder(private val context: Context,
                               private val binding: SalesOrderItemBinding,
                               private val orderIsSelected: PublishSubject<SalesOrderItem>) : RecyclerView.ViewHolder(binding.root) {


    /**
     * Injected lazily through Koin, so the service is resolved on the first email tap rather than
     * at construction.
     */
    private val orderService: NavigationActions by KoinJavaComponent.inject<NavigationActions>(NavigationActions::class.java)

    fun bind(salesOrderItem: SalesOrderItem) {

        binding.salesOrderPoNumber.text = context.resources.getString(R.string.rheem_warranty_sales_order_list_po_text, salesOrderItem.poNumber)
        binding.salesOrderId.text = salesOrderItem.orderId
        // An empty job name falls back to the PO number, so that number then appears on both the
        // PO line and the job line.
        val jobName = if (salesOrderItem.jobName.isNotEmpty()) salesOrderItem.jobName else salesOrderItem.poNumber
        binding.salesOrderJobName.text = context.resources.getString(R.string.rheem_warranty_sales_order_list_job_name_text, jobName)
        binding.salesOrderDate.text = AppUtils.formatDateWithPattern(context, salesOrderItem.orderDate, "MM/dd/yyyy")

        binding.salesOrderEmailButton.setOnClickListener {
            // The last argument is true only when invoiceStatus is exactly "I", with the same case
            // and no surrounding spaces.
            orderService.sendEmail(context, salesOrderItem.orderId, salesOrderItem.invoiceStatus == "I")
        }

        binding.root.setOnClickListener {
            orderIsSelected.onNext(salesOrderItem)
        }
    }
}
