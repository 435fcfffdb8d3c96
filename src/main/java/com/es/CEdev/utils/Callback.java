/*
 * Declares a single no-argument hook for signalling that work is done.
 */
package com.es.CEdev.utils;

public interface Callback {
	void onDone();
}
