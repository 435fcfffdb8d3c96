/*
 * Maps each NavigationActions request to a concrete screen of the app. Most getters build an
 * explicit Intent for one activity class with no extras. A few defer to helper methods on the
 * target activity, which may add extras or start it directly, and the is-checks test an activity's
 * runtime class. View holders and the action intent come from factories looked up in Koin on every
 * call rather than held in fields. The class keeps no state, so one instance can serve every
 * caller, and the alias overrides at the end mostly forward to the methods above them.
 */
package com.selveno.presentation.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import com.lornelix.presentation.activity.ProductDetailsFragmentActivity
import com.selveno.domain.models.genericLayout.GenericModuleData
import com.selveno.domain.models.orders.ExpressOrder
import com.selveno.domain.models.stock.stockCardList.StockListItem
import com.selveno.presentation.activity.AhriFragmentActivity
import com.selveno.presentation.activity.BranchInformationActivity
import com.selveno.presentation.activity.ClaimsFragmentActivity
import com.selveno.presentation.activity.DailyGiveawayActivity
import com.selveno.presentation.activity.DocumentViewingActivity
import com.selveno.presentation.activity.ExpressOrderDetailsActivity
import com.selveno.presentation.activity.FeedbackActivity
import com.selveno.presentation.activity.InboxActivity
import com.selveno.presentation.activity.ScanAndStockFragmentActivity
import com.selveno.presentation.activity.ScannerActivity
import com.selveno.presentation.activity.SearchActivity
import com.selveno.presentation.activity.SearchResultsActivity
import com.selveno.presentation.activity.SettingPageActivity
import com.selveno.presentation.activity.StockOrderHistoryDetailActivity
import com.selveno.presentation.activity.TruckListActivity
import com.selveno.presentation.activity.TruckStockListExportActivity
import com.selveno.presentation.activity.WebViewActivity
import com.selveno.presentation.activity.landingpage.AhriPageActivity
import com.selveno.presentation.activity.landingpage.AuthenticationPageActivity
import com.selveno.presentation.activity.landingpage.CalculatorsPageActivity
import com.selveno.presentation.activity.landingpage.ClaimsPageActivity
import com.selveno.presentation.activity.landingpage.DailyGiveawayPageActivity
import com.selveno.presentation.activity.landingpage.DocumentsPageActivity
import com.selveno.presentation.activity.landingpage.DynamicOnePageActivity
import com.selveno.presentation.activity.landingpage.DynamicTwoPageActivity
import com.selveno.presentation.activity.landingpage.ExpressOrderActivity
import com.selveno.presentation.activity.landingpage.HomePageActivity
import com.selveno.presentation.activity.landingpage.LeaderBoardPageActivity
import com.selveno.presentation.activity.landingpage.PartsListPageActivity
import com.selveno.presentation.activity.landingpage.ProductPageActivity
import com.selveno.presentation.activity.landingpage.StockPageActivity
import com.selveno.presentation.activity.landingpage.WarrantyPageActivity
import com.selveno.presentation.productSearch.ProductFiltersActivity

import app.model.enums.AppSection
import app.ui.nav.NavigationActions
import app.ui.nav.ViewHolderFactory
import app.ui.nav.factory.ViewHolderFactory as ViewHolderFactory2
import org.koin.java.KoinJavaComponent

class AppNavigator : NavigationActions {

    /**
     * Plain getters like this one return an explicit Intent for a single activity class with no
     * extras or flags. Callers add any extras the target reads and start it themselves.
     */
    override fun getSearchIntent(context: Context): Intent = Intent(context, SearchActivity::class.java)

    override fun getDailyGiveawayIntent(context: Context): Intent = Intent(context, DailyGiveawayActivity::class.java)

    /**
     * Built by DailyGiveawayActivity's own factory method with the back-navigation flag, so what
     * the intent contains is decided there rather than here.
     */
    override fun getDailyGiveawayRegisterIntent(context: Context, launchHomeActivityOnBack: Boolean): Intent = DailyGiveawayActivity.createIntentForceGoHome(
        context, launchHomeActivityOnBack,
    )

    override fun getWarrantyPageIntent(context: Context): Intent = Intent(context, WarrantyPageActivity::class.java)

    override fun getTruckListIntent(context: Context): Intent = Intent(context, TruckListActivity::class.java)

    override fun getHomePageIntent(context: Context): Intent = Intent(context, HomePageActivity::class.java)

    override fun getWebViewIntent(context: Context): Intent = Intent(context, WebViewActivity::class.java)

    /**
     * Uses is, so a subclass of the activity also counts as a match.
     */
    override fun isDynamicTwoPageActivity(activity: Activity): Boolean = activity is DynamicTwoPageActivity

