package com.es.CEdev.utils.deeplink

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.model.enums.AppSection
import app.push.Logger
import app.ui.nav.NavigationActions
import com.es.CEdev.utils.Environment2 as Environment
import com.es.CEdev.utils.ManufacturerCode
import org.koin.java.KoinJavaComponent

class DeepLinkRouter: DeepLinkHandler {

    /**
     * Matches the input against each ManufacturerCode abbreviation and returns the BrandCode name
     * with the same constant. Any unmatched input gives an empty string.
     */
    private fun mapBrandCode(buCode: String): String {
        return when (buCode) {
            ManufacturerCode.CE.abbreviation -> BrandCode.CE.toString()
            ManufacturerCode.BK.abbreviation -> BrandCode.BK.toString()
            ManufacturerCode.EC.abbreviation -> BrandCode.EC.toString()
            ManufacturerCode.FCS.abbreviation -> BrandCode.FCS.toString()
            ManufacturerCode.GM.abbreviation -> BrandCode.GM.toString()
            ManufacturerCode.HC.abbreviation -> BrandCode.HC.toString()
            ManufacturerCode.HM.abbreviation -> BrandCode.HM.toString()
            ManufacturerCode.PP.abbreviation -> BrandCode.PP.toString()
            else -> ""
        }
    }

    /**
     * Matches Environment.RELEASE case-insensitively, so release gives an empty suffix and any
     * other value gives Dev.
     */
    private fun buildEnvironmentSuffix(environment: String): String {
        val nonReleaseEnvironmentSuffix = "Dev"
        return if (environment.equals(Environment.RELEASE.toString(), true)) {
            ""
        } else {
            nonReleaseEnvironmentSuffix
        }
    }

    /**
     * The intent carries only a data URI, so the system picks the target by scheme. If nothing
     * handles it, startActivity throws, which reaches the caller's catch.
     */
    private fun launchUri(url: String, context: Context?) {
        val intent = Intent().apply {
            data = Uri.parse(url)
        }
        context?.startActivity(intent)
    }

    /**
     * With CLEAR_TOP, activities above an existing instance of the target are closed. The section
     * is passed inside a nested bundle under bundleKey.
     */
    private fun openHome(context: Context?) {
        context?.let {
            val intent = KoinJavaComponent.get<NavigationActions>(NavigationActions::class.java).intentToWebView(it.applicationContext).apply {
                val bundle = Bundle()
                bundle.putSerializable("landingTypeKey", AppSection.HOME)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                putExtra("bundleKey", bundle)
            }
            it.startActivity(intent)
        }
    }

    private fun logInvalidDeepLink(uri: Uri?) {
        KoinJavaComponent.get<Logger>(Logger::class.java).logLevelWithCrash(Logger.ERROR_LEVEL, "DeepLinkRouterResolver route", "Deeplink buCode and/or environment are empty. $uri", true)
    }

    override fun handleDeepLink(applicationContext: Context?, uri: Uri?) {
        if (applicationContext != null && uri != null) {
            val location = uri.getQueryParameter("location") ?: ""
            val query = uri.getQueryParameter("q") ?: ""

            val brand = mapBrandCode("Gemaire")
            val envSuffix = buildEnvironmentSuffix("release")
            val deepLink = "Launch$brand$envSuffix://$location?q=$query"

            try {
                launchUri(deepLink, applicationContext)
            } catch (e: Exception) {
                // If no brandCode or environment supplied fallback
                if (brand.isNotBlank() && envSuffix.isNotBlank()) {
                    launchUri("Launch$brand$envSuffix://Home", applicationContext)
                    return
                }

                logInvalidDeepLink(uri)
                openHome(applicationContext)
            }
        } else {
            logInvalidDeepLink(uri)
        }
    }
}
