/*
 * Exception type for an unprocessable-entity dialog argument, behaving like any
 * IllegalArgumentException.
 */
package com.es.CEdev.utils.exeptions

class UnprocessableEntityDialogArgumentException(message: String) : IllegalArgumentException(message)