    override fun isDailyGiveawayPageActivity(activity: Activity): Boolean = activity is DailyGiveawayPageActivity

    override fun isDynamicOnePageActivity(activity: Activity): Boolean = activity is DynamicOnePageActivity

    override fun getClaimsPageIntent(context: Context): Intent = Intent(context, ClaimsPageActivity::class.java)

    override fun getProductPageIntent(context: Context): Intent = Intent(context, ProductPageActivity::class.java)

    override fun getExpressOrderIntent(context: Context): Intent = Intent(context, ExpressOrderActivity::class.java)

    override fun getScanAndStockIntent(context: Context): Intent = Intent(context, ScanAndStockFragmentActivity::class.java)

    override fun getScannerIntent(context: Context): Intent = Intent(context, ScannerActivity::class.java)

    override fun getAhriFragmentIntent(context: Context): Intent = Intent(context, AhriFragmentActivity::class.java)

    override fun getTruckStockListExportIntent(context: Context): Intent = Intent(context, TruckStockListExportActivity::class.java)

    override fun getDocumentsPageIntent(context: Context): Intent = Intent(context, DocumentsPageActivity::class.java)

    override fun getSearchResultsIntent(context: Context): Intent = Intent(context, SearchResultsActivity::class.java)

    override fun getDynamicOnePageIntent(context: Context): Intent = Intent(context, DynamicOnePageActivity::class.java)

    /**
     * The factory is resolved from Koin on each call rather than stored, so it must be registered
     * before the first view holder is built; resolution throws if no definition exists.
     * ViewHolderFactory2 is an import alias for app.ui.nav.factory.ViewHolderFactory, a different
     * type from the one getActionIntent uses.
     */
    override fun createViewHolder(
        view: View,
        lifecycleOwner: LifecycleOwner,
        activity: Activity,
        genericModuleData: GenericModuleData,
    ): RecyclerView.ViewHolder = KoinJavaComponent.get<ViewHolderFactory2>(ViewHolderFactory2::class.java)
        .createViewHolder(view, lifecycleOwner, activity, genericModuleData)

    /**
     * The context argument is not used; the intent comes entirely from the app.ui.nav
     * ViewHolderFactory fetched from Koin.
     */
    override fun getActionIntent(context: Context): Intent =
        KoinJavaComponent.get<ViewHolderFactory>(ViewHolderFactory::class.java).intentForAction()

    /**
     * Unlike the plain getters, this goes through ProductFiltersActivity.createIntent, so any
     * setup that activity needs is done there.
     */
    override fun getProductFiltersIntent(context: Context): Intent = ProductFiltersActivity.createIntent(context)

    override fun getCalculatorsPageIntent(context: Context): Intent = Intent(context, CalculatorsPageActivity::class.java)

    override fun getAhriPageIntent(context: Context): Intent = Intent(context, AhriPageActivity::class.java)

    override fun getPartsListPageIntent(context: Context): Intent = Intent(context, PartsListPageActivity::class.java)

    override fun isStockPageActivity(activity: Activity): Boolean = activity is StockPageActivity

    override fun getDailyGiveawayPageIntent(context: Context): Intent = Intent(context, DailyGiveawayPageActivity::class.java)

    /**
     * This method and openDailyGiveawayWithReferral start the activity at once through its helpers
     * and return nothing, unlike the getters, which leave starting to the caller.
     */
    override fun openDailyGiveawayPage(context: Context): Unit = DailyGiveawayPageActivity.start(context)

    override fun openDailyGiveawayWithReferral(context: Context, referralCode: String): Unit = DailyGiveawayActivity.startWithReferralCode(context, referralCode)

    override fun getProductDetailsIntent(context: Context): Intent = Intent(context, ProductDetailsFragmentActivity::class.java)

    override fun getClaimsFragmentIntent(context: Context): Intent = Intent(context, ClaimsFragmentActivity::class.java)

    override fun getDynamicTwoPageIntent(context: Context): Intent = Intent(context, DynamicTwoPageActivity::class.java)

    /**
     * This is the register intent without the back-navigation flag, built by
     * DailyGiveawayActivity.createIntent.
     */
    override fun getDefaultDailyGiveawayRegisterIntent(context: Context): Intent = DailyGiveawayActivity.createIntent(context)

    override fun getAuthenticationIntent(context: Context): Intent = Intent(context, AuthenticationPageActivity::class.java).apply {
        // The landing type travels inside a nested Bundle under bundleKey, so the receiving
        // activity must read that bundle first and then read landingTypeKey from it.
        val bundle = Bundle().apply {
            // AppSection is an enum, and Kotlin enums are Serializable, which lets putSerializable
            // accept it.
            putSerializable("landingTypeKey", AppSection.AUTHENTICATION)
        }
        putExtra("bundleKey", bundle)
        // With NO_HISTORY the authentication screen is not kept on the back stack once the user
        // leaves it, so pressing Back from the next screen does not return to it.
        addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
    }

