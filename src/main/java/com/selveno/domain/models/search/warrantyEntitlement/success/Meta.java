/*
 * The meta object of the entitlement response; Gson fills these strings and the authors list,
 * which stays null rather than empty when its key is missing.
 */
package com.selveno.domain.models.search.warrantyEntitlement.success;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Meta {

    @Expose
    @SerializedName("version")
    public String version;

    @Expose
    @SerializedName("authors")
    public List<String> authors = null;

    @Expose
    @SerializedName("copyright")
    public String copyright;

    @Expose
    @SerializedName("now")
    public String now;

    @Expose
    @SerializedName("env")
    public String env;
}
