/*
 * Retrofit endpoint that posts the login body and returns the raw HTTP response inside an RxJava
 * Single.
 */
package app.auth.password.api

import app.auth.password.model.CognitoPasswordRequestBody
import app.auth.password.model.CognitoPasswordResponseBody
import io.reactivex.rxjava3.core.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface CognitoPasswordApi
{
    // Because the result is a Response, HTTP error codes arrive as values, so callers must check
    // isSuccessful.
    @POST("auth0_get_dwt")
    fun login(@Body cognitoPasswordRequestBody: CognitoPasswordRequestBody): Single<Response<CognitoPasswordResponseBody>>
}