    override fun getInboxIntent(context: Context): Intent = Intent(context, InboxActivity::class.java)

    override fun getFeedbackIntent(context: Context): Intent = Intent(context, FeedbackActivity::class.java)

    override fun openWebView(context: Context, link: String): Unit =
        WebViewActivity.open(context, link)

    override fun openOrderHistoryWebView(context: Context, orderHistoryUrl: String, redirect: String): Unit =
        WebViewActivity.openWithRedirect(context, orderHistoryUrl, redirect)

    /**
     * Only orderId and podOrder are set. Every other ExpressOrder field keeps its default value.
     */
    override fun openExpressOrderDetails(context: Context, orderId: String, podOrder: Boolean): Unit =
        ExpressOrderDetailsActivity.startWithFetch(context, ExpressOrder().apply {
            // The this. prefix is needed because the parameters share the property names; a bare
            // orderId = orderId would target the read-only parameter and would not compile.
            this.orderId = orderId
            this.podOrder = podOrder
        }, true)

    /**
     * expressOrder must really be an ExpressOrder; any other type makes the cast throw
     * ClassCastException before the activity starts.
     */
    override fun openExpressOrder(context: Context, expressOrder: Any): Unit =
        ExpressOrderDetailsActivity.start(context, expressOrder as ExpressOrder)

    /**
     * The same contract applies to item, which must be a StockListItem.
     */
    override fun openStockOrderHistoryDetail(context: Context, item: Any): Unit =
        StockOrderHistoryDetailActivity.start(context, item as StockListItem)

    override fun getLeaderBoardIntent(context: Context): Intent = Intent(context, LeaderBoardPageActivity::class.java)

    override fun getBranchInformationIntent(context: Context): Intent = Intent(context, BranchInformationActivity::class.java)

    /**
     * This is true only when the context object itself is a HomePageActivity; an application
     * context or a ContextWrapper around the activity gives false.
     */
    override fun isHomePageActivity(context: Context): Boolean = context is HomePageActivity

    override fun getStockPageIntent(context: Context): Intent = Intent(context, StockPageActivity::class.java)

    override fun getDocumentViewingIntent(context: Context): Intent = Intent(context, DocumentViewingActivity::class.java)

    override fun isProductPageActivity(activity: Activity): Boolean = activity is ProductPageActivity

    override fun getSettingsIntent(context: Context): Intent = Intent(context, SettingPageActivity::class.java)

