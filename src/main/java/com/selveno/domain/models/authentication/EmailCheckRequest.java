/*
 * Gson turns this into the request body, with the address under "email" and the given type under
 * "validation_type", both set by the constructor.
 */
package com.selveno.domain.models.authentication;

import com.google.gson.annotations.SerializedName;

/**
 * Body of POST /api/v1/notification/validations/email.
 */
public class EmailCheckRequest {

    @SerializedName("email")
    public String email;

    @SerializedName("validation_type")
    public String validationType;

    public EmailCheckRequest(String email, String validationType) {
        this.email = email;
        this.validationType = validationType;
    }
}
