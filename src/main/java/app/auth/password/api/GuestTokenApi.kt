package app.auth.password.api

import app.auth.password.model.GuestTokenResponseBody
import f.a.a0.b.x
import retrofit2.Response
import retrofit2.http.POST

interface GuestTokenApi
{
    // The path is relative, so it resolves against whichever base URL the service is built with.
    @POST("guest_token")
    fun fetchGuestToken(): x<Response<GuestTokenResponseBody>>
}