    /*
     * NavigationActions' names for the screens above.
     */
    override fun intentToSettings(ctx: Context): Intent = getClaimsPageIntent(ctx)
    /**
     * Each alias below forwards to a method above, so it gets that method's target activity,
     * extras and flags. Changing a getter also changes every alias that calls it, and some getters
     * have two callers, such as getScanAndStockIntent for intentToMain and intentToCount.
     */
    override fun intentToAbout(ctx: Context): Intent = getDailyGiveawayIntent(ctx)
    override fun intentToHelp(ctx: Context): Intent = getWebViewIntent(ctx)
    override fun intentToLogin(ctx: Context): Intent = getWarrantyPageIntent(ctx)
    override fun intentToLogout(ctx: Context): Intent = getScannerIntent(ctx)
    override fun intentToHome(ctx: Context): Intent = getTruckStockListExportIntent(ctx)
    override fun intentToMain(ctx: Context): Intent = getScanAndStockIntent(ctx)
    override fun intentToOrders(ctx: Context): Intent = getAhriFragmentIntent(ctx)
    /**
     * Built inline for the auth0 AuthenticationActivity, so it carries none of the bundle or the
     * NO_HISTORY flag that getAuthenticationIntent adds.
     */
    override fun intentToOrderDetail(ctx: Context): Intent = Intent(ctx, com.authentication.presentation.auth0.AuthenticationActivity::class.java)
    override fun intentToCart(ctx: Context): Intent = getProductPageIntent(ctx)
    override fun intentToProfile(ctx: Context): Intent = getExpressOrderIntent(ctx)
    /**
     * isRor is passed on as launchHomeActivityOnBack.
     */
    override fun intentToPreview(ctx: Context, isRor: Boolean): Intent = getDailyGiveawayRegisterIntent(ctx, isRor)
    override fun intentToItemDetail(ctx: Context): Intent = getLeaderBoardIntent(ctx)
    override fun intentToScan(ctx: Context): Intent = getDocumentsPageIntent(ctx)
    override fun intentToSearch(ctx: Context): Intent = getProductDetailsIntent(ctx)
    /**
     * Another inline explicit intent, for WarrantyFragmentActivity in a different package, with no
     * extras.
     */
    override fun intentToInventory(ctx: Context): Intent = Intent(ctx, com.dallaria.presentation.activity.WarrantyFragmentActivity::class.java)
    override fun intentToCount(ctx: Context): Intent = getScanAndStockIntent(ctx)
    override fun intentToTransfer(ctx: Context): Intent = getFeedbackIntent(ctx)
    override fun intentToTransferList(ctx: Context): Intent = getProductFiltersIntent(ctx)
    override fun intentToReturns(ctx: Context): Intent = getDailyGiveawayPageIntent(ctx)
    override fun intentToShipping(ctx: Context): Intent = getClaimsFragmentIntent(ctx)
    override fun intentToPriceCheck(ctx: Context): Intent = getTruckListIntent(ctx)
    override fun intentToBarcode(ctx: Context): Intent = getDocumentViewingIntent(ctx)
    override fun intentToRecords(ctx: Context): Intent = getSearchResultsIntent(ctx)
    override fun intentToReports(ctx: Context): Intent = getDynamicOnePageIntent(ctx)
    override fun intentToAdjust(ctx: Context): Intent = getSettingsIntent(ctx)
    override fun intentToCustomer(ctx: Context): Intent = getBranchInformationIntent(ctx)
    override fun intentToVendor(ctx: Context): Intent = getSearchIntent(ctx)
    override fun intentToLocation(ctx: Context): Intent = getPartsListPageIntent(ctx)
    override fun intentToNotifications(ctx: Context): Intent = getInboxIntent(ctx)
    override fun intentToSort(ctx: Context): Intent = getAhriPageIntent(ctx)
    override fun intentToFilter(ctx: Context): Intent = getCalculatorsPageIntent(ctx)
    /**
     * Goes through getDefaultDailyGiveawayRegisterIntent, so no back-navigation flag is passed.
     */
    override fun intentToExport(ctx: Context): Intent = getDefaultDailyGiveawayRegisterIntent(ctx)
    override fun intentToSync(ctx: Context): Intent = getStockPageIntent(ctx)
    override fun intentToPrint(ctx: Context): Intent = getDynamicTwoPageIntent(ctx)
    override fun intentToWebView(ctx: Context): Intent = getHomePageIntent(ctx)
    /**
     * These forwarders return Unit, so the caller gets no Intent back, and they pass their
     * arguments on in order: here phone becomes the link given to WebViewActivity.open.
     */
    override fun dialPhone(ctx: Context, phone: String) = openWebView(ctx, phone)
    /**
     * email becomes the orderId, and includeDebugInfo becomes the podOrder, of the ExpressOrder
     * built in openExpressOrderDetails.
     */
    override fun sendEmail(ctx: Context, email: String, includeDebugInfo: Boolean) = openExpressOrderDetails(ctx, email, includeDebugInfo)
    /**
     * address is passed on as the referral code.
     */
    override fun openMap(ctx: Context, address: String) = openDailyGiveawayWithReferral(ctx, address)
    /**
     * subject becomes the order history URL and text becomes the redirect.
     */
    override fun shareText(ctx: Context, subject: String, text: String) = openOrderHistoryWebView(ctx, subject, text)
    /**
     * These checks return the matching is-activity test above, so the result depends only on the
     * runtime class of the object passed in.
     */
    override fun isOnline(ctx: Context): Boolean = isHomePageActivity(ctx)
    override fun canOpenCamera(ctx: Activity): Boolean = isProductPageActivity(ctx)
    override fun canOpenGallery(ctx: Activity): Boolean = isDailyGiveawayPageActivity(ctx)
    override fun canOpenFiles(ctx: Activity): Boolean = isDynamicOnePageActivity(ctx)
    override fun canOpenCalendar(ctx: Activity): Boolean = isStockPageActivity(ctx)
    override fun canOpenPermissions(ctx: Activity): Boolean = isDynamicTwoPageActivity(ctx)
    /**
     * Forwards to openDailyGiveawayPage, which starts that page through
     * DailyGiveawayPageActivity.start.
     */
    override fun clearCache(ctx: Context) = openDailyGiveawayPage(ctx)
    /**
     * record must be a StockListItem, and item in openDetail must be an ExpressOrder, or the cast
     * in the target method throws.
     */
    override fun openRecord(ctx: Context, record: Any) = openStockOrderHistoryDetail(ctx, record)
    override fun openDetail(ctx: Context, item: Any) = openExpressOrder(ctx, item)
    /**
     * Takes the same path as createViewHolder, including the Koin lookup on every call.
     */
    override fun createModuleHolder(view: View, lifecycleOwner: LifecycleOwner, activity: Activity, moduleData: GenericModuleData): RecyclerView.ViewHolder =
        createViewHolder(view, lifecycleOwner, activity, moduleData)
}
