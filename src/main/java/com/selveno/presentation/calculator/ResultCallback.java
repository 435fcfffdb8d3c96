package com.selveno.presentation.calculator;

/**
 * Receives the result of a ConversionTask on the main thread; null when the value could not be
 * converted.
 */
public interface ResultCallback {
    void onResult(Object result);
}
