package com.elvevo.presentation.webpage

import android.webkit.WebViewClient

/**
 * Keeps the hosted payment form and the pages it goes on to inside the payment web view.
 */
class PaymentWebViewClient : WebViewClient()
