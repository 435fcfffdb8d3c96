/*
 * Top-level error reply made of an auth links block and a list of error entries, each parsed as
 * ErrorResponse.
 */
package app.parts.model.error.envelope;

import app.parts.model.error.ErrorResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ErrorEnvelope {

    @SerializedName("links")
    @Expose
    public AuthLinks links;
    /**
     * Null if the reply has no "errors" key.
     */
    @SerializedName("errors")
    @Expose
    public List<ErrorResponse> errors = null;

}
