/*
 * Implements AuthorizeNetSdk around an AcceptSDKApiClient. Unless a client is passed in, one is
 * built from the given context for the sandbox environment with a connection timeout of 5_000.
 */
package app.payment.service

import android.content.Context

import app.payment.source.AuthorizeNetSdk
import net.authorize.acceptsdk.AcceptSDKApiClient

class AuthorizeNetSdkImpl(
    private val context: Context,
    private val acceptApiClient: AcceptSDKApiClient =
        AcceptSDKApiClient.Builder(
            context,
            AcceptSDKApiClient.Environment.SANDBOX)
            .connectionTimeout(5_000)
            .build()
) : AuthorizeNetSdk
