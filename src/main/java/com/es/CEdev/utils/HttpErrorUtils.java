/*
 * Turns Retrofit HttpException errors into parsed error bodies and sorts them by HTTP status. Both
 * parsers read the error body as text and map it with a Gson TypeAdapter. On an IOException they
 * print it and return null instead of throwing. The three status checks return false for any
 * Throwable that is not an HttpException.
 */
package com.es.CEdev.utils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.adapter.rxjava.HttpException;

import app.parts.model.error.meta.ApiMetaResponse;

import com.selveno.domain.models.partsList.error.PartsListErrorBody;

public class HttpErrorUtils {

    /**
     * Parses the error body of the given exception.
     *
     * @param httpException the exception holding the error response
     * @return Custom error object, or null if the body could not be read
     */
    public static ApiMetaResponse parseApiErrorBody(HttpException httpException){
        Gson gson = new Gson();
        ResponseBody responseBody = httpException.response().errorBody();
        TypeAdapter<ApiMetaResponse> adapter = gson.getAdapter(ApiMetaResponse.class);
        ApiMetaResponse apiMetaResponse = null;
        try {
            // string() reads the whole error body and consumes it, so one exception's body can be
            // parsed only once, by either parser.
            apiMetaResponse = adapter.fromJson(responseBody.string());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return apiMetaResponse;
    }

    /**
     * Same steps as parseApiErrorBody, but the JSON is mapped to PartsListErrorBody.
     */
    public static PartsListErrorBody parsePartsListError(HttpException httpException){
        Gson gson = new Gson();
        ResponseBody responseBody = httpException.response().errorBody();
        TypeAdapter<PartsListErrorBody> adapter = gson.getAdapter(PartsListErrorBody.class);
        PartsListErrorBody errorObj = null;
        try {
            errorObj = adapter.fromJson(responseBody.string());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return errorObj;
    }

    public static boolean isUnprocessableEntity(Throwable throwable){
        return (throwable instanceof HttpException)
                && ((HttpException) throwable).code()==422;
    }

    public static boolean isNotFound(Throwable throwable){
        return (throwable instanceof HttpException)
                && ((HttpException) throwable).code()==404;
    }

    /**
     * Matches either 401 or 403; any other code, such as 400, gives false.
     */
    public static boolean isUnauthorizedOrForbidden(Throwable throwable){
        return (throwable instanceof HttpException)
                && (((HttpException) throwable).code()==401 || ((HttpException) throwable).code()==403);
    }
}
