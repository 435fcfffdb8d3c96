/*
 * Handles a login callback deep link by checking its URI text. Forgot-password and register links
 * open the matching account web page through DeepLinkLauncher. Any other link opens the web view
 * on the home section. In every case the activity finishes right after.
 */
package com.authentication.presentation.auth0

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.auth.usecase.UrlResolver
import app.api.ApiConfig
import app.model.enums.AppSection
import app.ui.nav.NavigationActions
import com.es.CEdev.utils.DeepLinkLauncher
import org.koin.android.ext.android.inject

class LoginCallbackReceiverActivity: AppCompatActivity(){

    private val navigationHelper: NavigationActions by inject()
    private val resourceProvider: UrlResolver by inject()

    private fun navigateToHome(){
        val intent = navigationHelper.intentToWebView(applicationContext)
        val bundle = Bundle()
        // The target reads the landing section from a bundle nested under "bundleKey", with HOME
        // stored under "landingTypeKey".
        bundle.putSerializable("landingTypeKey", AppSection.HOME)

        // CLEAR_TOP removes activities above an existing instance of the target in the task
        // instead of stacking another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        intent.putExtra("bundleKey", bundle)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing data URI becomes the text "null", which matches neither check and leads home.
        val url = intent.data.toString()

        // Checked before "register", so a URL containing both opens the forgot password page.
        if(url.contains("forgot-password")){
            DeepLinkLauncher.openBannerWebView(this,resourceProvider.resolveUrl(forgotPasswordUrl))
            finish()
        }
        else if(url.contains("register")){
            DeepLinkLauncher.openBannerWebView(this,resourceProvider.resolveUrl(createAccountUrl))
            finish()
        }
        else{
            //Otherwise go to the home section
            navigateToHome()
            finish()
        }
    }

    companion object{
        /**
         * Both URLs are built once from ApiConfig.BASE_URL and passed through UrlResolver before
         * opening.
         */
        private val forgotPasswordUrl = ApiConfig.BASE_URL + "/customer/account/forgotpassword/"
        private val createAccountUrl = ApiConfig.BASE_URL + "/customer/account/create/"
    }
}
