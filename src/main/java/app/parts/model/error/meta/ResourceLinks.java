/*
 * Links block of a metadata reply, holding the "self" and "docs" string values.
 */
package app.parts.model.error.meta;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResourceLinks {

    @SerializedName("self")
    @Expose
    public String self;
    @SerializedName("docs")
    @Expose
    public String docs;

}
