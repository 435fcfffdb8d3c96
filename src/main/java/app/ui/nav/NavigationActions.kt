package app.ui.nav

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.selveno.domain.models.genericLayout.GenericModuleData

/**
 * Central place for screen intents, outside actions and capability checks, so screens need not
 * build these themselves.
 */
interface NavigationActions {
    fun intentToSettings(ctx: Context): Intent
    fun intentToAbout(ctx: Context): Intent
    fun intentToHelp(ctx: Context): Intent
    fun intentToLogin(ctx: Context): Intent
    fun intentToLogout(ctx: Context): Intent

    fun intentToHome(ctx: Context): Intent
    fun intentToMain(ctx: Context): Intent
    fun intentToOrders(ctx: Context): Intent
    fun intentToOrderDetail(ctx: Context): Intent
    fun intentToCart(ctx: Context): Intent
    fun intentToProfile(ctx: Context): Intent
    /**
     * isRor is passed on so one preview intent can serve both cases.
     */
    fun intentToPreview(ctx: Context, isRor: Boolean): Intent
    fun intentToItemDetail(ctx: Context): Intent

    fun intentToScan(ctx: Context): Intent
    fun intentToSearch(ctx: Context): Intent
    fun intentToInventory(ctx: Context): Intent
    fun intentToCount(ctx: Context): Intent
    fun intentToTransfer(ctx: Context): Intent
    fun intentToTransferList(ctx: Context): Intent
    fun intentToReturns(ctx: Context): Intent
    fun intentToShipping(ctx:Context):Intent
    fun intentToPriceCheck(ctx: Context): Intent
    fun intentToBarcode(ctx: Context): Intent
    fun intentToRecords(ctx: Context): Intent
    fun intentToReports(ctx: Context): Intent
    fun intentToAdjust(ctx: Context): Intent
    fun intentToCustomer(ctx: Context): Intent
    fun intentToVendor(ctx: Context): Intent
    fun intentToLocation(ctx: Context): Intent
    fun intentToNotifications(ctx: Context): Intent

    fun intentToSort(ctx: Context): Intent
    fun intentToFilter(ctx: Context): Intent
    fun intentToExport(ctx: Context): Intent
    fun intentToSync(ctx: Context): Intent
    fun intentToPrint(ctx: Context): Intent
    fun intentToWebView(ctx: Context): Intent


    /**
     * These return nothing rather than an Intent, so any launch happens inside the implementation.
     */
    fun dialPhone(ctx: Context, phone: String)
    fun sendEmail(ctx: Context, email: String, includeDebugInfo: Boolean)
    fun openMap(ctx: Context, address: String)
    fun shareText(ctx: Context, subject: String, text: String)
    /**
     * Reports connectivity only; it takes no action.
     */
    fun isOnline(ctx: Context): Boolean
    /**
     * The capability checks take an Activity rather than a plain Context, so they need a live
     * screen.
     */
    fun canOpenCamera(ctx: Activity): Boolean
    fun canOpenGallery(ctx: Activity): Boolean
    fun canOpenFiles(ctx: Activity): Boolean
    fun canOpenCalendar(ctx: Activity): Boolean
    fun canOpenPermissions(ctx: Activity): Boolean
    fun clearCache(ctx: Context)

    /**
     * Records and items are typed as Any, so implementations must check the type they receive.
     */
    fun openRecord(ctx: Context, record: Any)
    fun openDetail(ctx: Context, item: Any)
    /**
     * Needs the lifecycle owner and activity in addition to the view, unlike ListItemBinder's
     * holders.
     */
    fun createModuleHolder(
        view: View,
        lifecycleOwner: LifecycleOwner,
        activity: Activity,
        moduleData: GenericModuleData
    ): RecyclerView.ViewHolder
}
