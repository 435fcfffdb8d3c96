package app.payment.service

import android.content.Context

import app.payment.source.AuthorizeNetSdk
import g.a.a.a_2

/**
 * The default client targets SANDBOX. Pass a different client to use another environment.
 */
class AuthorizeNetSdkImpl(
    private val context: Context,
    private val acceptApiClient: a_2 =
        a_2.a_3(
            context,
            a_2.b_2.SANDBOX)
            .e(5_000)
            .d()
) : AuthorizeNetSdk
