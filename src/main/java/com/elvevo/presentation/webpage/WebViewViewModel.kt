/*
 * Builds the form HTML by passing the token unchanged to the injected HostedFormBuilder.
 */
package com.elvevo.presentation.webpage

import androidx.lifecycle.ViewModel
import app.payment.usecase.HostedFormBuilder

class WebViewViewModel(private val getHtmlStringWithTokenUseCase: HostedFormBuilder) :
    ViewModel() {

    fun getHtml(token: String): String {
        return getHtmlStringWithTokenUseCase.buildHostedForm(token)
    }

}
