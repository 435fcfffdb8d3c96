/*
 * Gson wrapper in which emailValidation is the reply's "data" object, null when the reply has
 * none.
 */
package com.selveno.domain.models.authentication;

import com.google.gson.annotations.SerializedName;

/**
 * Response of POST /api/v1/notification/validations/email.
 */
public class EmailValidationResult {

    @SerializedName("data")
    public EmailValidation emailValidation;
}
