/*
 * Links block of an error envelope, holding one string under "auth".
 */
package app.parts.model.error.envelope;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AuthLinks {

    @SerializedName("auth")
    @Expose
    public String auth;

}
