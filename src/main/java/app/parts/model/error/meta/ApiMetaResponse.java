/*
 * Reply that carries metadata, resource links and an error list, so one type can parse bodies with
 * or without errors.
 */
package app.parts.model.error.meta;

import app.parts.model.error.ErrorResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApiMetaResponse {

    @SerializedName("meta")
    @Expose
    public ApiMeta meta;
    @SerializedName("links")
    @Expose
    public ResourceLinks links;
    /**
     * Stays null when "errors" is absent.
     */
    @SerializedName("errors")
    @Expose
    public List<ErrorResponse> errors = null;

}
