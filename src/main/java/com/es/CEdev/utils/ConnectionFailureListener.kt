/*
 * Hooks OkHttp connection events so that any failed connection attempt resets the shared
 * ContractorAssistController state.
 */
package com.es.CEdev.utils

import app.controller.ContractorAssistController
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Protocol
import org.koin.java.KoinJavaComponent

class ConnectionFailureListener : EventListener() {
    override fun connectFailed(
        call: Call,
        address: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?,
        ioe: IOException
    ) {
        // OkHttp can report several failed attempts for a single call, so the reset can run more
        // than once per request.
        KoinJavaComponent.get<ContractorAssistController>(ContractorAssistController::class.java).resetState()
    }
}
