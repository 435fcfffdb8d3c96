/*
 * Lets Retrofit turn every response body into an org.json JSONObject, whatever return type the
 * service method declares, through one shared stateless converter instance.
 */
package com.es.CEdev.utils;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class JsonConverterFactory extends Converter.Factory {
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return JsonBodyConverter.INSTANCE;
    }

    static final class JsonBodyConverter implements Converter<ResponseBody, JSONObject> {

        static final JsonBodyConverter INSTANCE = new JsonBodyConverter();

        @Override
        public JSONObject convert(ResponseBody value) throws IOException {
            try {
                // Reads the whole body as a string; malformed JSON is rethrown as IOException,
                // keeping the cause, so Retrofit reports it like a read failure.
                return new JSONObject(value.string());
            } catch (JSONException e) {
                throw new IOException("Failed to parse JSON", e);
            }
        }
    }
}
