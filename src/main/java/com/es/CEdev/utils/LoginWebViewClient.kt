/*
 * Base WebView client for login pages that feeds visited URLs into the inherited
 * pageFinishedSubject and decides when to hide the loading indicator. It consults the
 * user-authentication use case to keep the loader visible while an authenticated user is on a
 * mobilelogin page.
 */
package com.es.CEdev.utils

import android.content.Context
import android.webkit.WebView
import app.controller.LoadingIndicator
import app.usecase.IsUserAuthenticatedUseCase
import org.koin.java.KoinJavaComponent

/**
 * Base class for handling login web views
 */
abstract class LoginWebViewClient(context: Context, loader: LoadingIndicator)
    : LoaderWebViewClient(context, loader) {

    
    /**
     * Resolved lazily through Koin on first use, not when the client is built.
     */
    private val controllerLazy: Lazy<IsUserAuthenticatedUseCase> =
        KoinJavaComponent.inject(IsUserAuthenticatedUseCase::class.java)
    private val controller: IsUserAuthenticatedUseCase
        get() = controllerLazy.value

    override fun isCommerceLoginUrl(url: String) = url.contains("mobilelogin")

    /**
     * History updates are pushed to pageFinishedSubject only while the inherited isIdle flag is
     * true.
     */
    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        if (isIdle) {
            pageFinishedSubject.onNext(url)
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        url?.run {
            pageFinishedSubject.onNext(this)
            // The loader is hidden unless the use case reports true and the URL contains
            // mobilelogin. A null URL skips both the emit and the hide.
            if (!controller.value() || !this.contains("mobilelogin")) {
                hideLoader()
            }
        }
    }
}
