/*
 * isEnabled reads no state and returns true on every call.
 */
package com.es.CEdev.utils

fun isEnabled() : Boolean {
    return true
}
