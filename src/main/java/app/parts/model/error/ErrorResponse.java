/*
 * A single API error entry with status, title and detail strings, plus a meta block that lists
 * model strings.
 */
package app.parts.model.error;

import app.parts.model.error.meta.MetaModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ErrorResponse {

    /**
     * A JSON number or boolean here is read as its text form.
     */
    @SerializedName("status")
    @Expose
    public String status;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("detail")
    @Expose
    public String detail;
    @SerializedName("meta")
    @Expose
    public MetaModels meta;

}
