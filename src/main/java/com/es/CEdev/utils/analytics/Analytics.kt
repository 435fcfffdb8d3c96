/*
 * Sends screen views and user properties to the Koin-provided AnalyticsController. The controller
 * is looked up again on each call.
 */
package com.es.CEdev.utils.analytics

import app.controller.AnalyticsController
import org.koin.java.KoinJavaComponent

class Analytics {
    companion object {

        @JvmStatic
        fun trackScreen(screenView: String) =
            KoinJavaComponent.get<AnalyticsController>(AnalyticsController::class.java)
                .logScreenView(screenView)

        @JvmStatic
        fun trackAppCount(appCount: Int) {
            // Buckets the raw count, so 0 reports as 1-10, 150 reports as 101-200, and both
            // negative counts and counts above 200 report as 200+.
            val appCountRange = when (appCount) {
                in 0..10 -> "1-10"
                in 11..50 -> "11-50"
                in 51..100 -> "51-100"
                in 101..200 -> "101-200"
                else -> "200+"
            }
            // The property key is the enum constant name, APP_COUNT.
            setUserProperty(
                AnalyticsController.UserProperty.APP_COUNT.name,
                appCountRange
            )
        }

        /**
         * resetAnalytics calls sendUserProperties on the controller.
         */
        @JvmStatic
        fun resetAnalytics() = KoinJavaComponent.get<AnalyticsController>(AnalyticsController::class.java)
            .sendUserProperties()

        fun setUserProperty(userProperty: String, propertyValue: String) = KoinJavaComponent.get<AnalyticsController>(AnalyticsController::class.java)
            .setUserProperty(userProperty, propertyValue)
    }
}
