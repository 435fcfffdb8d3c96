/*
 * Receives the result of an email validation, success or error, together with the validateOnce
 * flag that the caller passes through.
 */
package com.es.CEdev.utils

import com.selveno.domain.models.authentication.EmailValidation

interface EmailValidationCallback {
    fun onEmailValidated(emailValidation: EmailValidation, validateOnce: Boolean)
    fun onEmailValidationError(emailValidation: EmailValidation, validateOnce: Boolean)
}
