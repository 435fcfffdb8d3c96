package com.es.CEdev.utils

import android.content.Context
import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.shared.core.AppContext
import app.api.ApiConfig
import app.controller.LoadingIndicator
import rx.subjects.PublishSubject

/**
 * Base WebViewClient with integrated loading indicator support.
 *
 * @param context The context used accessing application resources.
 * @param loader The loading indicator used to show and hide the loader UI.
 */
abstract class LoaderWebViewClient(
    private val context: Context,
    private val loader: LoadingIndicator
) : WebViewClient() {

    /**
     * Emits the URL of every page that finished loading.
     */
    @JvmField
    val pageFinishedSubject: PublishSubject<String> = PublishSubject.create()

    /**
     * Flag to control loading indicator
     */
    @JvmField
    var loadingIndicatorEnabled: Boolean = true

    /**
     * Checks if the loader is currently idle (not actively loading).
     *
     * @return true if the loader is idle, false otherwise.
     */
    protected val isIdle: Boolean
        get() = !loader.isLoading

    /**
     * Checks if the provided URL matches the commerce login URL.
     * @param url The URL to check.
     * @return True if the URL contains the commerce login string, false otherwise.
     */
    open fun isCommerceLoginUrl(url: String): Boolean = url.contains(ApiConfig.BU_SPECIFIC_COMMERCE_LOGIN)

    /**
     * Hides the loader.
     */
    open fun hideLoader() {
        loader.hide()
    }


    /**
     * Shows the loading indicator if it is not already visible and the loading indicator is enabled.
     *
     * This method ensures that the loading indicator is displayed only when necessary,
     * preventing multiple instances of the loader from appearing and respecting the
     * [loadingIndicatorEnabled] flag.
     */
    protected fun showLoaderIfNeeded() {
        // The loader.isLoading check keeps repeated onPageStarted and shouldOverrideUrlLoading
        // calls from stacking loaders. When loadingIndicatorEnabled is false, nothing is shown.
        if (!loader.isLoading && loadingIndicatorEnabled) {
            // The application context must be an AppContext, otherwise the cast throws. The loader
            // attaches to whichever activity is current, not to the WebView's own.
            val currentActivity = (context.applicationContext as AppContext).currentActivity
            loader.show(currentActivity)
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // A page with a null URL is not emitted, but the loader is still hidden.
        url?.let { pageFinishedSubject.onNext(it) }
        hideLoader()
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        showLoaderIfNeeded()
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)

    }


    override fun onReceivedSslError(
        view: WebView?,
        handler: SslErrorHandler?,
        error: SslError?
    ) {
        super.onReceivedSslError(view, handler, error)
    }


    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // Shows the loader on navigation requests too, so it appears before onPageStarted fires
        // for the new page.
        showLoaderIfNeeded()
        return super.shouldOverrideUrlLoading(view, request)
    }

}
