package com.es.CEdev.utils

import android.app.Activity
import android.content.Context
import app.api.ApiConfig
import app.model.enums.UserRole as UserType

/**
 * Handles navigation to the shopping cart.
 */
class CartNavigation {

    companion object {

        /**
         * Navigates to either the cart WebView or the login screen based on the user type.
         * @param context The activity from which the navigation originates.
         * @param userType The type of user (e.g., guest, logged-in).
         */
        @JvmStatic
        fun navigateToCart(context: Activity, userType: UserType) {
            // Only GUEST is sent to login. Every other user type, including any added later, opens
            // the cart.
            if (userType == UserType.GUEST) {
                openLoginScreen(context)
            } else {
                openCartWebView(context)
            }
        }

        /**
         * Launches the login screen using the app's internal navigation helper.
         *
         * @param activity The activity initiating the navigation.
         */
        private fun openLoginScreen(activity:Activity) {
            ActivityNavigator.openMainScreen(activity)
        }

        /**
         * Opens the commerce cart in a WebView using the app's configured cart URL.
         *
         * @param context The context used to launch the WebView intent.
         */
        private fun openCartWebView(context: Context) {
            // The base URL and cart path are joined with no separator added, so one of them must
            // supply the slash.
            val cartUrl = ApiConfig.COMMERCE_BASE_URL + ApiConfig.CART_PATH
            // The referer argument ends in an empty referer= query parameter.
            val targetReferer = "${ApiConfig.BU_SPECIFIC_COMMERCE_LOGIN}?referer="
            IntentLauncher.openUrlInWebView(
                context,
                cartUrl,
                targetReferer,
                "cart webview"
            )
        }
    }
}
