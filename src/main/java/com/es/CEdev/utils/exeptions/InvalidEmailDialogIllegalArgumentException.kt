/*
 * Exception type for an invalid-email dialog argument, thrown like any IllegalArgumentException.
 */
package com.es.CEdev.utils.exeptions

class InvalidEmailDialogIllegalArgumentException(message: String) : IllegalArgumentException(message)
