package com.selveno.domain.models.documents;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One document of a product: its name, subtitle, category and the address of its file.
 */
public class DataDocuments {
    @SerializedName("name")
    @Expose
    private String name = "";
    @SerializedName("subtitle")
    @Expose
    private String subtitle = "";
    @SerializedName("category")
    @Expose
    private String category = "";
    @SerializedName("url")
    @Expose
    private String uri = "";

    public String getName() {
        return name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getCategory() {
        return category;
    }

    public String getUri() {
        return uri;
    }
}
