package com.es.CEdev.utils

import com.selveno.domain.models.authentication.EmailValidation

/**
 * The target fragment of InvalidEmailDialog: told which button the user chose for the checked
 * address, and whether the check suggested another.
 */
interface InvalidEmailDialogListener {
    fun onDialogPositiveClick(emailValidation: EmailValidation, isSuggestionAvailable: Boolean)
    fun onDialogNegativeClick(emailValidation: EmailValidation, isSuggestionAvailable: Boolean)
}
