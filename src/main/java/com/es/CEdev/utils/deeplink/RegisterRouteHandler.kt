package com.es.CEdev.utils.deeplink

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.ui.nav.NavigationActions
import org.koin.java.KoinJavaComponent

/**
 * location=register: opens the giveaway registration, with the referral code when the link
 * carries one (the app's own registration links, DeepLinkUtils.buildRegistrationLink, do).
 */
class RegisterRouteHandler : DeepLinkHandler {

    override fun handleDeepLink(applicationContext: Context?, uri: Uri?) {
        val context = applicationContext ?: return
        val navigationActions = KoinJavaComponent.get<NavigationActions>(NavigationActions::class.java)
        val referralCode = uri?.getQueryParameter("referral_code")
        if (referralCode.isNullOrEmpty()) {
            val intent = navigationActions.getDefaultDailyGiveawayRegisterIntent(context)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } else {
            navigationActions.openDailyGiveawayWithReferral(context, referralCode)
        }
    }
}
