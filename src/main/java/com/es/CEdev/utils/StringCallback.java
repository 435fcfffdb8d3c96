/*
 * Single-method callback that hands a string result back to whoever supplied it.
 */
package com.es.CEdev.utils;

public interface StringCallback {
    void onStringResult(String result);
}
