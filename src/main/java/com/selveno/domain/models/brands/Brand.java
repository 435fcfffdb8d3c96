package com.selveno.domain.models.brands;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A brand the AHRI search can be narrowed to.
 */
public class Brand {
    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("name")
    @Expose
    public String name;

    @Override
    public String toString() {
        return name;
    }
}
