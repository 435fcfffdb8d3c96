package com.es.CEdev.utils;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Keeps the chain and the request with its headers, so the retry repeats the same call. Each call
 * starts a new thread, so the network call runs off the emitting thread. response is the latest
 * answer to the request, which a retry closes and replaces.
 */
class RetryCallback implements rx.functions.Action1<Object> {

    final RetrofitInterceptor interceptor;

    final Interceptor.Chain chain;

    final Request request;

    volatile Response response;

    RetryCallback(RetrofitInterceptor interceptor, Interceptor.Chain chain, Request request, Response response) {
        this.interceptor = interceptor;
        this.chain = chain;
        this.request = request;
        this.response = response;
    }

    @Override
    public void call(Object object) {
        Thread thread = new Thread(new RetryRunnable(this));
        thread.start();
    }

}
