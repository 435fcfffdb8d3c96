/*
 * Declares the app's navigation contract. Most members build an Intent for one screen from a
 * Context and return it. Others return nothing and act through the implementation, or return a
 * Boolean about connectivity, device capabilities, or which screen an Activity is. Two naming
 * schemes coexist: intentTo* members take ctx, while get*Intent and open* members take context.
 * Two ViewHolder factories accept the same View, LifecycleOwner, Activity and GenericModuleData.
 * No member has a body, so every implementation must provide all of them.
 */
package app.ui.nav

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.selveno.domain.models.genericLayout.GenericModuleData

interface NavigationActions {
    /**
     * Each of these builds an Intent from the given Context and returns it.
     */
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
     * The only intentTo* builder that takes an extra input, the isRor flag.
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
     * These return nothing, so any effect happens inside the implementation.
     */
    fun dialPhone(ctx: Context, phone: String)
    fun sendEmail(ctx: Context, email: String, includeDebugInfo: Boolean)
    fun openMap(ctx: Context, address: String)
    fun shareText(ctx: Context, subject: String, text: String)
    /**
     * These are Boolean checks. Unlike isOnline, the canOpen* checks require an Activity rather
     * than any Context.
     */
    fun isOnline(ctx: Context): Boolean
    fun canOpenCamera(ctx: Activity): Boolean
    fun canOpenGallery(ctx: Activity): Boolean
    fun canOpenFiles(ctx: Activity): Boolean
    fun canOpenCalendar(ctx: Activity): Boolean
    fun canOpenPermissions(ctx: Activity): Boolean
    fun clearCache(ctx: Context)

    /**
     * record and item are typed Any, so the compiler checks nothing about what is passed; the
     * implementation decides which types it handles.
     */
    fun openRecord(ctx: Context, record: Any)
    fun openDetail(ctx: Context, item: Any)
    /**
     * Takes the same parameter types as createViewHolder below. The two are separate members, and
     * both must be implemented.
     */
    fun createModuleHolder(
        view: View,
        lifecycleOwner: LifecycleOwner,
        activity: Activity,
        moduleData: GenericModuleData
    ): RecyclerView.ViewHolder

    /*
     * The screens under their own names. AppNavigator implements these; each name above leads to
     * one of them there.
     */
    fun getSearchIntent(context: Context): Intent
    fun getDailyGiveawayIntent(context: Context): Intent
    /**
     * launchHomeActivityOnBack is passed through to the implementation;
     * getDefaultDailyGiveawayRegisterIntent takes no such flag.
     */
    fun getDailyGiveawayRegisterIntent(context: Context, launchHomeActivityOnBack: Boolean): Intent
    fun getWarrantyPageIntent(context: Context): Intent
    fun getTruckListIntent(context: Context): Intent
    fun getHomePageIntent(context: Context): Intent
    fun getWebViewIntent(context: Context): Intent
    /**
     * These is*Activity checks take the Activity to test and return a Boolean. isHomePageActivity
     * is the one exception, since it accepts any Context.
     */
    fun isDynamicTwoPageActivity(activity: Activity): Boolean
    fun isDailyGiveawayPageActivity(activity: Activity): Boolean
    fun isDynamicOnePageActivity(activity: Activity): Boolean
    fun getClaimsPageIntent(context: Context): Intent
    fun getProductPageIntent(context: Context): Intent
    fun getExpressOrderIntent(context: Context): Intent
    fun getScanAndStockIntent(context: Context): Intent
    fun getScannerIntent(context: Context): Intent
    fun getAhriFragmentIntent(context: Context): Intent
    fun getTruckStockListExportIntent(context: Context): Intent
    fun getDocumentsPageIntent(context: Context): Intent
    fun getSearchResultsIntent(context: Context): Intent
    fun getDynamicOnePageIntent(context: Context): Intent
    fun createViewHolder(view: View, lifecycleOwner: LifecycleOwner, activity: Activity, genericModuleData: GenericModuleData): RecyclerView.ViewHolder
    fun getActionIntent(context: Context): Intent
    fun getProductFiltersIntent(context: Context): Intent
    fun getCalculatorsPageIntent(context: Context): Intent
    fun getAhriPageIntent(context: Context): Intent
    fun getPartsListPageIntent(context: Context): Intent
    fun isStockPageActivity(activity: Activity): Boolean
    fun getDailyGiveawayPageIntent(context: Context): Intent
    /**
     * Unlike the get*Intent builders, the open* members return nothing, so callers get no Intent
     * back to adjust before launch.
     */
    fun openDailyGiveawayPage(context: Context)
    fun openDailyGiveawayWithReferral(context: Context, referralCode: String)
    fun getProductDetailsIntent(context: Context): Intent
    fun getClaimsFragmentIntent(context: Context): Intent
    fun getDynamicTwoPageIntent(context: Context): Intent
    fun getDefaultDailyGiveawayRegisterIntent(context: Context): Intent
    fun getAuthenticationIntent(context: Context): Intent
    fun getInboxIntent(context: Context): Intent
    fun getFeedbackIntent(context: Context): Intent
    fun openWebView(context: Context, link: String)
    fun openOrderHistoryWebView(context: Context, orderHistoryUrl: String, redirect: String)
    fun openExpressOrderDetails(context: Context, orderId: String, podOrder: Boolean)
    /**
     * expressOrder and item are typed Any, like record above, so the accepted types are fixed only
     * by the implementation.
     */
    fun openExpressOrder(context: Context, expressOrder: Any)
    fun openStockOrderHistoryDetail(context: Context, item: Any)
    fun getLeaderBoardIntent(context: Context): Intent
    fun getBranchInformationIntent(context: Context): Intent
    fun isHomePageActivity(context: Context): Boolean
    fun getStockPageIntent(context: Context): Intent
    fun getDocumentViewingIntent(context: Context): Intent
    fun isProductPageActivity(activity: Activity): Boolean
    fun getSettingsIntent(context: Context): Intent
}
