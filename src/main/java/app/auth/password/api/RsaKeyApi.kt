package app.auth.password.api

import app.auth.password.model.PublicRsaKeyResponse
import f.a.a0.b.x
import retrofit2.Response
import retrofit2.http.POST

interface RsaKeyApi
{
    // The Response wrapper keeps the status code and error body available to callers.
    @POST("rsa_pk")
    fun fetchRsaPublicKey(): x<Response<PublicRsaKeyResponse>>
}
