package order.checkin

import com.selveno.domain.models.orders.ExpressOrder

object ExpressOrderUpdater {
    @JvmStatic
    fun applyCheckIn(order: ExpressOrder?, checkInAction: String, phone: String?, invoiceNumber: String? = null) {
        // A null order is left untouched. Otherwise only the check-in action, contact and PO
        // number keep values; the other fields are cleared.
        order?.apply {
            this.checkInAction = checkInAction
            contactId = phone
            poNumber = invoiceNumber
            podOrder = null
            isPaid = null
            isCash = null
            items = null
            lifeCycle = null
            showQrQuickPickup = null
        }
    }
}
