/*
 * Retrofit endpoint that asks for a guest token with a bodyless POST, with HTTP errors returned
 * inside Response.
 */
package app.auth.password.api

import app.auth.password.model.GuestTokenResponseBody
import io.reactivex.rxjava3.core.Single
import retrofit2.Response
import retrofit2.http.POST

interface GuestTokenApi
{
    @POST("guest_token")
    fun fetchGuestToken(): Single<Response<GuestTokenResponseBody>>
}
