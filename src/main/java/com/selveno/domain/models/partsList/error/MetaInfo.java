package com.selveno.domain.models.partsList.error;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Metadata block of an error body. Every field is a raw string, and authors stays null if the JSON
 * omits it.
 */
public class MetaInfo {
    @SerializedName("version")
    @Expose
    public String version;

    @SerializedName("env")
    @Expose
    public String env;

    @SerializedName("copyright")
    @Expose
    public String copyright;

    @SerializedName("now")
    @Expose
    public String now;

    @SerializedName("commit")
    @Expose
    public String commit;

    @SerializedName("container")
    @Expose
    public String container;
    @SerializedName("authors")
    @Expose
    public List<String> authors = null;
}
