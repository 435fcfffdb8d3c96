package com.es.CEdev.utils;

import java.io.IOException;

import okhttp3.Response;

class RetryRunnable implements Runnable{

    final RetryCallback callback;

    RetryRunnable(RetryCallback callback){
        this.callback = callback;
    }

    @Override
    public void run() {
        Response response = null;
        try {
            // The earlier answer is closed first, as the call sends the request again. An
            // IOException leaves response null, and shouldRetry treats null as not retryable.
            callback.response.close();
            response = callback.chain.proceed(callback.request);
            callback.response = response;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A good or failed retry releases the waiting request. Another retryable error shows the
        // dialog again and keeps the request blocked.
        if(!callback.interceptor.shouldRetry(response)){
            callback.interceptor.requestSemaphore.release();
        }else{
            callback.interceptor.showRetryDialog();
        }
    }
}
