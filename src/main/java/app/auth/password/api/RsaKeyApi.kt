/*
 * Retrofit endpoint that fetches a public RSA key with a bodyless POST and returns the raw
 * Response in a Single.
 */
package app.auth.password.api

import app.auth.password.model.PublicRsaKeyResponse
import io.reactivex.rxjava3.core.Single
import retrofit2.Response
import retrofit2.http.POST

interface RsaKeyApi
{
    @POST("rsa_pk")
    fun fetchRsaPublicKey(): Single<Response<PublicRsaKeyResponse>>
}
