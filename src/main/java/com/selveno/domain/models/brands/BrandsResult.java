package com.selveno.domain.models.brands;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the contractor profile call for a service provider: the brands it certifies.
 */
public class BrandsResult {
    @SerializedName("data")
    @Expose
    public List<Brand> brands = new ArrayList<>();
}
